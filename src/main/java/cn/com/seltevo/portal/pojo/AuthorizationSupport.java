package cn.com.seltevo.portal.pojo;

/**
 * The "authorization" node of a reply: the client id and token the portal granted.
 */
public class AuthorizationSupport {

	private String clientId;
	private String token;

	public AuthorizationSupport() {
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
