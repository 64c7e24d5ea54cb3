/*
 * Pairs an operation with the server Scheme, HTTP method and URL that the Provider lists for its
 * action, and carries any credentials an interceptor adds. create resolves these once, so
 * afterwards only the credentials can change.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Credentials;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.pojo.Provider;

/**
 * An operation together with where and how the API provider says to send it.
 */
public class RestRequestWrapper implements Request {

  private final AbstractRequest request;
  private final Scheme scheme;
  private final String method;
  private final String url;
  /**
   * The only mutable field: null after create, set by AuthenticationInterceptor only for
   * operations that require authentication.
   */
  private Credentials credentials;

  private RestRequestWrapper(AbstractRequest request, Scheme scheme, String method, String url) {
    this.request = request;
    this.scheme = scheme;
    this.method = method;
    this.url = url;
  }

  /**
   * @throws InvalidRequestException the provider does not offer the operation
   */
  public static RestRequestWrapper create(AbstractRequest request, Provider provider) throws InvalidRequestException {
    String action = request.getOperation().getAction();
    // A missing operations map and a missing action both give null here, so both end in the same
    // InvalidRequestException naming the action.
    Provider.Api api = provider.getOperations() == null ? null : provider.getOperations().get(action);
    if (api == null) {
      throw new InvalidRequestException("operation not provided: " + action);
    }
    // Every wrapper built from one provider shares that provider's server Scheme.
    return new RestRequestWrapper(request, provider.getServer(), api.getMethod(), api.getUrl());
  }

  public Scheme getScheme() {
    return scheme;
  }

  public String getUrl() {
    return url;
  }

  public String getMethod() {
    return method;
  }

  public AbstractRequest get() {
    return request;
  }

  public boolean requiresAuthentication() {
    return request.getOperation().requiresAuthentication();
  }

  public Credentials getCredentials() {
    return credentials;
  }

  public void setCredentials(Credentials credentials) {
    this.credentials = credentials;
  }

  @Override
  public String toString() {
    // Prints method, url and the wrapped request, whose own toString gives its class and action.
    return method + " " + url + " " + request;
  }
}
