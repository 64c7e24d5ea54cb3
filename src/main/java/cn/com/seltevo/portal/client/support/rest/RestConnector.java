/*
 * Turns a Request into a RestRequestWrapper using the Provider stored in the context under
 * portal.rest.api.provider. It checks that the transport supports the wrapper, then runs it
 * through the RequestChainExecutor with send as the last link. Executor, retry count and transport
 * come from fluent setters; execute dereferences the executor and transport, so both must be set
 * first.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Transport;
import cn.com.seltevo.portal.client.support.RequestChainExecutor;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.pojo.Provider;
import cn.com.seltevo.portal.util.TimeoutException;

/**
 * Wraps an operation with the API provider's details and runs it through the interceptors to the
 * transport, sending it again up to retry times when it times out.
 */
public class RestConnector {

  private RequestChainExecutor executor;
  private int retry;
  private Transport transport;

  public RestConnector() {
  }

  public RestConnector setExecutor(RequestChainExecutor executor) {
    this.executor = executor;
    return this;
  }

  public RestConnector setRetry(int retry) {
    this.retry = retry;
    return this;
  }

  public RestConnector setTransport(Transport transport) {
    this.transport = transport;
    return this;
  }

  public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
    if (!(request instanceof AbstractRequest)) {
      throw new InvalidRequestException("unsupported request.");
    }
    // The provider must already be in the context, because create reads it without a null check.
    Provider provider = (Provider) context.getAttribute("portal.rest.api.provider");
    RestRequestWrapper wrapper = RestRequestWrapper.create(AbstractRequest.class.cast(request), provider);
    if (!transport.supports(wrapper)) {
      throw new InvalidRequestException("unsupported request.");
    }
    // Retries happen in send, inside the last link, so each interceptor runs once per execute
    // however many attempts are made.
    return executor.execute(wrapper, context, this::send);
  }

  private EntityEnclosingResponse send(RestRequestWrapper request, Context context) throws PortalException {
    // attempt counts the sends made so far. With retry 2 the request goes out up to 3 times and
    // the third TimeoutException is rethrown; with retry 0, the default, only one send is made.
    // Any other PortalException is not caught and ends the loop at once.
    for (int attempt = 0; ; attempt++) {
      try {
        return transport.execute(request, context);
      } catch (TimeoutException e) {
        if (attempt >= retry) {
          throw e;
        }
      }
    }
  }
}
