package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalException;

/**
 * A request that can not be sent as it is.
 */
public class InvalidRequestException extends PortalException {

	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message) {
		super(message);
	}
}
