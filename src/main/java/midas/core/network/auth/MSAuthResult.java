package midas.core.network.auth;

/**
 * The server's answer to a login.
 */
public enum MSAuthResult {
	OK, FAILED_UNKNOWN_LOGIN, FAILED_SERVER_ERROR, FAILED_ALREADY_LOGGED_IN;

	public boolean isOk() {
		return this == OK;
	}
}
