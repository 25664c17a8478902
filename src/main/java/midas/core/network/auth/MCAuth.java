package midas.core.network.auth;

/**
 * The login message a client sends to the server.
 */
public class MCAuth {

	public enum Type {
		CLIENT
	}

	private Type type;
	private String id;

	public MCAuth(Type type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
