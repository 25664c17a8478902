package midas.core.network;

import com.google.inject.Inject;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelOutboundHandler;
import io.netty.channel.ChannelPromise;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midas.core.config.Capabilities;
import midas.core.config.module.ConfigurationStore;
import midas.core.network.codecs.GenericJsonCodec;
import midas.core.network.codecs.ICodec;
import midas.core.network.codecs.SerializingCodec;
import midas.core.profiler.Health;
import midas.core.service.ChatPipe;
import midas.core.service.Collocutor;
import midas.core.service.Facet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A FacetedProtocol defines how messages are encoded/decoded for
 * facet selecting channels. It processes input buffers calling codecs according
 * to the facet's type.
 */
public class FacetedProtocol extends ChannelDuplexHandler implements ChannelInboundHandler, ChannelOutboundHandler {

	private static final Logger log = LoggerFactory.getLogger(FacetedProtocol.class);
	private final Object credentials;
	private Channel channel;
	/**
	 * Codecs identified by their facet. The buffers facet uses
	 * {@link SerializingCodec}, all other facets use {@link GenericJsonCodec}.
	 */
	private Map<Facet, ICodec> facetCodecs;
	private Collocutor collocutor;

	/**
	 * Record containing local variables passed via member variables instead of
	 * function parameters.
	 */
	private static class ReadState {
		private MessageState state;
		private ICodec codec;
		private Facet facet;
		private ChatPipe subject;
		private byte[] bytes;
		private int length;
		public int readIndex;
		public boolean hasError = false;

		public ReadState() {
			reset();
		}

		private void reset() {
			this.state = MessageState.FACET;
			this.hasError = false;
			this.codec = null;
			this.facet = null;
			this.subject = null;
			this.bytes = null;
			this.length = 0;
			this.readIndex = 0;
		}
	}

	private ReadState readState;
	private final PooledByteBufAllocator allocator = new PooledByteBufAllocator();

	/**
	 * Constructor for this client/server
	 * 
	 * @param credentials
	 *            the credentials of the connection, used in log output
	 * @param facetIds
	 *            the facets to register codecs for
	 * @param config
	 *            the configuration passed to the codecs
	 */
	@Inject
	public FacetedProtocol(Object credentials, List<Facet> facetIds, ConfigurationStore config) {
		super();
		// Starts as connected with the lifecycle capability. Its sends are routed back through
		// this protocol.
		collocutor = new Collocutor() {
			{
				this.add(Capabilities.LIFECYCLE);
				this.isConnected = true;
			}

			@Override
			public void send(Facet facet, Object message) {
				FacetedProtocol.this.send(facet, message);
			}

			@Override
			public String toString() {
				// Requires setChannel to have been called first.
				return FacetedProtocol.this.channel.remoteAddress().toString();
			}
		};
		this.credentials = credentials;
		this.facetCodecs = new HashMap<>();
		for (Facet facetId : facetIds) {
			if (facetId.equals(Capabilities.BUFFERS)) {
				facetCodecs.put(facetId, new SerializingCodec(config));
			} else {
				facetCodecs.put(facetId, new GenericJsonCodec<>(config, MDMessage.class));
			}
		}
		readState = new ReadState();

	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
	}

	/**
	 * Parses incoming bytes into messages and passes each complete message to
	 * the pipe of its facet.
	 */
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

		ByteBuf buffer = (ByteBuf) msg;
		/*
		 * this is an event driven state machine, it will pass through the same
		 * method over and over again, advancing the machine as new data is
		 * available
		 */

		try {
		// Frame layout, matching send: 1 byte facet id, 4 byte length, then the payload.
		while (buffer.readableBytes() > 0) {
			try {

				switch (this.readState.state) {
				// There is no break here. A case falls through to the next one as soon as its part
				// of the frame has been read.
				case FACET: {
					if (buffer.readableBytes() == 0)
						return;

					byte facetId = buffer.readByte();
					Facet activeFacet = this.readState.facet = Facet.get(facetId);
					this.readState.subject = this.collocutor.getPipe(activeFacet);
					if (readState.subject == null) {
						log.error("No registered pipe for facet " + facetId);
						// A frame with an unknown facet or pipe is still read to its end, then
						// dropped. This keeps the stream aligned on frame boundaries.
						readState.hasError = true;
					}
					this.readState.codec = facetCodecs.get(activeFacet);
					if (activeFacet == null) {
						log.error("No facet with id " + facetId);
						readState.hasError = true;
					}
					// next read the message length
					this.readState.state = MessageState.LENGTH;
				}
				case LENGTH: {
					if (buffer.readableBytes() < 4)
						return;
					int len = buffer.readInt();
					if (len < 0) {
						log.error("Invalid message length " + len + ((this.readState.facet == null) ? "" : (" for facet " + this.readState.facet)));
						this.readState.reset();
						ctx.close();
						return;
					}

					this.readState.length = len;
					// the message buffer grows as the message data arrives
					this.readState.bytes = new byte[Math.min(len, buffer.readableBytes())];
					this.readState.readIndex = 0;
					this.readState.state = MessageState.MESSAGE;
				}
				case MESSAGE: {
					// how much more data do we need?
					int bytesRemaining = this.readState.length - this.readState.readIndex;

					// can't read any more , just schedule
					if (buffer.readableBytes() == 0) {
						return;
					}
					// figure out how much to read
					int bytesToRead = Math.min(buffer.readableBytes(), bytesRemaining);
					int required = this.readState.readIndex + bytesToRead;
					if (required > this.readState.bytes.length) {
						// Grows by doubling, capped at the declared length, or to exactly what is
						// needed if that is more. Continuing the example, 1500 more bytes need
						// 2500, doubling gives 2000, so the array becomes 2500.
						int grown = (int) Math.min(this.readState.length, 2L * this.readState.bytes.length);
						this.readState.bytes = Arrays.copyOf(this.readState.bytes, Math.max(required, grown));
					}
					// read into buffer
					buffer.readBytes(this.readState.bytes, this.readState.readIndex, bytesToRead);
					// account for bytes read
					this.readState.readIndex += bytesToRead;
					// check if the bytes we need to complete the current field
					// are available
					if (this.readState.readIndex >= this.readState.length) {
						// we have all bytes for the message, parse it
						if (!this.readState.hasError) {
							Object message = this.readState.codec.read(this.readState.bytes);
							if (log.isTraceEnabled())
								log.trace("Read [{}] <<< {}: [{}]", this.credentials, this.readState.facet, message);
							// finally pass the message for processing
							this.readState.subject.fireChat(message);
						} else {
							log.warn("Failed to read network message");
						}
						// clean for the next message
						this.readState.reset();
					}
					break;
				}
				default:
					throw new IllegalStateException("Unknown state " + this.readState.state);
				}

			} catch (Exception e) {
				// The exception marks the current frame as failed instead of ending the loop. The
				// frame is dropped when its last byte arrives and reset runs.
				log.error("Error while reading network message" + ((this.readState.facet == null) ? "" : (" for facet " + this.readState.facet)), e);
				this.readState.hasError = true;
			}
		}
		} finally {
			// This handler consumes the buffer, so it releases it even when parsing fails.
			buffer.release();
		}
	}

	/**
	 * Passes outgoing messages on unchanged.
	 */
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		ctx.write(msg, promise);
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		// A connection closed by the peer is logged at info level only. The channel is closed in
		// every case.
		if (cause.getMessage() != null && cause.getMessage().startsWith("An existing connection was forcibly closed")) {
			// the client disconnected without sending a disconnect message
			// nothing special to do
			log.info("Client channel is closed due to error. ");
		} else
			log.error("Communication error occured.", new Exception(cause));
		// make sure the channel is closed
		ctx.close();
	}

	/**
	 * Sends a message through this protocol. Writes the facetId, the lengths
	 * and the message to the outputstream of {@link #channel}.
	 */
	private void send(Facet facet, Object msg) {
		ByteBuf writeBuffer = null;
		try {
			if (log.isTraceEnabled())
				log.trace("Send [{}] >>> {}: [{}]", this.credentials, facet, msg);
			// get the encoded msg and its length
			ICodec codec = this.facetCodecs.get(facet);
			if (codec == null) {
				throw new IllegalArgumentException("Cannod write message: facet " + facet + " not registered.");
			}
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			codec.write(msg, outputStream);
			byte[] msgBytes = outputStream.toByteArray();
			// Five extra bytes: one for the facet id and four for the length.
			writeBuffer = Unpooled.buffer(msgBytes.length + 5);
			writeBuffer.writeByte(facet.id());
			writeBuffer.writeInt(msgBytes.length);
			writeBuffer.writeBytes(msgBytes);
			// The retain balances the release in finally, so the buffer survives until
			// writeAndFlush has released it.
			writeBuffer.retain();
			this.channel.writeAndFlush(writeBuffer);
		} catch (Exception e) {
			Health.ioException(e);
		} finally {
			if (writeBuffer != null) {
				writeBuffer.release();
			}
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		// Tells the collocutor the connection is gone.
		this.collocutor.disconnect();
	}

	public void stop() {
		this.channel.close();
	}

	public static enum MessageState {
		FACET, LENGTH, MESSAGE
	}

	public Collocutor getCollocutor() {
		return this.collocutor;
	}

}
