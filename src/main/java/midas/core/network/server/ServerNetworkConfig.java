/*
 * Supplies fixed network settings through one Guice singleton: a websocket path constant plus two
 * port numbers with no setters.
 */
package midas.core.network.server;

import com.google.inject.Singleton;

@Singleton
public class ServerNetworkConfig {

    public static final String WEBSOCKET_PATH = "/websocket";
    private int port = 4243;

    public int getPort() {
        return port;
    }

    private int webServerPort = 8080;

    public int getWebServerPort() {
        return webServerPort;
    }

}
