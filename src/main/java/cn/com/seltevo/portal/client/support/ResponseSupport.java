/*
 * Pairs a final entity with two optional reply nodes, built by create(entity) and then the chained
 * setters. Both nodes stay null unless set, and AuthorizationInterceptor relies on that null to
 * tell whether a reply granted credentials.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.pojo.AuthenticationSupport;
import cn.com.seltevo.portal.pojo.AuthorizationSupport;

/**
 * A decoded reply.
 */
public class ResponseSupport implements EntityEnclosingResponse {

  private final PortalEntity entity;
  /**
   * Null unless setAuthentication is called.
   */
  private AuthenticationSupport authentication;
  /**
   * Null unless setAuthorization is called; a non-null value makes the chain replace the stored
   * credentials.
   */
  private AuthorizationSupport authorization;

  private ResponseSupport(PortalEntity entity) {
    this.entity = entity;
  }

  public static ResponseSupport create(PortalEntity entity) {
    return new ResponseSupport(entity);
  }

  public ResponseSupport setAuthentication(AuthenticationSupport authentication) {
    this.authentication = authentication;
    return this;
  }

  public ResponseSupport setAuthorization(AuthorizationSupport authorization) {
    this.authorization = authorization;
    return this;
  }

  @Override
  public PortalEntity getEntity() {
    return entity;
  }

  @Override
  public AuthenticationSupport getAuthentication() {
    return authentication;
  }

  @Override
  public AuthorizationSupport getAuthorization() {
    return authorization;
  }

  @Override
  public String toString() {
    // Shows only the entity's class name, so body text stays out of the string.
    return "ResponseSupport[" + entity.getClass().getSimpleName() + "]";
  }
}
