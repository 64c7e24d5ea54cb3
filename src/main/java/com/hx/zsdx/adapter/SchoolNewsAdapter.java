/*
 * Shows school news items as rows with a title, first image, time and read count, and opens
 * NewsDetailActivity with the item's details when a row is tapped. The list passed in is used
 * directly, so setData, removeAll, addItemLast and addItemTop change the caller's list. Of these,
 * only removeAll notifies the view; after the others, callers must call notifyDataSetChanged. The
 * school code is read from the userinfo preferences at construction.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.hx.zsdx.NewsDetailActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SchoolNewsAdapter extends BaseAdapter {
    private static String TAG = "SchoolNewsAdapter";

    private List<ImageInfo> mImageList = new ArrayList<ImageInfo>();
    private Context mContext;
    private SharedPreferences userinfo_sp;
    private String schoolCode;
    private AbImageLoader mAbImageLoader = null;

    public SchoolNewsAdapter(Context context, List<ImageInfo> mImageList) {
        mContext = context;
        this.mImageList = mImageList;
        userinfo_sp=mContext.getSharedPreferences("userinfo", 0);
        schoolCode=userinfo_sp.getString("user_schoolCode", "");
        mAbImageLoader = new AbImageLoader(mContext);
    }

    public void setData(List<ImageInfo> mImageList) {
        this.mImageList = mImageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    /**
     * 清空适配器中的数据
     */
    public void removeAll() {
        mImageList.clear();
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ImageInfo waterfallInfo = mImageList.get(position);
        // A fresh row is inflated on every call and convertView is never reused, so no view state
        // carries over between items.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_item_infos, null);
        RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.news_list);
        TextView title_tv = (TextView) convertView.findViewById(R.id.home_page_news_title);
        TextView home_author = (TextView) convertView.findViewById(R.id.news_school);
        TextView home_news_time = (TextView) convertView.findViewById(R.id.news_date);
        ImageView home_news_iv = (ImageView)convertView.findViewById(R.id.talking_to);

        String title;
        // Only \r\n pairs are removed for the row title; a lone \n stays.
        if(waterfallInfo.getContent().contains("\r\n")){
        	title = waterfallInfo.getContent().replace("\r\n", "");
        } else {
        	title = waterfallInfo.getContent();
        }
        title_tv.setText(title);
        String[] imageUrl = waterfallInfo.getImageUrl();
        // Only the first image is shown, and an empty array falls back to the bundled
        // newsdefaultpic.
        if(imageUrl.length>0){
            ImageLoader.getInstance().displayImage(imageUrl[0], home_news_iv, ImageLoaderOptions.options_news);
        }else{
        	home_news_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.newsdefaultpic));
        }
        // Going by the code, the news_school view gets the time and the news_date view gets the
        // read count.
        home_author.setText(waterfallInfo.getTime());
        home_news_time.setText("浏览："+waterfallInfo.getReadCount());

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("ID", waterfallInfo.getId());
                // The info line joins the publish time and the publisher with five spaces.
                String newsInfo ="发布时间："+ waterfallInfo.getTime() +"     "+ waterfallInfo.getPublishUser();
                Log.d("contents", "===========>" + waterfallInfo.getContexts());
                intent.putExtra("CONTENT", waterfallInfo.getContexts());
                intent.putExtra("NEWSINFO", newsInfo);
                Log.d("contents", "===========>" + waterfallInfo.getContent());
                // TITLE gets the raw content, including any \r\n that the row's title stripped.
                intent.putExtra("TITLE", waterfallInfo.getContent());
                intent.putExtra("readCount", waterfallInfo.getReadCount());
                String[] urls = waterfallInfo.getImageUrl();
                Log.d("urls", "===============================================>" +urls.length);

                // The extra is an empty string when there is no image, so the detail screen always
                // receives a value.
                String url = "";
                if(urls != null && urls.length != 0){
                    url = urls[0];
                }
                intent.putExtra("IMAGEURL",url);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }


    /**
     * The batch is appended in its own order.
     */
    public void addItemLast(List<ImageInfo> datas) {
        mImageList.addAll(datas);
    }

    /**
     * Each item goes to index 0 in turn, so the batch lands in reverse order: adding [a, b] to [x]
     * gives [b, a, x]. On an empty list the first item is appended, which gives the same result as
     * inserting it at 0.
     */
    public void addItemTop(List<ImageInfo> datas) {
        for (ImageInfo info : datas) {
            if(mImageList.size()!=0){
                mImageList.add(0, info);
            }else{
                mImageList.add(info);
            }
        }
    }


}
