/*
 * The client end of a websocket channel. It starts the handshake when the channel becomes active
 * and finishes it with the first full HTTP response that arrives while the handshake is
 * incomplete. Only then is the authenticator appended and a second channel-active event fired, so
 * the authenticator acts after the upgrade. All other messages go to the superclass's websocket
 * handling.
 */
package midas.core.network.websocket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;

import midas.core.network.netty.NettyClientAuthenticator;

/**
 * Client side of the websocket: makes the handshake, then hands the channel to the authenticator.
 */
public class WebSocketClientHandler extends WebSocketHandler {

	private final WebSocketClientHandshaker handshaker;
	private final NettyClientAuthenticator authenticator;

	public WebSocketClientHandler(WebSocketClientHandshaker handshaker, NettyClientAuthenticator authenticator) {
		this.handshaker = handshaker;
		this.authenticator = authenticator;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		// The server's handshake response comes back later through channelRead.
		handshaker.handshake(ctx.channel());
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (!handshaker.isHandshakeComplete() && msg instanceof FullHttpResponse) {
			try {
				// The response is released in the finally block even if finishing the handshake
				// throws.
				handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
			} finally {
				((FullHttpResponse) msg).release();
			}
			ctx.pipeline().addLast(authenticator);
			// the authenticator sends the login when it sees the channel active
			ctx.fireChannelActive();
		} else {
			super.channelRead(ctx, msg);
		}
	}

	@Override
	protected void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest req) {
		req.release();
		throw new IllegalStateException("A client receives no HTTP request");
	}

	@Override
	protected void handleCloseFrame(ChannelHandlerContext ctx, CloseWebSocketFrame frame) {
		frame.release();
		ctx.close();
	}
}
