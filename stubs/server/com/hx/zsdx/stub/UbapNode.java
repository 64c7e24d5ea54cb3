// Stand-in for a UBAP data-centre node (the analytics agent's report receiver): a netty TCP server on a loopback port. It reads the
// frames com.zendetro.ubap.io.NettyClient sends (4-byte length + UTF-8 JSON of a ReportData), keeps each report, and answers each
// with one frame holding the report's id, the acknowledgement the client counts.
package com.hx.zsdx.stub;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UbapNode {

    /** The reports received, in order of arrival. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel channel;

    /** Listens on 127.0.0.1:port (the UBAP_CLUSTER_PORT of res/raw/ubap). */
    public UbapNode(int port) throws InterruptedException {
        channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 0, 4, 0, 4), new LengthFieldPrepender(4),
                                new StringDecoder(CharsetUtil.UTF_8), new StringEncoder(CharsetUtil.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String frame) throws Exception {
                                        JSONObject report = new JSONObject(frame);
                                        reports.add(report);
                                        ctx.writeAndFlush(report.getString("id"));
                                    }
                                });
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    public void stop() {
        channel.close().syncUninterruptibly();
        group.shutdownGracefully().syncUninterruptibly();
    }
}
