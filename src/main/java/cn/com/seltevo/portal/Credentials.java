package cn.com.seltevo.portal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The client id and token the portal grants on authorize; sent in the X-Seltevo-Auth header.
 */
public class Credentials {

	private final String clientId;
	private final String token;

	public Credentials(String clientId, String token) {
		this.clientId = clientId;
		this.token = token;
	}

	/**
	 * "clientId:token", Base64-encoded when encode is true.
	 */
	public String asString(boolean encode) {
		String s = clientId + ":" + token;
		return encode ? Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)) : s;
	}
}
