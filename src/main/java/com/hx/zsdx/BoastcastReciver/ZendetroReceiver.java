/*
 * Handles an incoming push broadcast by parsing the JSON in the "message" extra into a message
 * object and preparing a notification that opens the client message screen. It then stores the
 * message in the local database unless a row with the same news id already exists. After a new
 * insert it posts the notification for news type "1" only, recomputes the unread count into the
 * shared application badge count, updates the launcher badge and broadcasts the
 * com.hx.zsdx.newpushmessage action. The database helper comes from the ORMLite manager and is
 * released in finally, so each acquisition is matched by one release.
 */
package com.hx.zsdx.BoastcastReciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClentMessage;
import com.hx.zsdx.myClentMessageActivity;
import com.hx.zsdx.shortcutbadger.ShortcutBadger;
import com.hx.zsdx.sql.DatabaseHelper;
import com.hx.zsdx.sql.PushMessageDao;
import com.hx.zsdx.sql.PushMessageData;
import com.hx.zsdx.utils.JsonParseUtil;
import com.hx.zsdx.utils.ToastUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public class ZendetroReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("zendetro", "收到消息");

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "掌上大学";
		long when = System.currentTimeMillis();
		String msgContent = intent.getStringExtra("message");
		// The parsed message supplies both the notification text (its title) and every field
		// stored below.
		ClentMessage messageInfo = JsonParseUtil.getClentMessage(msgContent);
		CharSequence contentTitle = "掌上大学";
		CharSequence contentText = messageInfo.getTitle();
		Notification.Builder notabuilder = new Notification.Builder(context);
		notabuilder.setTicker(tickerText);
		notabuilder.setSmallIcon(icon);
		notabuilder.setWhen(when);
		notabuilder.setContentTitle(contentTitle);
		notabuilder.setContentText(contentText);
		Intent notificationIntent = new Intent(context,
				myClentMessageActivity.class);
		// With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for the same
		// activity intent is cancelled and replaced, so only the latest one is live.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notabuilder.setContentIntent(contentIntent);
		Notification n = null;
		// build() exists only from API 16; older platforms use getNotification().
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			n = notabuilder.build();
		} else {
			n = notabuilder.getNotification();
		}
		// Assigning replaces any flags the builder set rather than adding to them; auto-cancel
		// dismisses the notification once it is tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;

		// 当前用户信息，将新闻插入到数据库
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			PushMessageDao pushMessageDao = helper.getPushMessageDao();
			// The news id is the deduplication key: a message already stored is only logged, with
			// no notification, badge update or broadcast.
			if (pushMessageDao.getPushData(messageInfo.getNewsid()) == null) {
				PushMessageData messageData = new PushMessageData();
				messageData.setNewsId(messageInfo.getNewsid());
				messageData.setNewsType(messageInfo.getNewsType());
				messageData.setNewsTitle(messageInfo.getTitle());
				messageData.setMesClass(messageInfo.getMesClass());
				messageData.setMsgContent(messageInfo.getMsgContent());
				messageData.setSendTime(messageInfo.getSendTime());
				messageData.setRead(false);
				// Only type "2" messages keep their content body; every other type stores an empty
				// string.
				if ("2".equals(messageInfo.getNewsType())) {
					messageData.setContent(messageInfo.getContent());
				} else {
					messageData.setContent("");
				}
				String strUserId = messageInfo.getUserId();
				messageData.setUserId(strUserId);
				messageData.setTag(messageInfo.getTag());
				pushMessageDao.InsertPushData(messageData);
				Log.d("zendetro", "插入成功");
				// The notification id is fixed at 1, so each new type-1 message replaces the
				// previous notification rather than adding another.
				if ("1".equals(messageInfo.getNewsType())) {
					ToastUtil.showToast(context, "您有新消息啦");
					mNotificationManager.notify(1, n);
				}

				// Counts unread messages for this message's user, with null as the first filter,
				// and keeps the result in the static badgeCount that the launcher badge then
				// shows.
				BaseApplication.badgeCount = pushMessageDao
						.getNotReadMessageCount(null, strUserId, false);
				ShortcutBadger.applyCount(context, BaseApplication.badgeCount);
				Intent intent1 = new Intent();
				intent1.setAction("com.hx.zsdx.newpushmessage");
				context.sendBroadcast(intent1);
			} else {
				Log.d("zendetro", "此条数据已推送过");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.d("zendetro", "插入失败");
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
}
