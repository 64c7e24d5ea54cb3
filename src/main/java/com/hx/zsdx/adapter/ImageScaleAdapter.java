/*
 * Pages through a list of image URLs full screen, loading each into a zoomable PhotoView with
 * Glide while a spinner shows. Tapping the image or the back view finishes the host activity. Live
 * PhotoViews are tracked by page position: instantiateItem adds them and destroyItem removes them.
 * PhotoViewReset uses that map to reset the zoom of the pages beside a given position.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.hx.zsdx.R;
import com.hx.zsdx.phoneView.PhotoView;
import com.hx.zsdx.phoneView.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 图片浏览Adapter
 *
 */
public class ImageScaleAdapter extends PagerAdapter {
    private Activity mContext;
    private ArrayList<String> list;
    /**
     * Photo views keyed by page position. Entries are removed in destroyItem, and PhotoViewReset looks
     * up neighbours here.
     */
    private Map<Integer, PhotoView> photoViewList;
    boolean flag=true;
    String  mName;

    public ImageScaleAdapter(Activity context, ArrayList<String> list) {
        mContext = context;
        this.list = list;
        photoViewList = new HashMap<>();
        if (list!=null&&list.size()>0){
            String temUrl = list.get(0);
            if(!TextUtils.isEmpty(temUrl)&&temUrl.contains("file://")){
                flag=false;
            }else {
                flag=true;
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Looks up the pages at position - 1 and position + 1, resets each one's display matrix to
     * identity and sets a tap-to-finish listener again. A neighbour that is not live, such as -1
     * for page 0, is null and skipped.
     */
    public void PhotoViewReset(int position) {
        PhotoView lastPhotoView = photoViewList.get(position - 1);
        PhotoView nextPhotoView = photoViewList.get(position + 1);
        if (lastPhotoView != null) {
            PhotoViewAttacher pva = new PhotoViewAttacher(lastPhotoView);
            pva.getDisplayMatrix().reset();
            pva.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    mContext.finish();
                }
            });
        }
        if (nextPhotoView != null) {
            PhotoViewAttacher pvan = new PhotoViewAttacher(nextPhotoView);
            pvan.getDisplayMatrix().reset();
            pvan.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    mContext.finish();
                }
            });
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        mName = list.get(position);
        mName = mName.substring(mName.lastIndexOf("/"));
        // The application context is used to inflate, while Glide below is bound to the activity.
        View view = View.inflate(mContext.getApplicationContext(), R.layout.adapter_image_scale, null);
        View backView = view.findViewById(R.id.backview);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
        final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
        // The spinner starts visible and is hidden by either Glide callback.
        loading.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onViewTap(View view, float x, float y) {
                mContext.finish();
            }
        });
        // Skips the memory cache and caches both source and transformed images on disk. It fits
        // the image inside the view and shows imagebg if loading fails.
        Glide.with(mContext)
                .load(list.get(position))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.imagebg)
                .into(new GlideDrawableImageViewTarget(photoView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(drawable, animation);
                        // The spinner is hidden once a resource arrives.
                        loading.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the superclass still shows the error drawable; only the
                        // spinner is hidden here.
                        loading.setVisibility(View.GONE);
                    }
                });

        // Both -1 values are MATCH_PARENT, so the page fills the pager.
        container.addView(view, -1, -1);
        // Putting the view at an existing position replaces the earlier entry, so the map holds
        // one view per page.
        photoViewList.put(position, photoView);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps PhotoViewReset from touching views that ViewPager has
        // discarded.
        photoViewList.remove(position);
    }

}
