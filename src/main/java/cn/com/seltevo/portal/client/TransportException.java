/*
 * A checked portal exception that also carries a PortalError, so a caller can branch on the
 * failure kind (IO, no content, unprocessable content) rather than on the message text.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * A transport failure and its reason.
 */
public class TransportException extends PortalException {

	private static final long serialVersionUID = 1L;
	private final PortalError error;

	public TransportException(PortalError error, String message) {
		super(message);
		this.error = error;
	}

	public TransportException(PortalError error, String message, Throwable cause) {
		super(message, cause);
		this.error = error;
	}

	public PortalError getError() {
		return error;
	}
}
