package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalException;

/**
 * The portal server did not answer in time.
 */
public class TimeoutException extends PortalException {

	private static final long serialVersionUID = 1L;

	public TimeoutException(String message) {
		super(message);
	}
}
