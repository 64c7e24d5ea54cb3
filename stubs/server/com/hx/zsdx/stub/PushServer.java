// Stand-in for the netty push server that ZendetroService connects to (manifest meta-data com.zendetro.SERVER_IP/SERVER_PORT):
// the same PushMessageProtocol with varint32 length framing. It records each client's CONN and PING, sends a MSG with a new
// msgId when asked, and takes the client's MSGRESP acks without answering.
package com.hx.zsdx.stub;

import com.zendetro.pushnotification.message.PushMessageProtocol.MessageType;
import com.zendetro.pushnotification.message.PushMessageProtocol.PushMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {

    /** Every message the clients sent (CONN, PING, MSGRESP...), in order. */
    public final List<PushMessage> received = new CopyOnWriteArrayList<>();
    private final Map<String, Channel> clients = new ConcurrentHashMap<>();   // meid -> channel of its CONN
    private final AtomicLong nextId = new AtomicLong(1);
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel server;

    public PushServer(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(PushMessage.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<PushMessage>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, PushMessage m) {
                                        if (m.getType() == MessageType.CONN) {
                                            clients.put(m.getMeid(), ctx.channel());
                                        }
                                        received.add(m);
                                    }
                                });
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    /** Waits up to timeoutMs for a message of the type from the client meid; null if none came. */
    public PushMessage await(MessageType type, String meid, long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (PushMessage m : received) {
                if (m.getType() == type && meid.equals(m.getMeid())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Sends a MSG with a new msgId carrying the message JSON to the client meid; returns the msgId. */
    public String push(String meid, String appKey, String message) throws InterruptedException {
        String msgId = "m" + nextId.getAndIncrement();
        clients.get(meid).writeAndFlush(PushMessage.newBuilder().setType(MessageType.MSG).setMsgId(msgId).setMeid(meid)
                .setAppKey(appKey).setMessage(message).build()).sync();
        return msgId;
    }

    public void stop() throws InterruptedException {
        for (Channel c : clients.values()) {
            c.close();
        }
        server.close().await(3, TimeUnit.SECONDS);
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).await(3, TimeUnit.SECONDS);
    }
}
