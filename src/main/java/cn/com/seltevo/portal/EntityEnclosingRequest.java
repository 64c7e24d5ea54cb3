package cn.com.seltevo.portal;

/**
 * A request that carries an entity: its parameters or its body.
 */
public interface EntityEnclosingRequest extends Request {

	PortalEntity getEntity();
}
