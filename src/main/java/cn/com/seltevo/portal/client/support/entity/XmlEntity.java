/*
 * Holds an XML reply as unparsed text. It can be built only through create, because the
 * constructor is private.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

/**
 * An XML reply, kept as its text.
 */
public class XmlEntity implements PortalEntity {

  private final String content;

  private XmlEntity(String content) {
    this.content = content;
  }

  public static XmlEntity create(String content) {
    return new XmlEntity(content);
  }

  public String getContent() {
    return content;
  }
}
