package cn.com.seltevo.portal;

/**
 * A request sent to the portal server.
 */
public interface Request {
}
