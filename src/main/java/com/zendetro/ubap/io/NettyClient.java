/*
 * Holds one process-wide TCP connection to a data-centre node over Netty. connect builds a
 * pipeline that frames strings with a four-byte length, and report turns ReportData into JSON and
 * writes it. Each id the node sends back goes to UbapAgent, which drops the stored record and
 * counts a success. connect must come before report, which otherwise logs and skips the data.
 * close shuts the channel and event loop and clears the singleton, so the next getInstance builds
 * a fresh client.
 */
package com.zendetro.ubap.io;

import android.util.Log;

import com.google.gson.Gson;
import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.model.ReportData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * 与UBAP数据中心节点的TCP连接。
 * 每帧为4字节长度加UTF-8文本：上报帧是ReportData的JSON，节点对每条上报回一帧，内容为该条数据的id。
 */
public class NettyClient {

    private static final String TAG = NettyClient.class.getSimpleName();

    private static NettyClient instance = null;

    /**
     * Created by the first connect with a single thread and reused by later connects until close
     * shuts it down.
     */
    private EventLoopGroup group;

    /**
     * Set as soon as a connect starts, before it succeeds, so isClosed stays true until the
     * channel is active.
     */
    private Channel channel;

    private final Gson gson = new Gson();

    /**
     * Static synchronized, so it locks on NettyClient.class, the same lock close takes when it
     * clears instance.
     */
    public static synchronized NettyClient getInstance() {
        if (instance == null) {
            instance = new NettyClient();
        }
        return instance;
    }

    /**
     * 异步连接数据中心节点，连接失败只记录日志
     */
    public synchronized void connect(String ip, Integer port) {
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Maximum frame 1 MiB; the length field sits at offset 0, is four bytes
                        // long, counts only the body, and is stripped before decoding.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4));
                        // Outbound counterpart of the decoder: writes the body's byte length as
                        // four bytes in front of it.
                        ch.pipeline().addLast(new LengthFieldPrepender(4));
                        // Inbound frames pass through the frame decoder, then the string decoder,
                        // then the ack handler; outbound writes go from the tail, so StringEncoder
                        // runs before LengthFieldPrepender.
                        ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new ReportAckHandler());
                    }
                });
        try {
            // connect returns at once; the listener reports success or failure later on the
            // event-loop thread, while the catch covers only errors thrown right away.
            ChannelFuture future = bootstrap.connect(ip, port);
            channel = future.channel();
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture f) {
                    if (!f.isSuccess()) {
                        Log.e(TAG, "连接数据中心节点失败：" + ip + ":" + port, f.cause());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "连接数据中心节点失败：" + ip + ":" + port, e);
        }
    }

    /**
     * 上报一条数据
     */
    public synchronized void report(ReportData reportData) {
        // A connect still in progress also counts as closed here, so data reported during it is
        // skipped.
        if (isClosed()) {
            Log.e(TAG, "连接未建立，数据未上报：" + reportData.getId());
            return;
        }
        // The write is asynchronous; the stored record is removed only when the node's ack for its
        // id arrives.
        channel.writeAndFlush(gson.toJson(reportData));
    }

    public boolean isClosed() {
        return channel == null || !channel.isActive();
    }

    public synchronized void close() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
        // Clears the singleton only if it is still this object, so closing an old client cannot
        // discard a newer one.
        synchronized (NettyClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 节点确认收到一条数据：删除本地记录并计数
     */
    private static class ReportAckHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String id) {
            UbapAgent.deleteReportData(id);
            UbapAgent.sendSuccess();
        }
    }
}
