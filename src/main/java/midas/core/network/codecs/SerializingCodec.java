/*
 * Encodes messages with standard Java object serialization and decodes them through an input
 * stream limited by a class filter. Decoding uses a stream subclass that also carries the
 * reference manager and exposes it through getConfig to code that holds the stream. All checked
 * stream errors are rethrown as unchecked RuntimeExceptions.
 */
package midas.core.network.codecs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import midas.core.config.module.AbstractReferenceManager;

public class SerializingCodec implements ICodec {
	/** What a peer's message may hold: the messages, grids and coordinates, their units and the plain collections */
	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config
			.createFilter("midas.core.**;java.lang.*;java.util.*;javax.measure.**;!*");
	private AbstractReferenceManager<?> config;

	public SerializingCodec(AbstractReferenceManager<?> config) {
		this.config = config;
	}

	public static class ContextedObjectInputStream extends ObjectInputStream {
		private AbstractReferenceManager<?> config;

		public ContextedObjectInputStream(AbstractReferenceManager<?> config,
				InputStream in) throws IOException {
			super(in);
			// The filter is installed before any object is read; the pattern ends with !*, so any
			// class outside the listed packages is rejected.
			setObjectInputFilter(FILTER);
			// This turns on resolveObject calls for each decoded object; this class does not
			// override resolveObject, so objects come back unchanged.
			enableResolveObject(true);
			this.config = config;
		}

		public AbstractReferenceManager<?> getConfig() {
			return config;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> E read(byte[] bytes) {
		try (ObjectInputStream stream = new ContextedObjectInputStream(config,
				new ByteArrayInputStream(bytes))) {

			return (E) stream.readObject();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void write(Object message, OutputStream stream) {
		try {
			// A new ObjectOutputStream writes its own stream header on each call, so each message
			// is a self-contained serialized stream that matches one read call; the wrapper is
			// neither flushed nor closed here.
			ObjectOutputStream oos = new ObjectOutputStream(stream);
			oos.writeObject(message);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	public static void main(String... args) {

	}

}
