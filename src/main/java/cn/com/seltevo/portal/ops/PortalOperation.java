/*
 * Lists the seven portal operations, each pairing a numeric code with an action string, and
 * classifies them: every operation except AUTHORIZE needs authentication, and only GET, UPDATE and
 * DISCONNECT need an existing session.
 */
package cn.com.seltevo.portal.ops;

public enum PortalOperation {
	AUTHORIZE(0x00, "authorize"),
	GET(0x01, "get-session"),
	UPDATE(0x02, "update-session"),
	FIND(0x03, "find-session"),
	CONNECT(0x04, "connect"),
	DISCONNECT(0x05, "disconnect"),
	CHECK_VERSION(0x06, "app-check-for-update");

	private final int code;
	private final String action;

	private PortalOperation(int code, String action) {
		this.code = code;
		this.action = action;
	}

	public int getCode() {
		return code;
	}

	public String getAction() {
		return action;
	}

	public boolean requiresAuthentication() {
		return this != AUTHORIZE;
	}

	public boolean requiresSession() {
		switch (this) {
		case DISCONNECT:
		case UPDATE:
		case GET:
			return true;
		default:
			return false;
		}
	}
}
