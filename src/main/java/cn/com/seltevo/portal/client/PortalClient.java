package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.support.rest.RestConnector;

/**
 * A portal client: checks that it is open, then hands each request to its connector.
 */
public abstract class PortalClient {

	private final RestConnector connector;

	protected PortalClient(RestConnector connector) {
		this.connector = connector;
	}

	public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
		ensureOpen();
		return connector.execute(request, context);
	}

	protected synchronized void ensureOpen() throws PortalException {
		if (connector == null) {
			throw new IllegalStateException("connector is missing");
		}
	}

	/**
	 * Prepares the client for the portal server the scheme names.
	 */
	public abstract void init(Scheme scheme) throws PortalException;
}
