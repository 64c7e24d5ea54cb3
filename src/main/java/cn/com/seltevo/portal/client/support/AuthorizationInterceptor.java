/*
 * Runs after the rest of the chain: it lets the request through, then, if the reply carried an
 * authorization node, stores a new Credentials under AuthenticationInterceptor.CREDENTIALS and
 * replaces any earlier ones.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.Credentials;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.support.rest.RestRequestWrapper;
import cn.com.seltevo.portal.pojo.AuthorizationSupport;

/**
 * Keeps the credentials of a reply's authorization node in the context, for the requests after it.
 */
public class AuthorizationInterceptor implements RequestInterceptor {

  @Override
  public EntityEnclosingResponse intercept(RestRequestWrapper request, Context context, RequestChainExecutor.Chain chain)
        throws PortalException {
    // Proceeds first, because the credentials come from the reply, not from the request.
    EntityEnclosingResponse response = chain.proceed(request, context);
    AuthorizationSupport authorization = response.getAuthorization();
    if (authorization != null) {
      context.setAttribute(AuthenticationInterceptor.CREDENTIALS,
            new Credentials(authorization.getClientId(), authorization.getToken()));
    }
    return response;
  }
}
