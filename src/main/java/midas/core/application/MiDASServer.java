/*
 * Builds a Guice injector from a capabilities module. start pulls the stores, the chat hub and the
 * Netty server from it and initialises them in that order. terminate stops them in reverse order.
 * main sets up the environment first, then registers terminate as a shutdown hook once start has
 * returned.
 */
package midas.core.application;

import com.google.inject.Guice;
import com.google.inject.Injector;

import midas.core.Environment;
import midas.core.PojoEnvironment;
import midas.core.config.Capabilities;
import midas.core.network.netty.NettyServer;
import midas.core.service.IChatHub;
import midas.core.store.IStores;

/**
 * The MiDAS server: its stores, its hub and the network service clients connect to.
 */
public class MiDASServer implements MiDASApplication {

	private final Injector injector;
	private IStores stores;
	private IChatHub hub;
	private NettyServer server;

	public MiDASServer(Capabilities capabilities) {
		this.injector = Guice.createInjector(capabilities);
	}

	@Override
	public void start() {
		// The network server is initialised last, after the stores and hub it depends on.
		stores = injector.getInstance(IStores.class);
		stores.init();
		hub = injector.getInstance(IChatHub.class);
		hub.init();
		server = injector.getInstance(NettyServer.class);
		server.init();
	}

	@Override
	public void terminate() {
		// Needs start to have run first, because these fields stay null until then.
		server.terminate();
		hub.terminate();
		stores.terminate();
	}

	public Injector getInjector() {
		return injector;
	}

	public static void main(String... args) {
		Environment.init(new PojoEnvironment());
		MiDASServer midas = new MiDASServer(new ServerCapabilities());
		midas.start();
		PojoEnvironment.attachShutdownHook(midas::terminate);
	}
}
