/*
 * Builds the update request with sessionId as its single parameter; only the operation tells it
 * apart from Get and Disconnect.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The update operation, sent with its parameters.
 */
public class Update extends AbstractRequest implements EntityEnclosingRequest {

	public Update(String sessionId) {
		super(PortalOperation.UPDATE, new ParametersEntity().add("sessionId", sessionId));
	}
}
