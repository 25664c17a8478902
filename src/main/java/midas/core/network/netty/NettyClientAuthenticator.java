/*
 * Runs the client's side of the login exchange on a newly connected channel. On activation it
 * sends the client type and id as one JSON line, then reads the next inbound message as the
 * server's JSON login result. On success it removes itself from the pipeline and installs the
 * protocol that the hub returns for this client id. One second later it announces this side's
 * capabilities and asks the other side for its own.
 */
package midas.core.network.netty;

import com.google.gson.Gson;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

import midas.core.config.Capabilities;
import midas.core.network.FacetedProtocol;
import midas.core.network.auth.MCAuth;
import midas.core.network.auth.MSAuthResult;
import midas.core.network.lifecycle.CapsSyncRequestMessage;
import midas.core.network.lifecycle.CapsUpdateMessage;
import midas.core.service.Collocutor;
import midas.core.service.IChatHub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyClientAuthenticator extends ChannelInboundHandlerAdapter {
	private enum ClientState {
		STARTED, CONNECTED, GAME_REQUESTED, GAME_READY, INGAME
	};

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	MCAuth.Type clientType;
	ClientState state = ClientState.STARTED;
	private final String clientId;
	private IChatHub hub;
	private Gson gson = new Gson();

	public NettyClientAuthenticator(MCAuth.Type type, String clientId,
			IChatHub hub) {
		this.clientType = type;
		this.clientId = clientId;
		this.hub = hub;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		String authMessage = gson.toJson(new MCAuth(clientType, clientId));
		// The trailing CRLF ends the line, and the whole line is one JSON object.
		ctx.channel().writeAndFlush(authMessage + "\r\n");
	}

	@Override
	synchronized public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		// The message must already be a String; any other type fails here with a
		// ClassCastException.
		String jsonStr = (String) msg;
		if (!doAuth(jsonStr, ctx)) {
			ctx.close();
			return;
		}
		// This handler is removed before the protocol is added, so later messages go to the
		// protocol and are not parsed as login results again.
		ctx.pipeline().remove(this);
		FacetedProtocol protocol = hub.connect(clientId);
		protocol.setChannel(ctx.channel());
		ctx.pipeline().addLast(protocol);

		Collocutor collocutor = protocol.getCollocutor();
		// The task runs on the channel's event loop one second later: postConnect first, then a
		// broadcast of this side's capability facets, then a request for the other side's.
		ctx.executor().schedule(() -> {
			hub.postConnect(collocutor);
			hub.broadcastToRemote(Capabilities.LIFECYCLE,
					new CapsUpdateMessage(hub.getCapabilities().getFacets()));
			hub.broadcastToRemote(Capabilities.LIFECYCLE, new CapsSyncRequestMessage());
		}, 1000, TimeUnit.MILLISECONDS);
	}

	private boolean doAuth(String jsonStr, ChannelHandlerContext ctx) {
		MSAuthResult result = gson.fromJson(jsonStr, MSAuthResult.class);
		// A failed result closes the connection and leaves the state unchanged; only success moves
		// it to CONNECTED.
		if (!result.isOk()) {
			log.error("Auth failed: " + result);
			ctx.close();
			return false;
		}
		state = ClientState.CONNECTED;
		log.debug("Successfully logged into server.");
		return true;
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		super.exceptionCaught(ctx, cause);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		ctx.fireChannelInactive();
		ctx.close();
		log.info("Disconnected from server");
		// Losing the server connection ends the whole process with exit code 0, after the inactive
		// event has been passed down the pipeline.
		System.exit(0);
	}
}
