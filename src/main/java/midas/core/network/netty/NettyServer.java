/*
 * Runs the server-side listener. init sets up a Netty server bootstrap whose accepted channels are
 * prepared by the websocket initializer, then starts a named thread that binds the configured
 * port. init waits on this object's monitor until run reports whether binding succeeded or failed,
 * so init returns only once the outcome is known. After a successful bind, run keeps that thread
 * blocked until the server channel closes, then shuts down both event loop groups.
 */
package midas.core.network.netty;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.ThreadFactory;

import midas.core.network.NetworkService;
import midas.core.network.server.ServerNetworkConfig;
import midas.core.network.websocket.WebSocketServerInitializer;
import midas.core.profiler.Health;
import midas.core.service.ChatHub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class NettyServer implements Runnable, NetworkService {
	private static final Logger log = LoggerFactory.getLogger(NettyServer.class);
	private final ServerNetworkConfig config;
	private ServerBootstrap bootstrap;
	private ChannelFuture channel;
	private final static String NAME = "MiDAS network";

	private ChatHub hub;

	@Inject
	public NettyServer(ServerNetworkConfig config, ChatHub hub) {
		this.hub = hub;
		this.config = config;
		// Sets a JVM-wide system property each time this service is constructed.
		System.setProperty("play.websocket.buffer.limit", "10000000");
	}

	/**
	 * Initialize and start listening for incoming client connections.
	 */
	public void init() {
		log.debug("Starting networking thread...");
		ThreadFactory threadFactory = new DefaultThreadFactory(NAME);
		// A thread count of zero asks Netty for its default count; both groups share one factory,
		// so all their threads carry the same name.
		EventLoopGroup bossGroup = new NioEventLoopGroup(0, threadFactory);
		EventLoopGroup workerGroup = new NioEventLoopGroup(0, threadFactory);
		bootstrap = new ServerBootstrap();
		bootstrap.group(bossGroup, workerGroup);
		bootstrap.channel(NioServerSocketChannel.class);
		bootstrap.childHandler(new WebSocketServerInitializer(hub));
		bootstrap.option(ChannelOption.SO_BACKLOG, 128);
		bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true);

		// The thread starts while this thread holds the monitor, and run cannot notify until wait
		// releases it, so the wakeup cannot be lost.
		synchronized (this) {
			new Thread(this, NAME).start();
			try {
				wait();
			} catch (InterruptedException e) {
				Health.ioException(e);
			}
		}
	}

    @Override
    public void run() {
    	int port = config.getPort();
        try {
            // bind is waited on here, so a port that is already taken throws and goes to the catch
            // block.
            channel = bootstrap.bind(port).sync();
            log.info("Ready to receive connections on port {}.", port);
            // Tells init that the port is bound; this thread then blocks until the server channel
            // closes.
            synchronized (this) { this.notify(); }
            channel.channel().closeFuture().sync();

        } catch (Exception e) {
            // init is woken on failure as well, otherwise it would wait forever; the error then
            // goes to Health as a kernel panic, and terminate is skipped.
            synchronized (this) {
                this.notify();
            }

        	Health.kernelPanic("Failed to bind port " + config.getPort(), e);
        	return;

        }
        terminate();
        log.debug("Networking thread is terminated.");
    }

    public void terminate() {
    	log.debug("Shutting down networking thread...");
        // group() returns the parent group that accepts connections, and childGroup serves the
        // accepted channels; both shut down gracefully, and this method does not wait for them.
        bootstrap.group().shutdownGracefully();
        bootstrap.config().childGroup().shutdownGracefully();
        log.debug("Networking thread was shut down.");
    }

}
