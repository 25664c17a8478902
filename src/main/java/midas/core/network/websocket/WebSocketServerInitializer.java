/*
 * Builds the pipeline of each accepted channel: HTTP codec, aggregation into full requests, the
 * websocket handler, then the authenticator. One authenticator, made from the hub, is shared by
 * every channel this initializer sets up. The nested handler answers the upgrade request. It
 * refuses unsupported websocket versions, replies 404 and closes the channel for any other path,
 * and otherwise completes the handshake.
 */
package midas.core.network.websocket;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

import midas.core.network.netty.NettyClient;
import midas.core.network.netty.NettyServerAuthenticator;
import midas.core.network.server.ServerNetworkConfig;
import midas.core.service.ChatHub;

/**
 * Sets up the pipeline of each client channel: HTTP, the websocket handshake and frames,
 * then the authenticator, which hands the channel on to the protocol after login.
 */
public class WebSocketServerInitializer extends ChannelInitializer<SocketChannel> {

	private final NettyServerAuthenticator authenticator;

	public WebSocketServerInitializer(ChatHub hub) {
		this.authenticator = new NettyServerAuthenticator(hub);
	}

	@Override
	protected void initChannel(SocketChannel ch) {
		ChannelPipeline pipeline = ch.pipeline();
		pipeline.addLast("http-codec", new HttpServerCodec());
		// Joins HTTP message parts into full requests of at most 65536 bytes, so the handler below
		// receives FullHttpRequest objects.
		pipeline.addLast("aggregator", new HttpObjectAggregator(65536));
		pipeline.addLast("ws-handler", new ServerHandler());
		pipeline.addLast(NettyServerAuthenticator.NAME, authenticator);
	}

	private static class ServerHandler extends WebSocketHandler {

		private WebSocketServerHandshaker handshaker;

		@Override
		protected void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest req) {
			try {
				String location = "ws://" + req.headers().get("Host") + ServerNetworkConfig.WEBSOCKET_PATH;
				handshaker = new WebSocketServerHandshakerFactory(location, null, false,
						NettyClient.MAX_FRAME_SIZE).newHandshaker(req);
				// A null handshaker means the request's websocket version is not supported.
				if (handshaker == null) {
					WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
				} else if (!ServerNetworkConfig.WEBSOCKET_PATH.equals(req.uri())) {
					ChannelFuture f = ctx.channel().writeAndFlush(new DefaultFullHttpResponse(
							req.protocolVersion(), HttpResponseStatus.NOT_FOUND));
					f.addListener(ChannelFutureListener.CLOSE);
				} else {
					handshaker.handshake(ctx.channel(), req);
				}
			} finally {
				// Released on every branch, because the aggregated request is reference-counted.
				req.release();
			}
		}

		@Override
		protected void handleCloseFrame(ChannelHandlerContext ctx, CloseWebSocketFrame frame) {
			handshaker.close(ctx.channel(), frame);
		}
	}
}
