/*
 * Stand-in for Java Web Start's proxy description (com.sun.javaws.proxy), which no package
 * registry serves; InternetProxy fills it from the deployment configuration.
 */
package com.sun.javaws.proxy;

public class InternetProxyInfo {

  private int type;
  private String host;
  private int port;
  private String overrides;

  InternetProxyInfo(int type, String host, int port, String overrides) {
    this.type = type;
    this.host = host;
    this.port = port;
    this.overrides = overrides;
  }

  // 0 none, 1 manual
  public int getType() {
    return type;
  }

  public boolean isValidManualHTTPConfiguration() {
    return type == 1 && host.length() > 0 && port > 0;
  }

  // automatic configuration scripts are not read
  public boolean isValidAutoHTTPConfiguration() {
    return false;
  }

  public String getHTTPHost() {
    return host;
  }

  public int getHTTPPort() {
    return port;
  }

  public String getOverrides() {
    return overrides;
  }
}
