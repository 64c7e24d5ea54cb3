package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.PortalException;

/**
 * No page on the redirect path announced a portal server.
 */
public class PortalServerNotFoundException extends PortalException {

	private static final long serialVersionUID = 1L;

	public PortalServerNotFoundException() {
		super("portal server not found.");
	}
}
