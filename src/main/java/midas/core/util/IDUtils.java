package midas.core.util;

import org.apache.commons.codec.digest.DigestUtils;

public class IDUtils {

    /**
     * Starting from the seed int {@code currentHash}, the {@code hashCode} is
     * combined with it and the new value is returned.
     *
     * <p>Consecutive calls to this method must order the addition of
     * individual hash codes:</p>
     * <ol>
     * <li>{@code id = hash(obj1, id);} </li>
     * <li>{@code id = hash(obj2, id);} </li>
     * </ol>
     *
     * @param hashCode    the hashCode of an object
     * @param currentHash the current int value, building the hash
     * @return an int, final hash
     */
    public static int hash(int hashCode, int currentHash) {
        return 31 * currentHash + hashCode;
    }

    /**
     * Starting from the seed int {@code currentHash}, the {@code hashCode} of
     * {@code object} is combined with it and the new value is returned.
     *
     * <p>Consecutive calls to this method must order the addition of
     * individual hash codes:</p>
     * <ol>
     * <li>{@code id = hash(obj1, id);} </li>
     * <li>{@code id = hash(obj2, id);} </li>
     * </ol>
     *
     * @param object        an object, not null
     * @param currentHash   the current int value, building the hash
     * @return an int, final hash
     */
    public static int hash(Object object, int currentHash) {
        return hash(object.hashCode(), currentHash);
    }

    /**
     * An md5 hash function for a String representation of a unique Midas
     * object.
     *
     * @param representation a unique String representation of a midas object
     * @return an md5 hex string
     */
    public static String hash(String representation) {
        return DigestUtils.md5Hex(representation);
    }

}
