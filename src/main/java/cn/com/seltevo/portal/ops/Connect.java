/*
 * Builds the connect request from seven values added in order under the names below. The password
 * is an ordinary parameter, so it travels as query or form data like the rest.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The connect operation, sent with its parameters.
 */
public class Connect extends AbstractRequest implements EntityEnclosingRequest {

	public Connect(String nasAddress, String nasPort, String wlanAcIp,
			String userName, String userPassword, String userId, String serialNumber) {
		super(PortalOperation.CONNECT, new ParametersEntity()
				.add("nasAddress", nasAddress)
				.add("nasPort", nasPort)
				.add("wlanAcIp", wlanAcIp)
				.add("userName", userName)
				.add("userPassword", userPassword)
				.add("userId", userId)
				.add("serialNumber", serialNumber));
	}
}
