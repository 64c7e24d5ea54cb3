package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.support.rest.RestRequestWrapper;

/**
 * One link of the request chain: it may change the request before the chain goes on, and look at
 * the reply after.
 */
public interface RequestInterceptor {

  EntityEnclosingResponse intercept(RestRequestWrapper request, Context context, RequestChainExecutor.Chain chain)
        throws PortalException;
}
