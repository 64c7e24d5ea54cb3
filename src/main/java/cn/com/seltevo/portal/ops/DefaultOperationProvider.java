/*
 * Implements OperationProvider by passing each argument list straight to the matching operation's
 * constructor, in the same order. Nothing is checked or defaulted, so a null argument becomes a
 * null parameter value.
 */
package cn.com.seltevo.portal.ops;

/**
 * Builds each operation from its parameters.
 */
public class DefaultOperationProvider implements OperationProvider {

	/**
	 * All seven arguments are Strings, so swapping two would still compile and send each value
	 * under the wrong name.
	 */
	@Override
	public Authorize createAuthorize(String hostname, String httpPort, String errorDiv, String errorMessage, String loginPath,
			String query, String url2) {
		return new Authorize(hostname, httpPort, errorDiv, errorMessage, loginPath, query, url2);
	}

	@Override
	public CheckVersion createCheckVersion(String deviceVendor, String deviceName) {
		return new CheckVersion(deviceVendor, deviceName);
	}

	@Override
	public Connect createConnect(String nasAddress, String nasPort, String wlanAcIp, String userName, String userPassword,
			String userId, String serialNumber) {
		return new Connect(nasAddress, nasPort, wlanAcIp, userName, userPassword, userId, serialNumber);
	}

	@Override
	public Disconnect createDisconnect(String sessionId) {
		return new Disconnect(sessionId);
	}

	@Override
	public Find createFind(String userInfo, String clientIp, String nasAddr) {
		return new Find(userInfo, clientIp, nasAddr);
	}

	@Override
	public Get createGet(String sessionId) {
		return new Get(sessionId);
	}

	@Override
	public Update createUpdate(String sessionId) {
		return new Update(sessionId);
	}
}
