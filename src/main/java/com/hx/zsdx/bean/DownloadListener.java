/*
 * Click listener that stores a url, a file name, a score, a post id and a return user id at
 * construction and, on each click, starts FileDownloadActivity with them.
 */
package com.hx.zsdx.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hx.zsdx.FileDownloadActivity;

/**
 * 下载监听器
 */
public class DownloadListener implements View.OnClickListener{


    private String url;
    private String name;
    private int score;
    private Context context;
    private String postId;
    private String returnUserId;
    public DownloadListener(Context context, String url, String name, int score, String postId,String returnUserId) {
        this.url = url;
        this.name = name;
        this.score = score;
        this.context = context;
        this.postId = postId;
        this.returnUserId = returnUserId;
    }


    @Override
    public void onClick(View v) {
        // Each value travels as an intent extra under a fixed key, with url under filePath and
        // name under fileName; the activity has to read these same keys, and score with an int
        // getter.
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra("filePath", url);
        intent.putExtra("fileName", name);
        intent.putExtra("score", score);
        intent.putExtra("postId", postId);
        intent.putExtra("returnUserId", returnUserId);
        context.startActivity(intent);
    }

}
