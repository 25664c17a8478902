/*
 * Decodes bytes into a caller-chosen type and encodes objects onto streams.
 */
package midas.core.network.codecs;

import java.io.OutputStream;

public interface ICodec {

	public <E> E read(byte[] bytes);

	public void write(Object message, OutputStream stream);

}
