/*
 * Handles the first message on each new client channel as a JSON login request. The id in that
 * request is used as the credentials, and the hub returns either a protocol for it or null. Every
 * outcome is answered with a JSON result line: failures close the channel, while success replaces
 * this handler with the client's protocol and schedules postConnect one second later. One instance
 * is shared by all channels, and its fields hold nothing per connection.
 */
package midas.core.network.netty;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.TimeUnit;

import midas.core.network.FacetedProtocol;
import midas.core.network.auth.MCAuth;
import midas.core.network.auth.MSAuthResult;
import midas.core.service.ChatHub;
import midas.core.service.Collocutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client authenticator.
 *
 */
@ChannelHandler.Sharable
@Singleton
public class NettyServerAuthenticator extends ChannelInboundHandlerAdapter{
	private final static Logger log = LoggerFactory.getLogger(NettyServerAuthenticator.class);

	public final static String NAME = "auth";

	private final Gson gson;

	private ChatHub hub;

	@Inject
	public NettyServerAuthenticator(ChatHub hub) {
		this.hub = hub;
		this.gson = new Gson();
	}

	@Override
	public final void channelActive(ChannelHandlerContext ctx) throws Exception {
		log.trace("Client channel is open and waiting for authentication: {}",
				ctx.channel().remoteAddress().toString());
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		String messageStr = (String) msg;
		// Declared outside the try so that the success path below can use the id.
		Object credentials = null;
		try {
			MCAuth message = gson.fromJson(messageStr, MCAuth.class);
			credentials = doAuthenticate(message);
			// Only a null id is rejected here; doAuthenticate accepts any other id.
			if (credentials == null) {
				log.warn("Auth failed: unknown login (id {})", message.getId());
				writeAuthResult(ctx, MSAuthResult.FAILED_UNKNOWN_LOGIN);
				return;
			}

		} catch (Exception e) {
			// Malformed JSON and any other failure while parsing or checking the request are
			// answered as a server error.
			log.warn("Auth failed", e);
			writeAuthResult(ctx, MSAuthResult.FAILED_SERVER_ERROR);
			return;

		} finally {
			// release acts only on reference-counted messages, so for a plain String it does
			// nothing.
			ReferenceCountUtil.release(msg);
		}

		log.debug("Client {} was succesfully authenticated",
				credentials);

		FacetedProtocol protocol = hub.connect(credentials);
		// A null protocol from the hub is treated as the same id being logged in already, and the
		// login is refused.
		if (protocol == null) {
			log.warn("Auth failed: {} already logged in", credentials);
			writeAuthResult(ctx,
					MSAuthResult.FAILED_ALREADY_LOGGED_IN);
			return;
		}
		protocol.setChannel(ctx.channel());
		writeAuthResult(ctx, MSAuthResult.OK);
		linkClientProtocol(ctx, protocol);
		Collocutor collocutor = protocol.getCollocutor();
		// postConnect runs one second later on the channel's event loop, not inside this read.
		ctx.executor().schedule(() -> hub.postConnect(collocutor), 1000, TimeUnit.MILLISECONDS);
	}

	protected void linkClientProtocol(ChannelHandlerContext ctx,
			FacetedProtocol protocol) {
		ctx.pipeline().remove(this);
		ctx.pipeline().addLast(protocol);
	}

	private Object doAuthenticate(MCAuth message) {
		return message.getId();
	}

	private void writeAuthResult(ChannelHandlerContext ctx,
			MSAuthResult result) {
		// Every result, OK included, is sent as one JSON line ending in CRLF; for a failed result
		// the channel is closed after the write has been queued.
		ctx.writeAndFlush(gson.toJson(result) + "\r\n");

		if (!result.isOk()) {
			log.debug("Auth failed: terminating client connection.");
			ctx.close();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		super.exceptionCaught(ctx, cause);
	}
}
