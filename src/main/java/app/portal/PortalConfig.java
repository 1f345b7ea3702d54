/*
 * Holds the main and clone portal URLs, read once from Portal.xml in the external storage root by
 * a lazily created single instance.
 */
package app.portal;

import android.os.Environment;

import app.xml.XmlElement;
import app.xml.XmlParser;

import java.io.File;

public class PortalConfig {
  private static PortalConfig instance = null;
  private final String configFile = Environment.getExternalStorageDirectory().toString() +
      File.separator + "Portal.xml";
  private String mainUrl = "http://127.0.0.1:6819/PortalServer/Server";
  private String cloneUrl = "http://127.0.0.1:6819/PortalServer/Server";
  private int port = 8443;
  private boolean secure = false;
  private int retryLimit = 10;
  private String prefix = "";


  private PortalConfig() {
    // Any failure, such as a missing file or element, is swallowed and leaves the defaults in
    // place. If only ClonePortal fails, mainUrl has already been taken from the file while
    // cloneUrl keeps its default.
    try {
      XmlElement config = XmlParser.parseFile(configFile).getRoot();
      mainUrl = config.getChild("MainPortal").getAttributeValue("url");
      cloneUrl = config.getChild("ClonePortal").getAttributeValue("url");
    }
    catch (Throwable ex) {
    }
  }


  public static PortalConfig getInstance() {
    if (instance == null) {
      instance = new PortalConfig();
    }
    return instance;
  }


  public String getMainUrl() {
    return mainUrl;
  }

  public String getCloneUrl() {
    return cloneUrl;
  }


}
