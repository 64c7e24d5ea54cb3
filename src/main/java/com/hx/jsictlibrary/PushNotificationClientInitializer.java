/*
 * Builds each new socket channel's pipeline for the push client. It adds an idle timer, then
 * varint32 length framing and PushMessage protobuf decoding inbound, and the matching length
 * prefix and protobuf encoding outbound. Last comes a new PushNotificationClientHandler built from
 * the stored context, device id, app key and id-cache size.
 */
package com.hx.jsictlibrary;

import android.content.Context;

import com.zendetro.pushnotification.message.PushMessageProtocol;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class PushNotificationClientInitializer extends ChannelInitializer<SocketChannel> {
	
	private Context mContext;
    private String szImeid;
    private String appKey;
    private Integer size;

	public PushNotificationClientInitializer(Context context, String szImeid, String appKey, Integer size) {
		this.mContext=context;
		this.szImeid = szImeid;
        this.appKey = appKey;
        this.size=size;
	}
	@Override
	public void initChannel(SocketChannel ch) throws Exception {

        ChannelPipeline p = ch.pipeline();
        Integer heartbeat = 180;
        // Fires an IdleStateEvent after 180 seconds with neither reads nor writes; the reader and
        // writer timeouts of 0 are disabled.
        p.addLast("heart-beat", new IdleStateHandler(0L, 0L, heartbeat, TimeUnit.SECONDS));//心跳事件
        p.addLast("frameDecoder",new ProtobufVarint32FrameDecoder());
        p.addLast("protobufDecoder",new ProtobufDecoder(PushMessageProtocol.PushMessage.getDefaultInstance()));
        p.addLast("frameEncoder",new ProtobufVarint32LengthFieldPrepender());
        p.addLast("protobufEncoder",new ProtobufEncoder());
        // Added last so it receives decoded PushMessage objects, and its writes pass back through
        // both encoders.
        p.addLast("handler",new PushNotificationClientHandler(mContext, szImeid, appKey,size));
    }

}
