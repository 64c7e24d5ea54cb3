package cn.com.seltevo.portal;

/**
 * Attributes kept across the calls of one execution, such as the client, the API provider and
 * the credentials granted by the portal.
 */
public interface Context {

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	boolean containsAttribute(String name);
}
