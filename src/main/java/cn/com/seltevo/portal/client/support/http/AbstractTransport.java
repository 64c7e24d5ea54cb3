/*
 * Wraps a subclass's transport call with trace logging and turns its I/O failures into portal
 * exceptions. Because execute is final, subclasses supply only executeTransport, and every call
 * goes through the same logging and error mapping.
 */
package cn.com.seltevo.portal.client.support.http;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.Transport;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.util.TimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract Portal OkHttpTransport which direct to HTTP-family servers.
 */
public abstract class AbstractTransport implements Transport {

  private final Logger logger = LoggerFactory.getLogger(AbstractTransport.class);

  /**
   * Attempts to execute the given portal request.
   *
   * @param request request
   * @param context context
   * @return response
   */
  @Override
  public final EntityEnclosingResponse execute(Request request, Context context) throws
        PortalException {

    try {
      // The guard skips the logging call entirely when trace output is off.
      if (logger.isTraceEnabled()) {
        logger.trace("> {}", request);
      }
      EntityEnclosingResponse response = executeTransport(request, context);
      if (logger.isTraceEnabled()) {
        logger.trace("> Received: {}", response);
      }
      return response;

    } catch (IOException e) {
      // This check must come before the general wrap because SocketTimeoutException is itself an
      // IOException; note that the timeout exception carries no cause.
      if (e instanceof SocketTimeoutException) {
        throw new TimeoutException("HTTP timeout");
      }
      // Any other IOException keeps the original as the cause.
      throw new TransportException(PortalError.IO_EXCEPTION, "HTTP io exception",
            e);
    }
  }

  public abstract EntityEnclosingResponse executeTransport(Request request, Context context) throws IOException, PortalException;

}
