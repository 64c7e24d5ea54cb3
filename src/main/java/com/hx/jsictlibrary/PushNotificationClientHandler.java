/*
 * Netty inbound handler for a protobuf push channel. On an idle event it sends a PING carrying the
 * device id and app key. For every incoming message it replies with a MSGRESP echoing the message
 * id and with a TAGRESP, and for MSG-type messages it broadcasts the payload within the app once
 * per message id. A bounded list of recent ids, capped by the constructor's size, filters repeats.
 */
package com.hx.jsictlibrary;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.zendetro.pushnotification.message.PushMessageProtocol;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;

@ChannelHandler.Sharable
public class PushNotificationClientHandler extends SimpleChannelInboundHandler<PushMessageProtocol.PushMessage> {

    private Context mContext;
    /**
     * Message ids already delivered, oldest first; holds up to size ids.
     */
    private ArrayList<String> list;
    private Integer size;
    private String szImeid;
    private String appKey;



    public PushNotificationClientHandler(Context context, String szImeid, String appKey, Integer size) {
    	this.mContext=context;
    	this.szImeid = szImeid;
        this.appKey = appKey;
    	list=new ArrayList<String>();
    	this.size=size;
    }
    
	/**
	 * The IdleStateHandler added before this handler raises the event once the channel has been
	 * idle too long, and the PING keeps the link in use. The event is still passed on through
	 * super so later handlers see it too.
	 */
	@Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
        	PushMessageProtocol.PushMessage.Builder builder = PushMessageProtocol.PushMessage.newBuilder();
            //通过builder的setXxx()方法设置你需要传输的变量
            builder.setMeid(szImeid);
            builder.setAppKey(appKey);
            builder.setType(PushMessageProtocol.MessageType.PING);
           	//发送送需要通过builder的build()方法创建。
        	//创建完之后，在pipeline中已经有初始化的时候加载的编码器将会将builder转换为可以二进制传输the binary protobuf message 
            PushMessageProtocol.PushMessage ps = builder.build();
            ctx.writeAndFlush(ps);
        }
        super.userEventTriggered(ctx, evt);
    }
	
	/**
	 * Any pipeline error closes the channel; no reconnect is started here.
	 */
	@Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ctx.close();
    }

	/**
	 * Both acknowledgements are written before the type is checked, so every message, including a
	 * repeated id, is acknowledged.
	 */
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, PushMessageProtocol.PushMessage msg)
			throws Exception {
		PushMessageProtocol.PushMessage.Builder builder = PushMessageProtocol.PushMessage.newBuilder();
        //通过builder的setXxx()方法设置你需要传输的变量
        builder.setMeid(msg.getMeid());
        builder.setMsgId(msg.getMsgId());
        builder.setAppKey(msg.getAppKey());
        builder.setType(PushMessageProtocol.MessageType.MSGRESP);
       	//发送送需要通过builder的build()方法创建。
    	//创建完之后，在pipeline中已经有初始化的时候加载的编码器将会将builder转换为可以二进制传输the binary protobuf message 
        PushMessageProtocol.PushMessage msgResponse = builder.build();
        ctx.writeAndFlush(msgResponse);
        
        PushMessageProtocol.PushMessage.Builder builder2 = PushMessageProtocol.PushMessage.newBuilder();
        //通过builder的setXxx()方法设置你需要传输的变量
        builder2.setMeid(msg.getMeid());
        builder2.setAppKey(msg.getAppKey());
        builder2.setType(PushMessageProtocol.MessageType.TAGRESP);
        PushMessageProtocol.PushMessage tagResponse = builder2.build();
        ctx.writeAndFlush(tagResponse);
        
        // Compares the enum constant's name, so only the MSG type reaches the delivery path.
        String msgType = msg.getType().toString();
        if("MSG".equals(msgType)){
            
            // Below capacity the new id is appended; at capacity the oldest id is dropped first.
            // For example, with size 3 and a,b,c stored, a new d leaves b,c,d. An id dropped this
            // way is delivered again if it arrives later.
            if(list.size()<size){
           	 if(!list.contains(msg.getMsgId())){
                    list.add(msg.getMsgId());
                    startReceiver(msg.getMessage());
           	 }
   	 	}else{
   		 if(!list.contains(msg.getMsgId())){
                list.remove(0);
                list.add(msg.getMsgId());
                startReceiver(msg.getMessage());
       	 	}
   	 	}
        }
        // Logged at error level for every message, whatever its type.
        Log.e("zendetro", "消息服务器连接成功，"+msg.getMeid()+", "+msg.getAppKey()+", "+msg.getMsgId()+", "+msg.getType()+", "+msg.getMessage()+",");
		
	}
	/**
	 * The broadcast is limited to this app's own package, with the text under the extra key
	 * message. The 500 ms sleep runs on the calling thread, which for channelRead0 is the Netty
	 * event loop, so nothing else on that loop runs during the pause.
	 */
	public void startReceiver(String Message){
		
		Intent intent=new Intent();
		intent.putExtra("message",Message);
		intent.setAction("zendetro.notification.message");
		intent.setPackage(mContext.getPackageName());
		SystemClock.sleep(500);
		mContext.sendBroadcast(intent);
	}
   
}
