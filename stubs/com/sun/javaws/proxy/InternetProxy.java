/*
 * Stand-in for Java Web Start's proxy API (com.sun.javaws.proxy), which no package registry
 * serves. It reads the proxy settings from the deployment configuration, as Web Start does:
 * deployment.properties in the folder named by the system property jnlpx.deployment.user.home.
 */
package com.sun.javaws.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class InternetProxy {

  private static InternetProxy instance = new InternetProxy();

  public static InternetProxy getInstance() {
    return instance;
  }

  /**
   * Reads deployment.proxy.type (0 none, 1 manual), deployment.proxy.http.host,
   * deployment.proxy.http.port and deployment.proxy.override.hosts; no file means type 0.
   */
  public InternetProxyInfo getDefaultInfo() {
    Properties props = new Properties();
    File file = new File(System.getProperty("jnlpx.deployment.user.home", "."), "deployment.properties");
    if (file.exists()) {
      try (FileInputStream in = new FileInputStream(file)) {
        props.load(in);
      } catch (Exception e) {
        props.clear();
      }
    }
    String port = props.getProperty("deployment.proxy.http.port", "").trim();
    return new InternetProxyInfo(Integer.parseInt(props.getProperty("deployment.proxy.type", "0").trim()),
        props.getProperty("deployment.proxy.http.host", "").trim(),
        port.length() == 0 ? -1 : Integer.parseInt(port),
        props.getProperty("deployment.proxy.override.hosts", "").trim());
  }
}
