/*
 * Runs before the rest of the chain: for an operation that requires authentication it reads the
 * Credentials stored under CREDENTIALS in the context and sets them on the wrapper. Other requests
 * pass through unchanged.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.Credentials;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.support.rest.RestRequestWrapper;

/**
 * Gives a request that requires authentication the credentials kept in the context.
 */
public class AuthenticationInterceptor implements RequestInterceptor {

  /**
   * The context key shared with AuthorizationInterceptor, which writes what this class reads.
   */
  public static final String CREDENTIALS = "portal.credentials";

  @Override
  public EntityEnclosingResponse intercept(RestRequestWrapper request, Context context, RequestChainExecutor.Chain chain)
        throws PortalException {
    if (request.requiresAuthentication()) {
      Credentials credentials = (Credentials) context.getAttribute(CREDENTIALS);
      // Fails before anything is sent, so an authenticated operation issued before any credentials
      // were stored never reaches the transport.
      if (credentials == null) {
        throw new InvalidRequestException("no credentials, authorize first.");
      }
      request.setCredentials(credentials);
    }
    return chain.proceed(request, context);
  }
}
