/*
 * Adapts a Netty pipeline between WebSocket frames and plain payloads. Inbound, full HTTP requests
 * go to the subclass's handleHttpRequest, frames are unwrapped so later handlers get a ByteBuf for
 * binary and a String for text, and other messages pass on unchanged. Outbound, Strings and
 * ByteBufs are wrapped into text and binary frames.
 */
package midas.core.network.websocket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelOutboundHandler;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WebSocketHandler extends ChannelDuplexHandler implements ChannelInboundHandler, ChannelOutboundHandler {

	private static final Logger log = LoggerFactory.getLogger(WebSocketHandler.class);
	
	@Override
	public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
		if (msg instanceof FullHttpRequest) {
			handleHttpRequest(ctx, (FullHttpRequest) msg);
		} else if (msg instanceof WebSocketFrame) {
			unwrapWebSocketFrame(ctx, (WebSocketFrame) msg);
		} else {
			// Anything that is neither an HTTP request nor a frame is passed on untouched and is
			// not released here.
			ctx.fireChannelRead(msg);
		}
	}

	@Override
	public void write(final ChannelHandlerContext ctx, final Object msg, final ChannelPromise promise) throws Exception {
		Object o = null;
		
		if (msg instanceof String) {
			o = new TextWebSocketFrame((String) msg);
		} else if (msg instanceof ByteBuf) {
			o = new BinaryWebSocketFrame((ByteBuf) msg);
		} 
		
		if (o != null) {
			ctx.write(o, promise);
		} else {
			// Other objects, including frames already built upstream, are written as they are.
			ctx.write(msg, promise);
		}
	}

	protected void unwrapWebSocketFrame(final ChannelHandlerContext ctx, final WebSocketFrame frame) {
		if (frame instanceof CloseWebSocketFrame) {
			handleCloseFrame(ctx, (CloseWebSocketFrame) frame);
			// Returns before the release below, so handleCloseFrame receives the close frame still
			// unreleased.
			return;
		}
		
		if (frame instanceof PingWebSocketFrame) {
			// The pong reuses the ping's buffer; retain adds the reference that the release below
			// drops, leaving one for the pong's write.
			ctx.channel().write(new PongWebSocketFrame(frame.content().retain()));
		} else if (frame instanceof BinaryWebSocketFrame) {
			// the content goes on to the protocol, which releases it
			ctx.fireChannelRead(((BinaryWebSocketFrame) frame).content());
			return;
		} else if (frame instanceof TextWebSocketFrame) {
			// text() decodes the payload into a String, so the frame itself can be released below.
			ctx.fireChannelRead(((TextWebSocketFrame) frame).text());
		} 
		frame.release();
	}
	
	protected abstract void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest req);

	protected abstract void handleCloseFrame(final ChannelHandlerContext ctx, final CloseWebSocketFrame frame);

	
}
