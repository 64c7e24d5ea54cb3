/*
 * Abstract factory for portal operation objects: each method builds one operation type from plain
 * string arguments, and the three operations that need an existing session (Disconnect, Get and
 * Update) take only a session id.
 */
package cn.com.seltevo.portal.ops;

public interface OperationProvider {

	Authorize createAuthorize(String hostname, String httpPort, String errorDiv, String errorMessage, String loginPath,
			String query, String url2);

	CheckVersion createCheckVersion(String deviceVendor, String deviceName);

	Connect createConnect(String nasAddress, String nasPort, String wlanAcIp, String userName, String userPassword, String userId,
			String serialNumber);

	Disconnect createDisconnect(String sessionId);

	Find createFind(String userInfo, String clientIp, String nasAddr);

	Get createGet(String sessionId);

	Update createUpdate(String sessionId);
}
