package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.Request;

/**
 * A portal operation and the entity it is sent with. A subclass that also implements
 * EntityEnclosingRequest has its entity sent: as the query for GET and DELETE, as the body for POST.
 */
public abstract class AbstractRequest implements Request {

	private final PortalOperation operation;
	private final PortalEntity entity;

	protected AbstractRequest(PortalOperation operation, PortalEntity entity) {
		this.operation = operation;
		this.entity = entity;
	}

	public PortalOperation getOperation() {
		return operation;
	}

	public PortalEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + operation.getAction() + "]";
	}
}
