package com.hx.zsdx.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.InboxModel;
import com.ralviria.push.activity.WebViewActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.eclipse.paho.android.service.SharePreferenceUtil;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles callbacks for one connection; each call looks that connection up again in Connections by
 * clientHandle.
 */
public class MqttCallbackHandler implements MqttCallback {

	/** {@link Context} for the application used to format and post Notifications **/
	private Context context;
	
	/** the client handle associated with this callback handler */
	private String clientHandle;
	
	/**
	 * Creates an <code>MqttCallbackHandler</code> object
	 * @param context The application's context
	 * @param clientHandle The handle to a {@link Connection} object
	 */
	public MqttCallbackHandler(Context context, String clientHandle) {
		this.context = context;
		this.clientHandle = clientHandle;
	}
	
	/**
	 * @see org.eclipse.paho.client.mqttv3.MqttCallback#connectionLost(java.lang.Throwable)
	 */
	@Override
	public void connectionLost(Throwable cause) {
		// Only a loss that comes with a cause is handled.
		if (cause != null) {
			Connection c = Connections.getInstance(context).getConnection(clientHandle);
			c.addAction("Connection Lost");
			c.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
			// format string to create a Notification
			// 当连接断开时
			String message = context.getString(R.string.connection_lost, c.getId(), c.getHostName()); 
			
			SharePreferenceUtil preference = new SharePreferenceUtil(context);
			
			// Reconnects only while the stored flag says the network is not broken. Subscribed is
			// cleared first so it reflects the lost session.
			if (!preference.isIs_net_broken()) {
				
				MQTTClientUtil.getInstance(context).setSubscribe(false); // 此时没有订阅的客户端了
				MQTTClientUtil.getInstance(context).reconnect();
				
			}
		}
	}

	/**
	 * @see org.eclipse.paho.client.mqttv3.MqttCallback#messageArrived(java.lang.String, org.eclipse.paho.client.mqttv3.MqttMessage)
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		Log.d("callback", "=====>1");
		Connection c = Connections.getInstance(context).getConnection(clientHandle);

		// format string to create a Notification
		// 服务器返回消息时
		String messageString = context.getString(R.string.messageRecieved, new String(message.getPayload()), topic);
		Log.d("callback", "=====>" + messageString);
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class); // 打开新Activity
		
		// The payload goes through the notification format string and must come out as URL-encoded
		// JSON. A payload that is not such JSON, or lacks a key, is logged and skipped.
		String messages = context.getString(R.string.notification, c.getId(), new String(message.getPayload()), topic);
		Log.d("callback", "=====>" + messages);
		try {
			// Decoding also turns '+' into spaces.
			messages = URLDecoder.decode(messages, "utf-8");
			JSONObject jo = new JSONObject(messages);
			String title = jo.getString("title");
			String description = jo.getString("description");
			String sender = jo.getString("sender");
			String content = jo.getString("mainContent");
			String time = jo.getString("newSendTime");
			String receiveId = jo.getString("receiveId");
			Log.v("receiveinfo", "count:"+description+"\tsendtime:"+time);
			intent.putExtra("TITLE", title);
			intent.putExtra("DESCRIPTION",description);
			intent.putExtra("SENDER",sender);
			intent.putExtra("CONTENT",content);
			intent.putExtra("RECEIVEDID",receiveId);
			// The time is re-encoded, so the receiving activity must decode it.
			intent.putExtra("TIME",URLEncoder.encode(time, "utf-8"));
			intent.putExtra("NEWSID", jo.getString("newsId"));
			intent.putExtra("ISREPLAY", jo.getString("isReply"));
			// Required because the context here need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// the inbox (FailListActivity) lists every message received
			BaseApplication.getInstance().getListFail().add(0, new InboxModel(jo.getString("newsId"), title, description, sender,
					time, content, jo.getString("isReply")));
			Notify.notifcation(context, description, intent, title);
			Log.d("message","=================>"+messages);
		} catch (JSONException | IllegalArgumentException e) {
			Log.w("callback", "unparsable message: " + messages, e);
		}
		c.addAction(messageString);
	}

	private boolean isNativeMessage(String topictag){
		
		String urlString = BaseApplication.getInstance().getMqttServer();
		
		String a = "tcp://" + urlString;
		
		// split treats its argument as a regular expression, so dots in the host match any
		// character. If the prefix is absent, arrs[1] throws.
		String [] arrs=topictag.split(a);
		
		SharePreferenceUtil sPreferenceUtil=new SharePreferenceUtil(context);
		
		return sPreferenceUtil.getDeviceId().equals(arrs[1]);
	}
	
	/**
	 * @see org.eclipse.paho.client.mqttv3.MqttCallback#deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken)
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		// Shows a toast for every completed delivery.
		Notify.toast(context, "deliveryComplete", Toast.LENGTH_SHORT);
	}

}
