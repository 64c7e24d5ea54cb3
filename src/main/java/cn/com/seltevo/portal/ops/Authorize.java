/*
 * Builds the authorize request. The seven arguments become one-value ParametersEntity entries
 * under their own names, in this order. A null argument is stored as a one-element array holding
 * null, because a String-typed null is wrapped by the varargs call.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The authorize operation, sent with its parameters.
 */
public class Authorize extends AbstractRequest implements EntityEnclosingRequest {

	public Authorize(String hostname, String httpPort, String errorDiv, String errorMessage,
			String loginPath, String query, String url2) {
		super(PortalOperation.AUTHORIZE, new ParametersEntity()
				.add("hostname", hostname)
				.add("httpPort", httpPort)
				.add("errorDiv", errorDiv)
				.add("errorMessage", errorMessage)
				.add("loginPath", loginPath)
				.add("query", query)
				.add("url2", url2));
	}
}
