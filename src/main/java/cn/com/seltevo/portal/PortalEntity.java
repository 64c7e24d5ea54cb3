package cn.com.seltevo.portal;

/**
 * The content of a request or a reply.
 */
public interface PortalEntity {
}
