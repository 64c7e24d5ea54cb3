/*
 * Hides the HTTP client behind Object-typed responses: fetch a URL, then read its header redirect
 * or its body as text.
 */
package cn.com.seltevo.portal.util;

import java.io.IOException;

public interface RedirectTransport {

	public Object fetch(String url) throws IOException;

	public String getHttpRedirectIfPresent(Object r) throws IOException;

	public String toString(Object r, String charset) throws IllegalArgumentException, IOException;
}
