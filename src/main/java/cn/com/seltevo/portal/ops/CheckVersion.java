/*
 * Builds the check-version request, whose entity holds deviceVendor and then deviceName, each as a
 * one-value parameter.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.entity.ParametersEntity;

/**
 * The check-version operation, sent with its parameters.
 */
public class CheckVersion extends AbstractRequest implements EntityEnclosingRequest {

	public CheckVersion(String deviceVendor, String deviceName) {
		super(PortalOperation.CHECK_VERSION, new ParametersEntity().add("deviceVendor", deviceVendor).add("deviceName", deviceName));
	}
}
