/*
 * Shows the application-wide list of failed inbox messages, from BaseApplication.getListFail(), in
 * a pull-to-refresh XListView and opens a tapped entry in WebViewActivity. onCreate clears the
 * notification with id 0 and wires the title bar, exit and settings buttons. It then calls init,
 * which attaches the item-click handler and an InboxAdapter over that same shared list, so list
 * rows and list indexes line up once the header row is subtracted. Refreshing only stops the
 * refresh animation; nothing is reloaded here.
 */
package com.ralviria.push.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.adapter.InboxAdapter;
import com.hx.zsdx.bean.InboxModel;
import com.hx.zsdx.view.XListView;

public class FailListActivity extends PushBaseActivity implements
		XListView.IXListViewListener {
	private Button back_btn;
	private TextView setting_tv;
	private InboxAdapter adapter;
	private Button btn_exit,setting_btn;
	private XListView mAbPullListView = null;
	private Button btn_reconnect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faillist_activity_push);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 0, so opening this screen removes it from the
		// status bar.
		nm.cancel(0);
		mAbPullListView = (XListView) findViewById(R.id.mListView);
		mAbPullListView.setPullLoadEnable(true);
		// Registers this activity as the list listener, which is how onRefresh and onLoadMore
		// below get called.
		mAbPullListView.setXListViewListener(this);
		back_btn = (Button) findViewById(R.id.title_back_btn);
		setting_tv = (TextView) findViewById(R.id.title_tv);
		setting_btn = (Button) findViewById(R.id.title_seting_btn);
		setting_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setting_tv.setText(R.string.home_inbox);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_reconnect = (Button) findViewById(R.id.btn_reconnect);		
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Exit calls BaseApplication.killactivities instead of finish(), so its reach is
				// whatever that method closes, not just this screen.
				BaseApplication.getInstance().killactivities();
			}
		});
		btn_reconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
		setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FailListActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
		init();
	}

	/**
	 * Ends the pull-down refresh animation; onRefresh is its only caller here.
	 */
	private void onLoad() {
		mAbPullListView.stopRefresh();
	}

	public void init() {
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表带有下拉头，位置需减一
						position = position - 1;
						// Every extra is read from getListFail() at the adjusted index; for
						// example, tapping the first message gives position 1, which becomes index
						// 0.
						Intent intent = new Intent(FailListActivity.this, WebViewActivity.class);
						intent.putExtra("TITLE", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getTitle());
						intent.putExtra("DESCRIPTION", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getContent());
						intent.putExtra("SENDER", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getSender());
						intent.putExtra("TIME", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getTime());
						intent.putExtra("CONTENT", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getMaincontent());
						intent.putExtra("ISREPLAY", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getIsReplay());
						intent.putExtra("NEWSID", ((InboxModel) BaseApplication.getInstance().getListFail().get(position)).getId());
						startActivity(intent);
					}
				});
		// The adapter reads the list from getListFail(), the same source the click handler
		// indexes, so both use the same order.
		adapter = new InboxAdapter(this, BaseApplication.getInstance()
				.getListFail());
		mAbPullListView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more only makes the list visible; it fetches no data.
		mAbPullListView.setVisibility(View.VISIBLE);
	}
}
