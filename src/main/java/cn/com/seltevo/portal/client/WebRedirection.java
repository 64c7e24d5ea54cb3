package cn.com.seltevo.portal.client;

/**
 * The portal page found by following the redirects, and the scheme it announced.
 */
public class WebRedirection {

	private final Scheme scheme;
	private final String url;

	public WebRedirection(Scheme scheme, String url) {
		this.scheme = scheme;
		this.url = url;
	}

	public Scheme getScheme() {
		return scheme;
	}

	public String getUrl() {
		return url;
	}
}
