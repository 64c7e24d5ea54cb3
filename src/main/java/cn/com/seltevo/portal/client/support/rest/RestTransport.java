package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.InvalidRequestException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.support.ResponseSupport;
import cn.com.seltevo.portal.client.support.entity.JsonEntity;
import cn.com.seltevo.portal.client.support.entity.TextEntity;
import cn.com.seltevo.portal.client.support.entity.XmlEntity;
import cn.com.seltevo.portal.client.support.http.AbstractTransport;
import cn.com.seltevo.portal.entity.BinaryEntity;
import cn.com.seltevo.portal.entity.ParametersEntity;
import cn.com.seltevo.portal.entity.StringEntity;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.pojo.AuthenticationSupport;
import cn.com.seltevo.portal.pojo.AuthorizationSupport;
import cn.com.seltevo.portal.pojo.Provider;
import cn.com.seltevo.portal.util.OkHttpClientFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Rest/Http OnHttpTransport implementation.
 */
public final class RestTransport extends AbstractTransport {

  /**
   * the MediaType of plain text
   */
  private static final MediaType MEDIA_TYPE_PLAINTEXT = MediaType.parse("text/plain");
  public static final String CONTENT_TYPE_PLAINTEXT = "text/plain";
  private static final MediaType MEDIA_TYPE_PLAIN_TEXT = MediaType.parse("text/plain");

  /** the MediaType of json */
  public static final String CONTENT_TYPE_JSON = "application/json";
  private static final MediaType MEDIA_TYPE_JSON = MediaType.parse(CONTENT_TYPE_JSON + ";charset=UTF-8");

  /** the MediaType of xml */
  public static final String CONTENT_TYPE_XML = "application/xml";
  private static final MediaType MEDIA_TYPE_XML = MediaType.parse(CONTENT_TYPE_XML + ";charset=UTF-8");

  /** the MediaType of form */
  public static final String CONTENT_TYPE_FORM = "application/x-form-urlencoded";
  private static final MediaType MEDIA_TYPE_FORM = MediaType.parse(CONTENT_TYPE_FORM + ";charset=UTF-8");

  /** the MediaType of binary */
  public static final String CONTENT_TYPE_BINARY = "application/octet-stream";
  private static final MediaType MEDIA_TYPE_BINARY = MediaType.parse(CONTENT_TYPE_BINARY);
  /**
   * the logger
   */
  protected final Logger logger = LoggerFactory.getLogger(RestTransport.class);
  /**
   * the json mapper
   */
  private final ObjectMapper mapper = new ObjectMapper();
  private OkHttpClient okHttpClient;

  /**
   * create the instance
   */
  public RestTransport() {
    OkHttpClient client = OkHttpClientFactory.getInstance().createDefault();
    // Each call gets a 10 second read timeout, and OkHttp does not silently retry a failed
    // connection, so such failures reach the caller as IOException.
    this.okHttpClient = client.newBuilder().readTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
  }

  @Override
  public boolean supports(Request request) {
    // executeTransport casts to RestRequestWrapper, so only wrapped requests are accepted.
    return request != null && request instanceof RestRequestWrapper;
  }

  /**
   * Fetch the latest API provider details.
   */
  public Provider fetchProvider(Scheme scheme) throws IOException, TransportException {
    HttpUrl.Builder builder = new HttpUrl.Builder();
    builder.scheme(scheme.getScheme()).host(scheme.getHost()).port(scheme.getPort());
    // The URI is split on a literal "/" and each part added as a separate, percent-encoded
    // segment. For example "portal/api" gives "portal" and "api". String.split drops trailing
    // empty parts.
    for (String seg : scheme.getUri().split(Pattern.quote("/"))) {
      builder.addPathSegment(seg);
    }
    final HttpUrl url = builder.build();
    logger.info("Retrieving {}.", url.toString());

    final okhttp3.Request req = new okhttp3.Request.Builder().url(url).get().build();
    final Response httpResponse = OkHttpClientFactory.getInstance().createDefault().newCall(req).execute();
    if (httpResponse == null) {
      throw new IOException("no http response found.");
    }
    // Any non-2xx status is reported with the HTTP reason phrase, before the body is read.
    if (!httpResponse.isSuccessful()) {
      httpResponse.close();
      throw new TransportException(PortalError.IO_EXCEPTION, httpResponse.message());
    }
    String content = httpResponse.body().string();
    if (logger.isTraceEnabled()) {
      logger.trace("init received {}", content);
    }
    // Malformed JSON raises a Jackson exception, which is an IOException and is wrapped by the
    // caller.
    return mapper.readValue(content, Provider.class);
  }

  /**
   * encode the request URL
   *
   * @param builder the URL builder
   * @param request the request to send
   * @throws InvalidRequestException the request is invalid
   */
  protected void encode(HttpUrl.Builder builder, Request request) throws InvalidRequestException {
    // Requests without an entity add no query parameters.
    if (!(request instanceof EntityEnclosingRequest)) {
      return;
    }
    PortalEntity entity = EntityEnclosingRequest.class.cast(request).getEntity();
    // The entity must be a ParametersEntity, because the URL encoder casts it unconditionally.
    encode(builder, entity);
  }

  /**
   * Build the http request url builder
   *
   * @param scheme the scheme to initialize
   * @return the builder
   */
  protected HttpUrl.Builder newUrlBuilder(final Scheme scheme) {
    return new HttpUrl.Builder().host(scheme.getHost()).port(scheme.getPort()).scheme(scheme.getScheme());
  }

  /**
   * Encodes the given entity into okhttp request body.
   *
   * @param entity the request body
   * @return encoded request body
   * @throws InvalidRequestException the entity is not supported.
   */
  private RequestBody encode(PortalEntity entity) throws InvalidRequestException {
    // A null entity is rejected before any body is built.
    Asserts.notNull(entity);
    FormBody.Builder builder;
    final RequestBody body;
    if (entity instanceof StringEntity) {
      body = FormBody.create(MEDIA_TYPE_PLAIN_TEXT, StringEntity.class.cast(entity).getText());
    } else if (entity instanceof ParametersEntity) {
      builder = new FormBody.Builder();
      Iterator<Map.Entry<String, String[]>> iterator = ParametersEntity.class.cast(entity).getParameters();
      while (iterator.hasNext()) {
        final Map.Entry<String, String[]> entry = iterator.next();
        for (String value : entry.getValue()) {
          // Each array value becomes its own pair, and a null value is sent as an empty string so
          // the key is kept. For example {"a": ["1", null]} encodes as a=1&a=.
          builder.add(entry.getKey(), StringUtils.defaultString(value, ""));
        }
      }
      body = builder.build();
    } else if (entity instanceof BinaryEntity) {
      body = FormBody.create(MEDIA_TYPE_BINARY, BinaryEntity.class.cast(entity).getBytes());
    } else {
      throw new InvalidRequestException("unsupported entity.");
    }
    return body;
  }

  /**
   * Encode the parameters into url.
   *
   * @param builder the url builder
   * @param entity  the entity to encode
   */
  private void encode(HttpUrl.Builder builder, PortalEntity entity) {
    Asserts.notNull(builder);
    Iterator<Map.Entry<String, String[]>> iterator = ParametersEntity.class.cast(entity).getParameters();
    while (iterator.hasNext()) {
      Map.Entry<String, String[]> entry = iterator.next();
      String[] values = entry.getValue();
      // Unlike the form body, a null or empty value array drops the key from the query entirely.
      if (values != null && values.length > 0) {
        for (String v : values) {
          builder.addQueryParameter(entry.getKey(), v);
        }
      }
    }
  }

  private static boolean sameType(MediaType actual, MediaType expected) {
    return actual.type().equalsIgnoreCase(expected.type()) && actual.subtype().equalsIgnoreCase(expected.subtype());
  }

  /**
   * decode the rest response
   *
   * @param response the response
   * @return response enclosing entity
   * @throws TransportException the transport exception
   * @throws IOException        the io exception
   */
  protected EntityEnclosingResponse decode(Response response) throws TransportException, IOException {
    // The content type is checked before the body is read, since the body can be consumed only
    // once.
    final MediaType mediaType = response.body().contentType();
    if (mediaType == null) {
      response.close();
      throw new TransportException(PortalError.NO_CONTENT, "response has no content type");
    }

    final String content = response.body().string();

    if (logger.isTraceEnabled()) {
      logger.trace("okHttp raw response: {}", content);
    }

    String contentType = mediaType.toString();
    // The charset defaults to UTF-8 when the response declares none.
    String charset = (mediaType.charset() == null) ? "UTF-8" : mediaType.charset().name();
    final ResponseSupport support;
    // These branches compare only the type and subtype, so parameters such as charset are
    // ignored.
    if (sameType(mediaType, MEDIA_TYPE_JSON)) {
      JsonEntity je = JsonEntity.create(contentType, charset, content);
      // Authentication and authorization details are read from the top-level JSON nodes of the
      // same name.
      support = ResponseSupport.create(je).
            setAuthentication(je.nodeTo("authentication", AuthenticationSupport.class)).
            setAuthorization(je.nodeTo("authorization", AuthorizationSupport.class));
    } else if (sameType(mediaType, MEDIA_TYPE_XML)) {
      support = ResponseSupport.create(XmlEntity.create(content));
    } else if (sameType(mediaType, MEDIA_TYPE_PLAINTEXT)) {
      support = ResponseSupport.create(new TextEntity(content));
    } else if (sameType(mediaType, MEDIA_TYPE_FORM)) {
      logger.warn("response form!");
      throw new TransportException(PortalError.UNPROCESSABLE_CONTENT, "form entity can not be processed.");
    } else {
      // At most 256 characters of the body are logged, ellipsis included.
      logger.error("HTTP {}, {}, {{}}",
            response.code(), response.message(), StringUtils.abbreviate(content, 256));
      throw new TransportException(PortalError.UNPROCESSABLE_CONTENT, "entity can not be processed.");
    }
    return support;
  }

  /**
   * Its need to new an okhttp request according to the given request, and execute it as the response for the given
   * request received. This is the actual way to execute the given request. The portal request will be converted into an okhttp request,
   * and the okhttp response will be resolved as the result object the already exists.
   *
   * @param request The request
   * @param context execution context.
   */
  @Override
  public EntityEnclosingResponse executeTransport(Request request, Context context)
        throws IOException, TransportException, InvalidRequestException {

    // The cast relies on supports having accepted this request.
    final RestRequestWrapper wrapper = RestRequestWrapper.class.cast(request);
    final HttpUrl.Builder builder = newUrlBuilder(wrapper.getScheme());
    for (String seg : wrapper.getUrl().split(Pattern.quote("/"))) {
      builder.addPathSegment(seg);
    }
    final AbstractRequest orig = wrapper.get();
    final Response response;
    final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
    if (wrapper.requiresAuthentication()) {
      // The credentials header is sent only when the wrapper requires authentication.
      requestBuilder.header("X-Seltevo-Auth", wrapper.getCredentials().asString(true));
    }
    final okhttp3.Request httpRequest;
    switch (wrapper.getMethod()) {
      case "GET":
        // GET and DELETE carry parameters in the query string; POST carries them in the body.
        encode(builder, orig);
        httpRequest = requestBuilder.url(builder.build()).get().build();
        break;
      case "DELETE":
        encode(builder, orig);
        httpRequest = requestBuilder.url(builder.build()).delete().build();
        break;
      case "POST":
        // A POST without an entity is rejected before any network call.
        if (!(orig instanceof EntityEnclosingRequest)) {
          throw new InvalidRequestException("POST request must be EntityEnclosing.");
        }
        httpRequest = requestBuilder.url(builder.build()).post
              (encode(EntityEnclosingRequest.class.cast(orig).getEntity())).build();
        break;
      default:
        // This is not an IOException or PortalException, so execute does not translate it and it
        // reaches the caller as is.
        throw new RuntimeException("unsupported http method: " + wrapper.getMethod());
    }
    if (logger.isTraceEnabled()) {
      logger.trace("> {}", httpRequest);
    }
    response = okHttpClient.newCall(httpRequest).execute();
    // The response is decoded whatever its status code. A non-2xx reply with a matching content
    // type is still returned as an entity.
    return decode(response);
  }

}
