package cn.com.seltevo.portal;

import cn.com.seltevo.portal.pojo.AuthenticationSupport;
import cn.com.seltevo.portal.pojo.AuthorizationSupport;

/**
 * A decoded portal reply: its entity and, for JSON replies, the authentication and authorization
 * nodes it carried (null when absent).
 */
public interface EntityEnclosingResponse {

	PortalEntity getEntity();

	AuthenticationSupport getAuthentication();

	AuthorizationSupport getAuthorization();
}
