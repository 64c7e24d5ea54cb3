/*
 * Shows the activity_my_shoucang layout and adds no behavior of its own.
 */
package com.hx.zsdx;

import android.os.Bundle;

public class MyShoucangActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shoucang);
	}

}
