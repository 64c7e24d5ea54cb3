package cn.com.seltevo.portal.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Hands out OkHttp clients that share one connection pool. They do not follow redirects, so the
 * redirect detector sees each 3xx reply and its Location itself.
 */
public final class OkHttpClientFactory {

	private static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

	private final OkHttpClient base = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.SECONDS)
			.readTimeout(5, TimeUnit.SECONDS)
			.followRedirects(false)
			.followSslRedirects(false)
			.build();

	private OkHttpClientFactory() {
	}

	public static OkHttpClientFactory getInstance() {
		return INSTANCE;
	}

	public OkHttpClient createDefault() {
		return base.newBuilder().build();
	}
}
