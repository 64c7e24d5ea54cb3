/*
 * Builds a client whose connector runs requests through an authentication then authorization
 * interceptor chain and a RestTransport. The client must fetch an API provider description through
 * init before use. execute seeds the context with the client and the provider, unless the caller
 * already set them, and then defers to the base client. init and ensureOpen are synchronized on
 * the client and share the provider field.
 */
package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.PortalClient;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.support.AuthenticationInterceptor;
import cn.com.seltevo.portal.client.support.AuthorizationInterceptor;
import cn.com.seltevo.portal.client.support.RequestChainExecutor;
import cn.com.seltevo.portal.pojo.Provider;
import cn.com.seltevo.portal.util.TimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Portal Rest-On-Http client.
 */
public class RestClient extends PortalClient {

  public static final String SCHEME_VERSION = "1.0";
  private static final Logger logger = LoggerFactory.getLogger(RestClient.class);
  private final RestTransport transport;
  /**
   * Stays null until init succeeds; ensureOpen throws IllegalStateException while it is null.
   */
  private Provider provider = null;

  /**
   * Creates a new Rest client with the given connector instance.
   *
   * @param connector the connector
   * @param transport the transport
   */
  private RestClient(RestConnector connector, RestTransport transport) {
    super(connector);
    this.transport = transport;
  }

  @Override
  public EntityEnclosingResponse execute(Request request, Context context) throws PortalException {
    PortalRestContext ctx = PortalRestContext.create(context);
    // Attributes the caller already put in the context take precedence, so these defaults never
    // overwrite them.
    if (!ctx.containsAttribute("portal.client")) {
      ctx.setAttribute("portal.client", this);
    }
    if (!ctx.containsAttribute("portal.rest.api.provider")) {
      // Stores whatever provider is current, which is still null if init has not run.
      ctx.setAttribute("portal.rest.api.provider", provider);
    }

    return super.execute(request, ctx);
  }

  /**
   * Creates an portal-rest client with given configuration.
   *
   * @param config the client configuration
   * @return the rest client instance.
   */
  public static RestClient create(Config config) {
    // The interceptors are appended in this order: authentication first, then authorization.
    final RequestChainExecutor handler = new RequestChainExecutor()
          .addLast(new AuthenticationInterceptor())
          .addLast(new AuthorizationInterceptor());

    final RestTransport transport = new RestTransport();
    final RestConnector connector = new RestConnector();
    // The same RestTransport instance goes to the connector and to the client, so init fetches the
    // provider over the transport that later executes requests.
    connector.setExecutor(handler)
          .setRetry(config.getRetry())
          .setTransport(transport);
    return new RestClient(connector, transport);
  }

  @Override
  protected synchronized void ensureOpen() throws PortalException {
    // The base check runs first, so its failure is reported before the missing-provider check.
    super.ensureOpen();
    if (this.provider == null) {
      throw new IllegalStateException("provider is missing");
    }
  }

  /**
   * Initializes client with latest api provider details.
   */
  @Override
  public synchronized void init(Scheme scheme) throws PortalException {
    logger.info("try to locate server, {}", scheme);

    if (logger.isDebugEnabled()) {
      logger.debug("start to initialize portal rest client.");
    }

    try {
      // If this throws, the assignment never happens and provider keeps its earlier value, which
      // is null on a first call.
      provider = transport.fetchProvider(scheme);
    } catch (IOException e) {
      // A timeout becomes a TimeoutException without the cause; any other IOException is wrapped
      // with its message appended.
      if (e instanceof SocketTimeoutException) {
        throw new TimeoutException("Get API timeout.");
      }
      throw new TransportException(PortalError.IO_EXCEPTION, "init failed, " + e.getMessage(), e);
    }
    logger.debug("{} provider: {}", getClass().getSimpleName(), provider);
  }
}
