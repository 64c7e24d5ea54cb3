package cn.com.seltevo.portal.client.support.rest;

/**
 * The configuration of a rest client.
 */
public class Config {

  private final int retry;

  /**
   * @param retry how many times a timed-out request is sent again
   */
  public Config(int retry) {
    this.retry = retry;
  }

  public int getRetry() {
    return retry;
  }
}
