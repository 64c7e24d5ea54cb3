/*
 * Lets the user browse external storage and pick one file to hand back to the calling activity.
 * initLayout lists the storage root, and every later listing comes from getfileList, which drops
 * hidden entries and sorts them with comparator. Tapping a directory descends into it, while
 * tapping a file of at most 2 MiB returns it under "fileName" with RESULT_OK. currDir holds the
 * directory being shown, so the title back button and the back key climb one level at a time until
 * the root is reached, where they fall through to the default behavior.
 */
package com.hx.zsdx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.zsdx.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileChooseActivity extends AppBaseActivity {
	private ListView lv_file;
	private String sdcardPath;
	private File currDir;
	/**
	 * Puts directories before files and orders names case-insensitively within each group; for
	 * example, a directory "b" against a file "A.txt" returns -1, so "b" is listed first.
	 */
	Comparator<File> comparator = new Comparator<File>() {
		@Override
		public int compare(File lhs, File rhs) {
			int result = -1;
			if (lhs != null && rhs != null) {
				if (lhs.isDirectory() && rhs.isDirectory()) {
					result = lhs.getName().compareToIgnoreCase(rhs.getName());
				} else if (lhs.isDirectory() && !rhs.isDirectory()) {
					result = -1;
				} else if (rhs.isDirectory() && !lhs.isDirectory()) {
					result = 1;
				} else {
					result = lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			} else {
				// For null input, a non-null lhs sorts after a null rhs, and every other case
				// keeps the default -1.
				if (lhs != null) {
					result = 1;
				}
			}
			return result;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filechoose);
		initLayout();
	}
	
	
	@Override
	protected void initLayout() {
		((TextView)findViewById(R.id.title_tv)).setText(R.string.title_filechoose);
		lv_file = (ListView) findViewById(R.id.lv_file);
		// The storage root is also the stopping point for back navigation in onClick and onKeyUp.
		sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		currDir = new File(sdcardPath);
		lv_file.setAdapter(new FileAdapter(getfileList(currDir)));
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onFileSelected(position);
			}
		});
	}
	
	/**
	 * 文件选择后的操作(进入目录或返回所选文件)
	 */
	private void onFileSelected(int position) {
		// currDir follows whichever entry was tapped, so after descending, back navigation climbs
		// from the new directory.
		currDir = (File) lv_file.getItemAtPosition(position);
		if(currDir.isDirectory()){
			lv_file.setAdapter(new FileAdapter(getfileList(currDir)));
		}else{
			//大于2M
			if(currDir.length()>2097152L){
				Toast.makeText(this, getString(R.string.filesizeexceed)+FileUtil.GetFileSize(2097152L), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			// File is Serializable, so the caller receives it as a serializable extra.
			intent.putExtra("fileName", currDir);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private ArrayList<File> getfileList(File fileDir) {
		ArrayList<File> fileList = null;
		if (fileDir.exists() && fileDir.isDirectory()) {
			// listFiles returns null for an unreadable directory; fileList then stays null and
			// FileAdapter shows an empty list.
			File[] paths = fileDir.listFiles();
			if (paths != null) {
				fileList = new ArrayList<File>();
				for (int i = 0; i < paths.length; i++) {
					if (!paths[i].isHidden()) {
						fileList.add(paths[i]);
					}
				}
				Collections.sort(fileList, comparator);
			}
		}
		return fileList;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// The root is detected by comparing absolute path strings; only there does the button
			// get BaseActivity's default handling.
			if(currDir.getAbsolutePath().equals(sdcardPath)){
				super.onClick(v);
			}else{
				returnParentDir();
			}
			break;
		}
	}
	
	private void returnParentDir() {
		currDir = currDir.getParentFile();
		lv_file.setAdapter(new FileAdapter(getfileList(currDir)));
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag;
		// Returning true consumes the back key, so the activity stays open while a parent
		// directory exists below the root.
		if(keyCode==KeyEvent.KEYCODE_BACK && !currDir.getAbsolutePath().equals(sdcardPath)){
			returnParentDir();
			flag = true;
		}else{
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	
	private class FileAdapter extends BaseAdapter{
		private ArrayList<File> files;
		private Drawable attachDrawable;
		private Drawable folderDrawable;
		
		public FileAdapter(ArrayList<File> files) {
			super();
			this.files = files;
		}

		@Override
		public int getCount() {
			// an unreadable directory yields no list
			return files == null ? 0 : files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position rather than reusing convertView.
			View view = View.inflate(FileChooseActivity.this, R.layout.item_file_choose, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(files.get(position).getName());
			
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			ImageView img_style = (ImageView) view.findViewById(R.id.img_style);
			// Both icons are loaded once per adapter on the first row drawn and then shared across
			// all rows.
			if(attachDrawable==null){
				attachDrawable = getResources().getDrawable(R.drawable.file_attach);
			}
			if(folderDrawable==null){
				folderDrawable = getResources().getDrawable(R.drawable.folder);
			}
			// Directory rows keep tv_size as inflated; only files show a formatted size.
			if(files.get(position).isDirectory()){
				img_style.setImageDrawable(folderDrawable);
			}else{
				img_style.setImageDrawable(attachDrawable);
				tv_size.setText(""+FileUtil.GetFileSize1(files.get(position).length()));
			}
			// Every row gets a fixed height of 100 pixels.
			view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, 100));
			return view;
		}
	}
}
