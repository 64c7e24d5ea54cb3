/*
 * On each broadcast, starts a new thread that runs UbapAgent.report. This keeps the reporting work
 * off the main thread that onReceive is called on.
 */
package com.zendetro.ubap.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendetro.ubap.UbapAgent;

/**
 * 定时上报：上报策略1设置的重复闹钟到时，在后台线程上报可上报的数据
 */
public class ReportTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread() {
            @Override
            public void run() {
                UbapAgent.report();
            }
        }.start();
    }
}
