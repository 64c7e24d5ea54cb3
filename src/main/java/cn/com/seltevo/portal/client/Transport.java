package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;

/**
 * Sends a request to the portal server and decodes its reply.
 */
public interface Transport {

	EntityEnclosingResponse execute(Request request, Context context) throws PortalException;

	boolean supports(Request request);
}
