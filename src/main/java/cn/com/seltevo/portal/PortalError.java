package cn.com.seltevo.portal;

/**
 * Why a transport failed.
 */
public enum PortalError {
	IO_EXCEPTION,
	NO_CONTENT,
	UNPROCESSABLE_CONTENT
}
