package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.R;

import java.util.List;
import java.util.Map;

public class RoleAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> dialist;
	private int[] typesPic;

	public RoleAdapter(Context context, List<Map<String, Object>> dialist,
			int[] typesPic) {
		this.mContext = context;
		this.dialist = dialist;
		this.typesPic = typesPic;
	}

	@Override
	public int getCount() {
		return dialist.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return dialist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row is inflated on each call.
		Map<String, Object> item = dialist.get(position);
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.usertype_list_item, null);
		TextView tv_role = (TextView) view.findViewById(R.id.roles);
		ImageView iv_role = (ImageView) view.findViewById(R.id.role_pic);
		tv_role.setText("我是" + item.get("usertypes"));
		// Only the exact value "教师" (teacher) selects the teac picture; any other value selects
		// stud.
		if (item.get("usertypes").equals("教师")) {
			iv_role.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.teac));
		} else {
			iv_role.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.stud));
		}
		return view;
	}
}
