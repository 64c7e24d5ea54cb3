package cn.com.seltevo.portal.pojo;

import cn.com.seltevo.portal.client.Scheme;

import java.util.Map;

/**
 * The API provider served at the scheme's apiuri: the server that runs the operations, and the
 * HTTP method and path of each operation, keyed by its action name.
 */
public class Provider {

	private Scheme server;
	private Map<String, Api> operations;

	public Provider() {
	}

	public Scheme getServer() {
		return server;
	}

	public void setServer(Scheme server) {
		this.server = server;
	}

	public Map<String, Api> getOperations() {
		return operations;
	}

	public void setOperations(Map<String, Api> operations) {
		this.operations = operations;
	}

	public static class Api {

		private String method;
		private String url;

		public Api() {
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
