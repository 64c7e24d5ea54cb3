/*
 * Runs interceptors by recursion on an index: each gets a Chain lambda that continues at the next
 * index, and when the index equals the list size the caller's last link runs. An interceptor that
 * returns without calling proceed ends the chain there, and its return becomes the result.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.support.rest.RestRequestWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a request through its interceptors, in the order they were added, and then through the
 * last link (the transport).
 */
public class RequestChainExecutor {

  /**
   * The rest of the chain.
   */
  public interface Chain {
    EntityEnclosingResponse proceed(RestRequestWrapper request, Context context) throws PortalException;
  }

  private final List<RequestInterceptor> interceptors = new ArrayList<RequestInterceptor>();

  public RequestChainExecutor addLast(RequestInterceptor interceptor) {
    interceptors.add(interceptor);
    return this;
  }

  public EntityEnclosingResponse execute(RestRequestWrapper request, Context context, Chain last) throws PortalException {
    return proceed(0, request, context, last);
  }

  private EntityEnclosingResponse proceed(final int index, RestRequestWrapper request, Context context, final Chain last)
        throws PortalException {
    if (index == interceptors.size()) {
      return last.proceed(request, context);
    }
    // With two interceptors, index 0 calls the first, its proceed reaches index 1, and that
    // proceed reaches 2 == size and runs last; the replies unwind in reverse order.
    return interceptors.get(index).intercept(request, context, (r, c) -> proceed(index + 1, r, c, last));
  }
}
