/*
 * Opens one websocket connection to a server over Netty and hands the channel to a handler that
 * logs in as the configured client type. connect builds the websocket URI from the host name, port
 * and the server's websocket path. It adds an HTTP codec, an aggregator and the websocket handler
 * to each new channel, then waits only until the TCP connection is up. connectBlocking then waits
 * on this object's monitor, so the caller stays blocked until other code calls notify on this
 * client. The event loop group and connect future are kept in fields so that disconnect can close
 * the channel and release the threads, which requires a successful connect first.
 */
package midas.core.network.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import midas.core.network.auth.MCAuth;
import midas.core.network.server.ServerNetworkConfig;
import midas.core.network.websocket.WebSocketClientHandler;
import midas.core.profiler.Health;
import midas.core.service.IChatHub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a websocket connection to a server and authenticates on it.
 */
public class NettyClient {
    private static final Logger log = LoggerFactory.getLogger(NettyClient.class);
    /**
     * Largest websocket frame payload accepted by the handshaker, 1000000000 bytes.
     */
    public static final int MAX_FRAME_SIZE = 1000000000;
    private EventLoopGroup workerGroup;
    private IChatHub hub;
    private ChannelFuture future;
    private MCAuth.Type clientType;

    public NettyClient(MCAuth.Type type, IChatHub hub) {
        this.clientType = type;
        this.hub = hub;

    }

    /**
     * Connects, then blocks the current thread until this client is notified.
     */
    public void connectBlocking(InetAddress address, int port, String clientId) {
        connect(address, port, clientId);
        synchronized (this) {
            try {
                // wait releases the monitor entered just above; this class never calls notify, so
                // the wakeup must come from code that holds the same object. An interrupt is
                // reported to Health and the method returns.
                this.wait();
            } catch (InterruptedException e) {
                Health.ioException(e);
            }
        }
    }

    public void connect(InetAddress address, int port, String clientId) {
        // Each connect call creates a fresh worker group; the failure path below shuts it down,
        // and on success it lives until disconnect.
        workerGroup = new NioEventLoopGroup();

        URI uri = null;
        try {
            log.trace("Trying to connect to " + address.getHostName() + ":" + port + "...");
            // For a host name and port 8080, this gives an http URI on that host and port whose
            // path is the websocket path, which is the form the handshaker takes.
            uri = new URL("http", address.getHostName(), port, ServerNetworkConfig.WEBSOCKET_PATH).toURI();
        } catch (MalformedURLException | URISyntaxException e) {

            e.printStackTrace();
        }
        NettyClientAuthenticator authenticator = new NettyClientAuthenticator(
                this.clientType, clientId,
                this.hub);
        // The handshaker uses websocket version 13 with no subprotocol, extensions not allowed, no
        // extra headers and the frame limit above; the authenticator is handed to the websocket
        // handler.
        WebSocketClientHandler handler = new WebSocketClientHandler(
                WebSocketClientHandshakerFactory.newHandshaker(uri,
                        WebSocketVersion.V13, null, false, HttpHeaders.EMPTY_HEADERS,
                        MAX_FRAME_SIZE), authenticator);

        try {
            Bootstrap b = new Bootstrap();
            b.group(workerGroup);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    pipeline.addLast("http-codec", new HttpClientCodec());
                    // Merges HTTP parts with up to 65536 bytes of content into one full message,
                    // so the websocket handler gets the handshake response whole.
                    pipeline.addLast("aggregator", new HttpObjectAggregator(65536));
                    pipeline.addLast("ws-handler", handler);
                }
            });

            // sync blocks until the TCP connect completes and rethrows its failure; the websocket
            // handshake and login go on asynchronously after this returns.
            future = b.connect(address, port).sync();
            log.debug("Connected to server {}", future.channel().remoteAddress());
        } catch (Exception e) {
            // On failure, this closes any channel that was opened and releases the worker threads
            // before the cause is wrapped and rethrown.
            if (future != null) {
                future.channel().close();
            }
            workerGroup.shutdownGracefully();
            throw new RuntimeException("Failed to connect.", e);
        }
    }

    public void disconnect() {
        future.channel().close();
        workerGroup.shutdownGracefully();

    }

}
