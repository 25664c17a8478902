/*
 * Converts messages to and from UTF-8 JSON for one fixed target class, and the reference manager
 * does the actual mapping. read decodes a whole byte array in one call. write encodes a message
 * and writes the bytes to the given stream without flushing or closing it.
 */
package midas.core.network.codecs;

import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

import midas.core.config.module.AbstractReferenceManager;
import midas.core.interners.MDType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericJsonCodec<O extends MDType> implements ICodec {
    private static final Logger log = LoggerFactory.getLogger(GenericJsonCodec.class);
    private static final Charset CHARSET = Charset.forName("UTF8");
    private AbstractReferenceManager<O> config;
    private final Class<?> type;


    public GenericJsonCodec(AbstractReferenceManager<O> config, Class<?> type) {
        this.config = config;
        this.type = type;
    }

    public <E> E read(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            // The cast to E is unchecked, so the caller's expected type must match the class given
            // at construction; otherwise a ClassCastException appears later at the call site.
            return (E) config.deserialize(new InputStreamReader(bais, CHARSET), type);
        } catch (Exception ex) {
            // Any exception from deserialization is logged with the full raw text and rethrown as
            // Gson's unchecked JsonParseException, so callers see one failure type.
            log.error("Failed to parse message " + new String(bytes, CHARSET));
            throw new JsonParseException(ex);
        }
    }

    public void write(Object message, OutputStream stream) {
        String element = config.serialize(message, type);
        try{
            stream.write(element.getBytes(CHARSET));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
