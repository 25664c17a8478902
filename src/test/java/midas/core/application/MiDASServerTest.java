/*
 * Starts one MiDAS server in a temporary home for the whole class and drives it from client
 * programs connected over loopback, along with a few in-process checks of codecs, buffer release
 * and the environment. Each Client builds its own ChatHub, attaches one Replies collector per
 * facet and then connects. A test waits for a facet's server collocutor, sends a request on it and
 * polls that facet's collector for the matching reply. All tests share the static server and its
 * ConfigurationStore, so each client logs in under its own id and each test puts objects with ids
 * of its own.
 */
package midas.core.application;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import midas.core.Environment;
import midas.core.PojoEnvironment;
import midas.core.TestHome;
import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.facet.CatalogSyncRequestMessage;
import midas.core.catalog.facet.CatalogUpdateMessage;
import midas.core.catalog.grid.GridID;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.MeasuredGrid2DBuffer;
import midas.core.config.Capabilities;
import midas.core.config.facet.ConfigurationPutRequestMessage;
import midas.core.config.facet.ConfigurationRemoveRequestMessage;
import midas.core.config.facet.ConfigurationSyncRequestMessage;
import midas.core.config.facet.ConfigurationUpdateMessage;
import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.MDConfigObject;
import midas.core.network.FacetedProtocol;
import midas.core.network.MDMessage;
import midas.core.network.auth.MCAuth;
import midas.core.network.codecs.GenericJsonCodec;
import midas.core.network.codecs.SerializingCodec;
import midas.core.network.lifecycle.CapsSyncRequestMessage;
import midas.core.network.netty.NettyClient;
import midas.core.network.netty.NettyClientAuthenticator;
import midas.core.network.websocket.WebSocketHandler;
import midas.core.service.ChatHub;
import midas.core.service.Collocutor;
import midas.core.service.Facet;
import midas.core.service.FacetListener;
import midas.core.service.IChatHub;
import midas.core.service.MessagesHandler;
import midas.core.spatial.AOI;
import midas.core.spatial.ProductID;
import midas.core.store.IStores;
import midas.core.store.config.LogisticOrder;
import midas.core.store.facet.BufferRequestMessage;
import midas.core.store.facet.BufferResponseMessage;
import midas.core.store.file.JOGridSubstrate;
import midas.core.store.grid.GridStore;
import midas.core.util.MDUnits;

/** The server as MiDASServer starts it, and a client program's side of each facet over loopback. */
class MiDASServerTest {

	/**
	 * The port that clients, raw sockets and the bare websocket client connect to; the server
	 * started in start() has to listen on it, as startFindsTheConfigTypesAndListens checks.
	 */
	static final int PORT = 4243;
	/**
	 * One hour in milliseconds, 3,600,000, used for pivot offsets, sync windows and an operative
	 * interval.
	 */
	static final long HOUR = 3600 * 1000L;
	/**
	 * Set once by start() and shared by every test; config is the server's own store taken from
	 * its injector, so client hubs, direct puts and server pushes all work on the same objects.
	 */
	static File home;
	static MiDASServer server;
	static ConfigurationStore config;

	/** A client program's capabilities: the facets it speaks. */
	static class ClientCapabilities extends Capabilities {
		@Override
		public void initFacets() {
			// The four facets a client speaks; Replies later attach to CONFIGURATION, CATALOG and
			// BUFFERS, while LIFECYCLE gets no collector.
			bindFacet(LIFECYCLE, null);
			bindFacet(CONFIGURATION, null);
			bindFacet(CATALOG, null);
			bindFacet(BUFFERS, null);
		}
	}

	/** Collects the replies of one facet, and the server's collocutor when the facet becomes available. */
	static class Replies extends MessagesHandler<MDMessage> {
		/**
		 * Every message of a registered type, in arrival order; next() takes from it and drops
		 * what does not match, so a skipped reply is gone for later calls.
		 */
		final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		/**
		 * Receives the collocutor each time this facet becomes available; collocutor() takes one
		 * per call.
		 */
		final BlockingQueue<Collocutor> server = new LinkedBlockingQueue<>();

		/**
		 * Registers one handler per type that only queues the message and ignores the collocutor
		 * it comes with.
		 */
		Replies(IChatHub hub, Facet facet, Class<? extends MDMessage>... types) {
			super(hub, facet);
			for (Class<? extends MDMessage> type : types)
				addHandler(type, (colloc, message) -> received.add(message));
		}

		@Override
		public void facetAvailable(Facet facet, Collocutor collocutor) {
			super.facetAvailable(facet, collocutor);
			// The availability notice also arrives for other facets, so only this handler's facet
			// is queued; the super call keeps the base handling for all of them.
			if (facet().equals(facet))
				server.add(collocutor);
		}

		Collocutor collocutor() throws InterruptedException {
			// Waits up to 20 seconds and then fails with the facet's name instead of handing back
			// null.
			Collocutor colloc = server.poll(20, TimeUnit.SECONDS);
			assertNotNull(colloc, "facet " + facet() + " never became available");
			return colloc;
		}

		/** The next reply that matches, skipping the others. */
		<T> T next(Class<T> type, Predicate<T> matching) throws InterruptedException {
			// Each poll waits up to 30 seconds, and the wait starts over after every skipped
			// message, so the total can run longer while unrelated replies keep arriving.
			for (Object message; (message = received.poll(30, TimeUnit.SECONDS)) != null;)
				if (type.isInstance(message) && matching.test(type.cast(message)))
					return type.cast(message);
			// fail always throws; its generic return type only lets the method compile.
			return fail("no matching " + type.getSimpleName() + " received");
		}
	}

	/**
	 * One client program: its own hub, one collector per facet, and a Netty connection logged in
	 * under the given id.
	 */
	static class Client {
		final ChatHub hub;
		final NettyClient netty;
		final Replies configuration, catalog, buffers;

		Client(String id) {
			Capabilities capabilities = new ClientCapabilities();
			// Facets are bound before the hub is built on them.
			capabilities.initFacets();
			// The hub shares the server's ConfigurationStore, which is the only one in this JVM.
			hub = new ChatHub(capabilities, config);
			// The collectors are created before connect, so they exist when the connection
			// announces its facets.
			configuration = new Replies(hub, Capabilities.CONFIGURATION, ConfigurationUpdateMessage.class);
			catalog = new Replies(hub, Capabilities.CATALOG, CatalogUpdateMessage.class);
			buffers = new Replies(hub, Capabilities.BUFFERS, BufferResponseMessage.class);
			netty = new NettyClient(MCAuth.Type.CLIENT, hub);
			netty.connect(InetAddress.getLoopbackAddress(), PORT, id);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Sets midas.home and the environment first, so the server starts inside the temporary
		// home; the store is fetched only after start().
		home = TestHome.init();
		server = new MiDASServer(new ServerCapabilities());
		server.start();
		config = server.getInjector().getInstance(ConfigurationStore.class);
	}

	/** Terminating the server also closes the connections it accepted. */
	@AfterAll
	static void stop() throws Exception {
		// A raw socket opened before termination stands for a connection the server accepted.
		try (java.net.Socket socket = new java.net.Socket(InetAddress.getLoopbackAddress(), PORT)) {
			// A read that gets no answer throws after 10 seconds instead of hanging the run.
			socket.setSoTimeout(10000);
			// Gives the server time to accept the socket before it terminates.
			Thread.sleep(200);
			server.terminate();
			// -1 is end of stream, which read returns only once the server side has closed the
			// connection.
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	@Test
	void startFindsTheConfigTypesAndListens() throws Exception {
		// Exactly eight configuration types are expected at start, so adding or removing one
		// changes this count; the message prints the set on failure.
		assertEquals(8, config.getTypes().size(), config.getTypes().toString());
		assertTrue(config.getTypes().contains(AOI.class));
		// A plain TCP connect is enough to show the server listens.
		try (java.net.Socket socket = new java.net.Socket(InetAddress.getLoopbackAddress(), PORT)) {
			assertTrue(socket.isConnected());
		}
	}

	@Test
	void loginExchangesFacetsRefusesADuplicateAndDropsAClientThatLeaves() throws Exception {
		// Records "+facet" and "-facet" from the server's hub; the listener is never removed, so
		// it also hears other tests' clients, and poll() skips their entries.
		BlockingQueue<String> serverSide = new LinkedBlockingQueue<>();
		server.getInjector().getInstance(IChatHub.class).addListener(new FacetListener() {
			public void facetAvailable(Facet facet, Collocutor collocutor) {
				serverSide.add("+" + facet);
			}

			public void facetUnavailable(Facet facet, Collocutor collocutor) {
				serverSide.add("-" + facet);
			}
		});
		Client client = new Client("login");
		// The client waits for all three of its collected facets before the server side is
		// checked.
		client.configuration.collocutor();
		client.catalog.collocutor();
		client.buffers.collocutor();
		assertEquals("+" + Capabilities.CONFIGURATION, poll(serverSide, "+" + Capabilities.CONFIGURATION));

		// A second login under an id that is still connected is refused; the answer is compared
		// with the enum name of that result.
		assertEquals("FAILED_ALREADY_LOGGED_IN", loginAnswer("login"));

		// a client that leaves logs in again at once (a refused client program would exit)
		for (int i = 0; i < 3; i++) {
			client.netty.disconnect();
			client = new Client("login");
			client.configuration.collocutor();
		}
		client.netty.disconnect();
		// After the last client leaves, the server reports CONFIGURATION unavailable.
		assertEquals("-" + Capabilities.CONFIGURATION, poll(serverSide, "-" + Capabilities.CONFIGURATION));
	}

	/**
	 * Returns the expected entry, or null once 10 seconds pass with nothing new; other entries are
	 * dropped, and a null fails the caller's assertEquals.
	 */
	private static String poll(BlockingQueue<String> queue, String expected) throws InterruptedException {
		for (String s; (s = queue.poll(10, TimeUnit.SECONDS)) != null;)
			if (s.equals(expected))
				return s;
		return null;
	}

	/** Logs in with a bare websocket client and returns the server's answer. */
	private static String loginAnswer(String id) throws Exception {
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		// Overrides channelRead to keep only the first message and close, and channelInactive to
		// do nothing, so the base handler's reaction to the close never runs.
		NettyClientAuthenticator authenticator = new NettyClientAuthenticator(MCAuth.Type.CLIENT, id, null) {
			@Override
			public void channelRead(ChannelHandlerContext ctx, Object msg) {
				answers.add(((String) msg).trim());
				ctx.close();
			}

			@Override
			public void channelInactive(ChannelHandlerContext ctx) {
			}
		};
		// A one-thread event loop just for this login, shut down in the finally block.
		NioEventLoopGroup group = new NioEventLoopGroup(1);
		try {
			new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch) {
					// An HTTP codec, an aggregator of up to 65536 bytes for the handshake
					// response, then a websocket client handler with the same frame size limit as
					// NettyClient, handing messages to the authenticator.
					ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(65536),
							new midas.core.network.websocket.WebSocketClientHandler(
									WebSocketClientHandshakerFactory.newHandshaker(URI.create("ws://localhost:" + PORT + "/websocket"),
											WebSocketVersion.V13, null, false, HttpHeaders.EMPTY_HEADERS, NettyClient.MAX_FRAME_SIZE),
									authenticator));
				}
			}).connect(InetAddress.getLoopbackAddress(), PORT).sync();
			String answer = answers.poll(10, TimeUnit.SECONDS);
			// Quotes are stripped, so a quoted answer such as "OK" compares as OK; null means no
			// answer arrived within 10 seconds.
			return answer == null ? null : answer.replace("\"", "");
		} finally {
			group.shutdownGracefully();
		}
	}

	@Test
	void configurationSyncPutRemoveAndPush() throws Exception {
		// Put directly on the server before the client connects, so the sync below must already
		// contain it.
		config.putInstance(new AOI("stored", 40, 0, 10, 10), AOI.class);
		Client client = new Client("configuration");
		Collocutor colloc = client.configuration.collocutor();

		colloc.send(Capabilities.CONFIGURATION, new ConfigurationSyncRequestMessage());
		// Updates for other types are skipped until one for AOI lists "stored" as added.
		client.configuration.next(ConfigurationUpdateMessage.class,
				u -> u.getType() == AOI.class && u.getAdded().stream().anyMatch(o -> o.id().equals("stored")));

		colloc.send(Capabilities.CONFIGURATION, new ConfigurationPutRequestMessage(new AOI("put", 10, 10, 5, 5), AOI.class));
		// The put is handled on the server asynchronously, so the test polls the store.
		waitFor(() -> config.list(AOI.class).contains("put"));
		// At least the files of "stored" and "put" lie under etc/aois.
		assertTrue(new File(home, "etc/aois").list().length >= 2);

		// The put with true and a set leaves exactly that set's objects stored, as the wait below
		// requires.
		colloc.send(Capabilities.CONFIGURATION, new ConfigurationPutRequestMessage(true, Set.of(new AOI("only", 1, 1, 1, 1)), AOI.class));
		waitFor(() -> config.list(AOI.class).equals(Set.of("only")));
		assertEquals(1, config.getAllInstances(AOI.class).size());

		colloc.send(Capabilities.CONFIGURATION, new ConfigurationRemoveRequestMessage("only", AOI.class));
		waitFor(() -> config.list(AOI.class).isEmpty());

		// A put made directly on the server is pushed to the connected client as an update that is
		// not a reset, with "pushed" as its first added object; the null check comes before the
		// iterator is taken.
		config.putInstance(new AOI("pushed", 2, 2, 2, 2), AOI.class);
		client.configuration.next(ConfigurationUpdateMessage.class,
				u -> !u.isReset() && u.getType() == AOI.class && u.getAdded() != null && u.getAdded().iterator().next().id().equals("pushed"));
		client.netty.disconnect();
	}

	@Test
	void catalogAndBuffers() throws Exception {
		GridStore store = server.getInjector().getInstance(IStores.class).get(GridStore.class);
		// A fixed pivot in epoch milliseconds, so the sync window and grid ids are reproducible.
		long base = 1700000000000L;
		TestHome.ingest(store, "ECMWF", base, ProductID.T, new double[][] { { 1, 2 }, { 3, 4 } }, LogisticOrder.DROP, -1);
		Client client = new Client("catalog");

		Collocutor colloc = client.catalog.collocutor();
		// The window runs from base to base plus two hours and holds only the first grid at this
		// point.
		colloc.send(Capabilities.CATALOG, new CatalogSyncRequestMessage(GridStore.class, base, base + 2 * HOUR));
		CatalogUpdateMessage update = client.catalog.next(CatalogUpdateMessage.class, u -> true);
		assertTrue(update.isReset());
		assertEquals(base, update.getDataToAdd().iterator().next().pivot().timestamp());
		// The first catalog reply is a reset listing exactly one datum, the grid ingested at base.
		assertEquals(1, update.getDataToAdd().size());

		// A second grid one hour later with an operative interval of one hour; its arrival is
		// pushed without a new request.
		JOGridSubstrate later = TestHome.ingest(store, "ECMWF", base + HOUR, ProductID.T, new double[][] { { 5, 6 }, { 7, 8 } },
				LogisticOrder.DROP, HOUR);
		client.catalog.next(CatalogUpdateMessage.class,
				u -> u.getDataToAdd().stream().anyMatch(mdid -> mdid.pivot().timestamp() == base + HOUR));

		// once it has expired, the store's watchdog drops it, and the client hears of it
		TestHome.age(later);
		// Matching on the data key ignores removals of other data.
		client.catalog.next(CatalogUpdateMessage.class, u -> u.getDataToRemove() != null
				&& u.getDataToRemove().stream().anyMatch(mdid -> mdid.datakey().equals(later.key())));

		CoordinateGroup group = TestHome.group(store.getCatalog());
		GridID known = new GridID("ECMWF", base, group, TestHome.TIME, ProductID.T, TestHome.SURFACE);
		// Same fields as known but a pivot 9999 ms later, where nothing was ingested.
		GridID unknown = new GridID("ECMWF", base + 9999, group, TestHome.TIME, ProductID.T, TestHome.SURFACE);
		client.buffers.collocutor().send(Capabilities.BUFFERS, new BufferRequestMessage("req", List.of(known, unknown)));
		Map<GridID, IGrid2D> grids = client.buffers.next(BufferResponseMessage.class, r -> true).getGrids();
		// at(1, 0) reads values[1][0] of the grid ingested at base, which is 3.0.
		assertEquals(3.0, ((midas.core.catalog.grid.INumericGrid2D) grids.get(known)).at(1, 0));
		assertTrue(grids.containsKey(unknown));
		// The unknown id comes back as a key mapped to null, not as a missing key.
		assertNull(grids.get(unknown));
		client.netty.disconnect();
	}

	/** What the protocol and the websocket frames consume, they release. */
	@Test
	void protocolAndFramesReleaseTheirBuffers() {
		Capabilities capabilities = new ClientCapabilities();
		capabilities.initFacets();
		// A bare protocol from a client hub on an embedded channel, with no network involved.
		FacetedProtocol protocol = new ChatHub(capabilities, config).connect("released");
		EmbeddedChannel channel = new EmbeddedChannel(protocol);
		protocol.setChannel(channel);
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		new GenericJsonCodec<>(config, MDMessage.class).write(new CapsSyncRequestMessage(), json);
		// One frame as the protocol reads it: a byte for the facet id, an int for the JSON length,
		// then the JSON bytes.
		ByteBuf message = Unpooled.buffer().writeByte(Capabilities.LIFECYCLE.id()).writeInt(json.size()).writeBytes(json.toByteArray());
		channel.writeInbound(message);
		// A reference count of 0 shows the protocol released the inbound buffer it consumed.
		assertEquals(0, message.refCnt());
		// Releases anything left in the channel's queues so later checks start clean.
		channel.finishAndReleaseAll();

		// The HTTP and close handlers are no-ops; only text and ping frames go through.
		EmbeddedChannel frames = new EmbeddedChannel(new WebSocketHandler() {
			protected void handleHttpRequest(ChannelHandlerContext ctx, FullHttpRequest req) {
			}

			protected void handleCloseFrame(ChannelHandlerContext ctx, CloseWebSocketFrame frame) {
			}
		});
		TextWebSocketFrame text = new TextWebSocketFrame("{}");
		PingWebSocketFrame ping = new PingWebSocketFrame(Unpooled.buffer().writeByte(1));
		frames.writeInbound(text, ping);
		// The text frame is passed on as its string, and the frame itself is released.
		assertEquals("{}", frames.readInbound());
		assertEquals(0, text.refCnt());
		// Flushing moves a reply that was only written into the outbound queue, where the pong is
		// read and released by the test.
		frames.flush();
		((PongWebSocketFrame) frames.readOutbound()).release();
		assertEquals(0, ping.refCnt());
	}

	/** The buffers facet reads grids with their units, and nothing outside the protocol's classes. */
	@Test
	void buffersCodecReadsGridsAndRefusesOtherClasses() {
		SerializingCodec codec = new SerializingCodec(config);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// 1013 hPa is 101300 Pa at 100 Pa per hectopascal, which checks that the unit survives the
		// round trip.
		codec.write(new MeasuredGrid2DBuffer(new double[][] { { 1013 } }, MDUnits.HECTOPASCAL), bytes);
		MeasuredGrid2DBuffer grid = codec.read(bytes.toByteArray());
		assertEquals(101300, grid.unit().getConverterTo(javax.measure.unit.SI.PASCAL).convert(grid.at(0, 0)), 1e-6);

		bytes.reset();
		// A File serializes fine but is not among the protocol's classes, so reading it back has
		// to throw.
		codec.write(new File("grid.jo"), bytes);
		assertThrows(RuntimeException.class, () -> codec.read(bytes.toByteArray()));
	}

	@Test
	void pojoEnvironmentMainPrintsTheDataPath() {
		// TestHome.printed restores System.out and the default time zone after main runs.
		assertEquals(new File(home, "data").getAbsolutePath(), TestHome.printed(() -> PojoEnvironment.main()).trim());
		assertSame(Environment.env.getClass(), PojoEnvironment.class);
	}

	/**
	 * Unlike a Supplier, a condition may throw checked exceptions.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the deadline test, so it holds at least one check, and
		// one more after sleeping past the deadline.
		while (!condition.holds()) {
			// Fails once 10 seconds have passed; between checks it sleeps 100 ms.
			assertTrue(System.currentTimeMillis() < end, "condition not met in time");
			Thread.sleep(100);
		}
	}
}
