/*
 * Keeps a JSON reply's raw text with its content type and charset. It maps single top-level fields
 * to classes on demand through one shared Jackson ObjectMapper.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.PortalEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * A JSON reply.
 */
public class JsonEntity implements PortalEntity {

  /**
   * One static mapper for every instance; it is never reconfigured after construction.
   */
  private static final ObjectMapper mapper = new ObjectMapper();
  private final String contentType;
  private final String charset;
  private final String content;

  private JsonEntity(String contentType, String charset, String content) {
    this.contentType = contentType;
    this.charset = charset;
    this.content = content;
  }

  public static JsonEntity create(String contentType, String charset, String content) {
    return new JsonEntity(contentType, charset, content);
  }

  public String getContentType() {
    return contentType;
  }

  public String getCharset() {
    return charset;
  }

  public String getContent() {
    return content;
  }

  /**
   * Maps the top-level field of the reply to the given type; null when the field is absent or null.
   */
  public <T> T nodeTo(String field, Class<T> type) throws IOException {
    // Parses the whole content again on each call, so reading two fields parses it twice; get
    // yields null for a missing field or when the root is not an object.
    JsonNode node = mapper.readTree(content).get(field);
    // A JSON null is treated like an absent field, so callers see null in both cases.
    if (node == null || node.isNull()) {
      return null;
    }
    return mapper.treeToValue(node, type);
  }
}
