package cn.com.seltevo.portal;

/**
 * The base of every checked portal exception.
 */
public class PortalException extends Exception {

	private static final long serialVersionUID = 1L;

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}
}
