/*
 * Holds a reply's text as given, with no content type or charset alongside.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

/**
 * A plain text reply.
 */
public class TextEntity implements PortalEntity {

  private final String text;

  public TextEntity(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
