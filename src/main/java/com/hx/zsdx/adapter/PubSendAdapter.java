/*
 * Shows the photos picked for a post as grid cells, followed by one "add" cell, reading paths from
 * the shared static list Bimp.drr. Each photo cell loads its file through Universal Image Loader
 * and has a close button. The close button removes that path from Bimp.drr and refreshes the grid.
 * Tapping a photo opens ImageScaleActivity with every picked path as a file URI and the tapped
 * index.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hx.zsdx.ImageScaleActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 发表界面添加的Adapter
 *
 */
public class PubSendAdapter extends BaseAdapter {
	private ArrayList<String> picUrlSize;
	private Context mContext;
	private LayoutInflater inflater;
	private int selectedPosition = -1;
	private boolean shape;
	public boolean isShape() {
		return shape;
	}
	public void setShape(boolean shape) {
		this.shape = shape;
	}
	public PubSendAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		// One cell more than the photo count: for example, three photos give four cells, and the
		// last one is the add cell.
		return (Bimp.drr.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void enterPhotoView(int currentItem){

		if (Bimp.drr.size()>0){
			picUrlSize=new ArrayList<String>();
			for (int i = 0; i <Bimp.drr.size() ; i++) {
				picUrlSize.add(ImageDownloader.Scheme.FILE.wrap(Bimp.drr.get(i)));
			}
		}
		Intent intent = new Intent(mContext, ImageScaleActivity.class);
		// NEW_TASK lets the activity start even when the given context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putStringArrayListExtra("picUrlSize", picUrlSize);
		intent.putExtra("currentItem",currentItem);
		mContext.startActivity(intent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new cell and sets new listeners.
		View view = inflater.inflate(R.layout.item_grida, parent, false);
			ImageView image = (ImageView) view
					.findViewById(R.id.item_grida_image);
		ImageView close = (ImageView) view.findViewById(R.id.img_close);
		FrameLayout frame_image = (FrameLayout) view.findViewById(R.id.frame_image);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one captured at bind time; notifyDataSetChanged rebinds
				// every cell so later cells take their shifted positions.
				Bimp.drr.remove(position);
				notifyDataSetChanged();
			}
		});
			// The trailing add cell has no photo and no close button.
			if (position == Bimp.drr.size() ) {

				image.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_addpic_unfocused));

				close.setVisibility(View.GONE);

				// Reaching position 9 means nine photos are already picked, so the add cell is
				// hidden, which caps a post at nine.
				if (position == 9) {
					frame_image.setVisibility(View.GONE);
				}

			} else {
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterPhotoView(position);
					}
				});
				// Paths are wrapped as file URIs because the image loader expects a URI scheme.
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(Bimp.drr.get(position));
				ImageLoader.getInstance().displayImage(imageUrl, image, ImageLoaderOptions.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						switch (failReason.getType()) {
							case DECODING_ERROR:

								break;
							case IO_ERROR:

								break;
							case NETWORK_DENIED:

								break;
							case OUT_OF_MEMORY:

								break;
							case UNKNOWN:

								break;
						}
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {

					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}
		return view;
	}

}
