package cn.com.seltevo.portal.pojo;

/**
 * The "authentication" node of a reply: the user's session on the network.
 */
public class AuthenticationSupport {

	private String sessionId;
	private String userName;

	public AuthenticationSupport() {
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
