/*
 * Follows a URL through HTTP, meta-refresh and JavaScript redirects until a page carries a portal
 * scheme meta tag, then returns that page's url with the parsed Scheme. detect starts the
 * recursion: doDetect fetches through the RedirectTransport, and findWebRedirection inspects the
 * response and calls doDetect again on each resolved target. The depth counter caps the whole
 * chain rather than each hop. probeWebRedirect wraps this with a fresh default detector and turns
 * a null result or an IOException into portal exceptions.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.PortalServerNotFoundException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.WebRedirection;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebRedirectionDetector {

	private static final String SCHEME_NAME = "X-PWS-Scheme";
	/**
	 * The patterns must match a whole line. findSchemeFromMeta trims each line first, but
	 * getRedirectIfPresent does not, so an indented script or meta-refresh tag is not found.
	 */
	private final static String JavascriptLocationRegExpr = "^<script type=\"text/javascript\">location\\.href=\"(.*)\"</script>$";
	private final static String MetaRefreshRegExpr = "^<meta\\s+http-equiv=[\"']Refresh[\"'] content=[\"'](.*)[\"']>$";
	/**
	 * $META-NAME is a literal placeholder that findSchemeFromMeta replaces with the quoted header
	 * name before compiling.
	 */
	private final static String MetaSchemeRegExpr = "^\\<meta name=\"$META-NAME\"\\ content=\"(.*)\"\\>$";

	/**
	 * Compared with >= against the already incremented counter, so a detector fetches at most four
	 * pages: the fifth doDetect call returns null before fetching.
	 */
	private static final int MAX_REDIRECT_DEPTH = 5;
	private static final String REDIRECT_META_REFRESH = "meta-refresh";
	private static final String REDIRECT_JAVASCRIPT = "javascript";

	private final Logger logger = LoggerFactory.getLogger(WebRedirectionDetector.class);

	/**
	 * Counts doDetect calls with a non-empty url over this instance's whole life and is not reset
	 * between detect calls, so a reused detector has fewer fetches left.
	 */
	private final AtomicInteger redirectDepth = new AtomicInteger(0);
	private final RedirectTransport transport;
	private String charset;

	private WebRedirectionDetector(RedirectTransport transport) {
		this.transport = transport;
	}

	public static WebRedirectionDetector createDefault() {
		return create(new OkHttpRedirectTransport(), "UTF-8");
	}

	public static WebRedirectionDetector create(RedirectTransport transport, String charset) {
		return new WebRedirectionDetector(transport).setCharset(charset);
	}

	private WebRedirectionDetector setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	/**
	 * A null or empty url returns null without touching the depth counter.
	 */
	public WebRedirection detect(String url) throws IOException {
		return StringUtils.isEmpty(url) ? null : doDetect(url);
	}

	private static String redirectRegEx(String redirectMethod){
		switch(redirectMethod) {
		case REDIRECT_JAVASCRIPT:
			return JavascriptLocationRegExpr;
		case REDIRECT_META_REFRESH:
			return MetaRefreshRegExpr;
		default:
			throw new IllegalArgumentException("Unsupported redirect method:" + redirectMethod + ".");
		}
	}

	/**
	 * Order of checks on one page: an HTTP Location header wins and the body is never read.
	 * Otherwise a scheme meta tag ends the chain with this page's url. Otherwise meta-refresh is
	 * tried before JavaScript. A null response, or a page with none of these, gives null, which
	 * becomes the result of the whole chain.
	 */
	private WebRedirection findWebRedirection(String url, Object response) throws IOException {
		WebRedirection redirection = null;
		if (response != null) {
			String location = transport.getHttpRedirectIfPresent(response);
			if (location == null) {// not http redirect response or no location in header field
				String s = transport.toString(response,charset);
				Scheme scheme = findSchemeFromMeta(s);
				if (scheme != null) {
					redirection = new WebRedirection(scheme, url);
				} else {
					location = getRedirectIfPresent(s,REDIRECT_META_REFRESH);
					if(location == null){
						location = getRedirectIfPresent(s,REDIRECT_JAVASCRIPT);
						if(location == null){
							return redirection;
						}
					}
					redirection = doDetect(resolveLocation(url, location));
				}
			} else {// Found the http redirection location
				redirection = doDetect(resolveLocation(url, location));
			}
		}

		return redirection;
	}

	/**
	 * Relative targets are resolved against the page that issued them; for example, location c
	 * against a base whose path is /a/b gives path /a/c on the same host. If the base or location
	 * cannot be parsed, the location is returned as given.
	 */
	private static String resolveLocation(String base, String location) {
		try {
			return new URI(base).resolve(location).toString();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return location;
		}
	}

	/**
	 * Reads ';'-separated key=value pairs; for example, scheme=s;port=8080 sets scheme s and port
	 * 8080. Keys are matched exactly and are not trimmed. Pieces that do not split into exactly
	 * two parts on '=' and unknown keys are skipped, and a non-numeric port throws
	 * NumberFormatException.
	 */
	private Scheme parse(String s) {
		if (StringUtils.isEmpty(s)) {
			return null;
		}
		Scheme scheme = new Scheme();
		String[] columns = s.split(";");
		for (String column : columns) {
			String[] schemes = column.split("=");
			if (schemes.length == 2) {
				String key = schemes[0];
				String value = schemes[1];
				switch (key) {
				case "scheme":
					scheme.setScheme(value);
					break;
				case "version":
					scheme.setVersion(value);
					break;
				case "apiuri":
					scheme.setUri(value);
					break;
				case "header":
					scheme.setHeader(value);
					break;
				case "meta":
					scheme.setMeta(value);
					break;
				case "port":
					scheme.setPort(Integer.parseInt(value));
					break;
				case "host":
					scheme.setHost(value);
					break;
				case "server":
					scheme.setServer(value);
					break;
				default:
					break;
				}
			}
		}
		return scheme;
	}

	/**
	 * Only the first line matching the tag is parsed; an empty body gives null.
	 */
	private Scheme findSchemeFromMeta(String response) {
		if (StringUtils.isEmpty(response)) {
			return null;
		}
		String regex = MetaSchemeRegExpr.replace("$META-NAME", Pattern.quote(SCHEME_NAME));

		Pattern pattern = Pattern.compile(regex);
		String[] strArr = response.split("\\r?\\n");
		for (String s : strArr) {
			Matcher matcher = pattern.matcher(s.trim());
			if (matcher.matches()) {
				String scheme = matcher.group(1);
				return parse(scheme);
			}
		}
		return null;
	}

	/**
	 * For JavaScript the captured href is returned unchanged; the first matching line wins.
	 */
	private String getRedirectIfPresent(String response,String redirectMethod) {
		Pattern pattern = Pattern.compile(redirectRegEx(redirectMethod));
		String[] strArr = response.split("\\r?\\n");
		for (String s : strArr) {
			Matcher matcher = pattern.matcher(s);
			if (matcher.matches()) {
				String location = matcher.group(1);
				switch(redirectMethod){
				case REDIRECT_JAVASCRIPT:
					logger.debug("> javascript redirect found.");
					return location;
				case REDIRECT_META_REFRESH:
					logger.debug("> meta-refresh redirect found.");
					// The first ';'-separated piece that starts with "url" after trimming is
					// returned without its "url=" prefix. If no piece matches, the scan moves
					// on to the next line.
					String[] subs = location.split(";");
					for (String sub : subs) {
						location = sub;
						if (location.trim().startsWith("url")) {
							return StringUtils.substringAfter(location, "=").trim();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null on an empty url or once the depth limit is reached; otherwise fetch failures
	 * propagate to the caller.
	 */
	private WebRedirection doDetect(String url) throws IOException {
		WebRedirection redirection = null;
		if (StringUtils.isEmpty(url)||redirectDepth.incrementAndGet() >= MAX_REDIRECT_DEPTH) {
			return redirection;
		}
		logger.debug("Trying url: {}",url);
		Object response = null;
		response = transport.fetch(url);
		redirection = findWebRedirection(url,response);
		return redirection;
	}

	/**
	 * Builds a new detector per call, so each probe gets the full depth budget. A null result
	 * becomes PortalServerNotFoundException. A SocketTimeoutException becomes TimeoutException,
	 * and any other IOException becomes a TransportException carrying its message.
	 */
	public static WebRedirection probeWebRedirect(String url) throws PortalException {
		WebRedirectionDetector detector = createDefault();
		try {
			WebRedirection redirection = detector.detect(url);
			if (redirection == null) {
				throw new PortalServerNotFoundException();
			}
			return redirection;
		} catch (IOException e) {
			if(e instanceof SocketTimeoutException){
				throw new TimeoutException("portal probe web redirect timeout.");
			}else{
				throw new TransportException(PortalError.IO_EXCEPTION,e.getMessage(),e);
			}
		}
	}
}
