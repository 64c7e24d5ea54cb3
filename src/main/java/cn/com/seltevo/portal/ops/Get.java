/*
 * Builds the get request with sessionId as its single parameter; Update and Disconnect build the
 * same entity under other operations.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The get operation, sent with its parameters.
 */
public class Get extends AbstractRequest implements EntityEnclosingRequest {

	public Get(String sessionId) {
		super(PortalOperation.GET, new ParametersEntity().add("sessionId", sessionId));
	}
}
