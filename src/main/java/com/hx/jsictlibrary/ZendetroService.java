/*
 * Android service that keeps a Netty TCP connection to a push server. onCreate reads the device
 * id, plus the app key, server address, port and id-cache size from the app's manifest meta-data.
 * It then registers a connectivity receiver and starts a thread that configures the static
 * Bootstrap and connects. content() connects, stores the channel and ChannelFuture and sends a
 * CONN message; isClient records whether that worked and gates setTag. When the network type
 * switches, the receiver reconnects on a single worker thread, and onDestroy starts the service
 * again.
 */
package com.hx.jsictlibrary;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendetro.pushnotification.message.PushMessageProtocol;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *操作信道的后台服务类
 */
public class ZendetroService extends Service
{
    
    /**
     * Set true after a successful connect and false when content() catches an exception; setTag
     * sends nothing while it is false.
     */
    public static boolean isClient = false;//判断是否连接上服务端,决定是否发送消息.

    public static String serverIp = "10.77.0.60";
    static String appKey;
    private static Integer serverPort = 8000;
    private Integer size;
    /**
     * Static so the static setTag can write through f on the current connection; each content()
     * call replaces f.
     */
    public static Bootstrap b;
    public static ChannelFuture f;
    /**
     * Last network type acted on: 1 mobile, 2 wifi, 0 neither connected. Starting at 2 means a
     * wifi-connected broadcast does not reconnect until another network has been seen.
     */
    int net = 2;//网络状态，mobile为1，2为wifi
    private Channel channel;
    private Timer timer = new Timer();
    private ApplicationInfo appInfo = null;
    TelephonyManager TelephonyMgr = null;
    zendetroReceiver mZendetroReceiver;
    static String szImeid;
    PushMessageProtocol.PushMessage.Builder builder;
    PushMessageProtocol.PushMessage pushMessage;

    @Override
    public void onCreate()
    {
        // Looks up this app's own meta-data, which the reads below depend on.
        if(appInfo==null){
            try {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(TelephonyMgr==null) {
            TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        }
        // Needs the phone-state permission; the id becomes the meid field of every message this
        // service and its handler send.
        szImeid = TelephonyMgr.getDeviceId();
        // The com.zendetro.* meta-data keys must be present before testConnect builds the pipeline
        // from these values.
        appKey = appInfo.metaData.getString("com.zendetro.APP_KEY");
        serverIp = appInfo.metaData.getString("com.zendetro.SERVER_IP");
        // Bundle.getInt gives 0 for an absent key, so a missing port or size becomes 0.
        serverPort = appInfo.metaData.getInt("com.zendetro.SERVER_PORT");
        size = appInfo.metaData.getInt("com.zendetro.SIZE");
        Log.d("zendetro","进入testConnect1");
    	mZendetroReceiver = new zendetroReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mZendetroReceiver, intentFilter);
		Log.d("zendetro","进入testConnect2");
        // testConnect runs on a new thread so the blocking connect does not hold up onCreate.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                testConnect();
            }
        }).start();
    }
    /**
     * Returns the default start mode; no work is done per start request.
     */
    @Override
    public int onStartCommand(Intent intent,final int flags,final int startId)
    {  
        return super.onStartCommand(intent, flags, startId);
    }
 
    /**
     * 设置别名
     */
    public static void setTag(String tag)
    {
       // Writes only after a connect has succeeded; the TAG message carries the tag text as its
       // body.
       if(isClient){
    	   PushMessageProtocol.PushMessage.Builder builder = PushMessageProtocol.PushMessage.newBuilder();
    	 //通过builder的setXxx()方法设置你需要传输的变量
           builder.setMeid(szImeid);
           builder.setAppKey(appKey);
           builder.setType(PushMessageProtocol.MessageType.TAG);
           builder.setMessage(tag);//消息正文
           PushMessageProtocol.PushMessage ps = builder.build();
           f.channel().writeAndFlush(ps);
       }
    }

    
    /**
     * Creates a new event loop group and Bootstrap, stores the Bootstrap in the static b, then
     * makes the first connection. Later reconnects reuse this Bootstrap through content().
     */
    private void testConnect()
    {
    	Log.d("zendetro","进入testConnect");
    	EventLoopGroup workerGroup = new NioEventLoopGroup();//处理客户端连接  
        b = new Bootstrap();  
        b.group(workerGroup);  
        b.channel(NioSocketChannel.class);
        // Write buffer marks in bytes: the channel reports unwritable above 32768 queued bytes and
        // writable again once below 8192.
        b.option(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 32768);
        b.option(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 8192);
        b.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
        b.option(ChannelOption.SO_BACKLOG, 128);
        // A connect not completed within 3000 ms fails; sync() rethrows that failure and content()
        // catches it.
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,3000);
        b.handler(new PushNotificationClientInitializer(getApplicationContext(), szImeid, appKey,size));
        content();
        timer.schedule(	new TimerTask() {
			@Override
			public void run() {
			}
		}, (long)Integer.MAX_VALUE, (long)Integer.MAX_VALUE);
    }

    /**
     * Blocks the calling thread until the connect completes. On success it sends a CONN message
     * binding this device id and app key to the connection. Any exception, including a connect
     * timeout, leaves isClient false and returns without retrying.
     */
    private void content(){
    	try{
            Log.d("zendetro", "开始连接");

            f = b.connect(serverIp,serverPort).sync();
            channel=f.channel();
            Log.d("zendetro", "连接成功");

            isClient=true;
            builder = PushMessageProtocol.PushMessage.newBuilder();
            //通过builder的setXxx()方法设置你需要传输的变量
            builder.setMeid(szImeid);
            builder.setAppKey(appKey);
            builder.setType(PushMessageProtocol.MessageType.CONN);//绑定设备
           	//发送送需要通过builder的build()方法创建。
        	//创建完之后，在pipeline中已经有初始化的时候加载的编码器将会将builder转换为可以二进制传输the binary protobuf message 
            pushMessage = builder.build();
            channel.writeAndFlush(pushMessage);
            Log.d("zendetro","meid = "+builder.getMeid());
            Log.d("zendetro","appkey = "+builder.getAppKey());
            Log.d("zendetro","apptype = "+builder.getType());
            Thread.sleep(2L);
        }catch(Exception e){
            e.printStackTrace();
            Log.d("zendetro", "连接失败");
            isClient = false;
        }
    }
 
    
    /**
     * Returns null, so the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * 这里重启服务
     */
    @Override
    public void onDestroy()
    {
        // Starts the service again as this instance ends, so a new onCreate reads the settings and
        // connects anew.
        stopForeground(true);  
        Intent intent = new Intent(this, ZendetroService.class);
        startService(intent);
        super.onDestroy();
    }
    
    /**
     * Reconnects when the connected network type switches between mobile and wifi, using net so
     * each switch triggers one reconnect.
     */
    private class zendetroReceiver extends BroadcastReceiver{

		// Reconnects one at a time and off the main thread, as content() blocks in sync().
		private final ExecutorService connector = Executors.newSingleThreadExecutor();
		/**
		 * Each run replaces channel and f with the new connection, which setTag then writes to.
		 */
		private final Runnable reconnect = new Runnable() {
			@Override
			public void run() {
				if (channel != null) {
					// The previous connection is closed before the next one is made.
					channel.close().awaitUninterruptibly();
				}
				content();
			}
		};

		@TargetApi(16)
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// devices without wifi or mobile radio report no network info for that type
				NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State wifiInfo = wifiNetwork == null ? null : wifiNetwork.getState();
				NetworkInfo.State mobileInfo = mobileNetwork == null ? null : mobileNetwork.getState();
				// Every branch needs both states to be known. Mobile is checked first. For
				// example, with net at 2 and mobile CONNECTED, this branch reconnects and sets net
				// to 1; a repeated mobile broadcast then does nothing until wifi connects.
				if(net!=1 && mobileInfo != null && wifiInfo != null && NetworkInfo.State.CONNECTED == mobileInfo){
					Log.d("zendetro", "mobilestate");
					connector.execute(reconnect);
					net = 1;
				}else if(net!=2 && mobileInfo != null && wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo){
					Log.d("zendetro", "wifi");
					connector.execute(reconnect);
					net = 2;
				}else if(wifiInfo != null && mobileInfo != null &&NetworkInfo.State.CONNECTED != wifiInfo && NetworkInfo.State.CONNECTED != mobileInfo){
					net=0;
				}

			}
			
		}
    	
    }
}
