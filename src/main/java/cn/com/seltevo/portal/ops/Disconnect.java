/*
 * Builds the disconnect request, whose only parameter is sessionId; a null id is stored as a
 * single null value.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The disconnect operation, sent with its parameters.
 */
public class Disconnect extends AbstractRequest implements EntityEnclosingRequest {

	public Disconnect(String sessionId) {
		super(PortalOperation.DISCONNECT, new ParametersEntity().add("sessionId", sessionId));
	}
}
