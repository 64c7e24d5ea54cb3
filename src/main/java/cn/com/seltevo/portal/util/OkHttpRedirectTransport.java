/*
 * Implements RedirectTransport over OkHttp: fetch sends a plain GET with a fixed mobile User-Agent
 * and returns the raw Response for the other two methods to inspect.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.Asserts;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRedirectTransport implements RedirectTransport {

	@Override
	public Response fetch(String url) throws IOException {
		Request req = new Request.Builder()
				 .url(url)
				 .get()
				 .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.20 Mobile Safari/537.36")
				 .build();
		return OkHttpClientFactory.getInstance().createDefault()
				.newCall(req)
				.execute();
	}

	/**
	 * Yields the Location header only when OkHttp reports a redirect status; a non-redirect
	 * response or a non-Response object gives null, and the body is left unread.
	 */
	@Override
	public String getHttpRedirectIfPresent(Object response) throws IOException {
		String s = null;
		Asserts.notNull(response);
		if (response instanceof Response) {
			@SuppressWarnings("resource")
			Response r = Response.class.cast(response);
			if (r.isRedirect()) {
				s = r.headers().get("location");
			}
		}
		return s;
	}

	/**
	 * A non-Response argument throws IllegalArgumentException; otherwise the body is consumed and
	 * closed in the finally block, so each Response can be turned into a string only once.
	 */
	@Override
	public String toString(Object response, String charset) throws IllegalArgumentException, IOException {
		Asserts.notNull(response);
		if (!(response instanceof Response)) {
			throw new IllegalArgumentException();
		}
		Response r = Response.class.cast(response);
		try{
	        return r.body().string();
		}finally{
			r.body().close();
		}
	}

}
