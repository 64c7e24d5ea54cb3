package cn.com.seltevo.portal.client.support.rest;

import cn.com.seltevo.portal.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of a rest call. It keeps its attributes in the caller's context when there is one,
 * so what one call learns (the credentials) is there for the next.
 */
public class PortalRestContext implements Context {

  private final Context parent;
  private final Map<String, Object> attributes = new HashMap<String, Object>();

  private PortalRestContext(Context parent) {
    this.parent = parent;
  }

  public static PortalRestContext create(Context context) {
    return context instanceof PortalRestContext ? (PortalRestContext) context : new PortalRestContext(context);
  }

  @Override
  public Object getAttribute(String name) {
    return parent != null ? parent.getAttribute(name) : attributes.get(name);
  }

  @Override
  public void setAttribute(String name, Object value) {
    if (parent != null) {
      parent.setAttribute(name, value);
    } else {
      attributes.put(name, value);
    }
  }

  @Override
  public boolean containsAttribute(String name) {
    return parent != null ? parent.containsAttribute(name) : attributes.containsKey(name);
  }
}
