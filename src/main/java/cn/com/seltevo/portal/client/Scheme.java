/*
 * A mutable holder for the announced portal server, built empty and filled field by field through
 * its setters. Only scheme, uri, host and port can be read back; version, header, meta and server
 * are written but surface only in toString.
 */
package cn.com.seltevo.portal.client;

/**
 * The portal server announced by the X-PWS-Scheme meta of the portal page.
 */
public class Scheme {

	private String scheme;
	private String version;
	private String uri;
	private String header;
	private String meta;
	private String host;
	private String server;
	/**
	 * Stays 0 until setPort is called, since an int field defaults to zero.
	 */
	private int port;

	public Scheme() {
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		// Lists every field, the getter-less ones included.
		return "Scheme[scheme=" + scheme + ", version=" + version + ", uri=" + uri + ", header=" + header + ", meta=" + meta
				+ ", host=" + host + ", port=" + port + ", server=" + server + "]";
	}
}
