/*
 * Sends serialized requests to a main portal URL, with a clone URL as fallback, and returns the
 * reply text. The URLs and the in-flight counters are static, so every instance and thread shares
 * them. The URLs come from PortalConfig when the single instance is first built, and setMainUrl
 * can later replace the main one. Each send raises the counter of the server it tries first and
 * lowers it in a finally block, so that count also covers the fallback attempt. When the debug
 * flag in ServiceClient's config is set, requests and replies are logged.
 */
package app.portal;

import app.protocol.ServiceClient;
import app.service.ServiceRequest;
import app.xml.JsonRequest;
import app.xml.XmlSerializer;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class PortalClient {
  private static PortalClient instance = null;
  private static String mainUrl = "";
  private static String cloneUrl = "";
  /**
   * Counts of requests currently running against each server; they are read and changed only
   * through the synchronized static methods below, which all share the class lock.
   */
  private static int mainInFlight = 0;
  private static int cloneInFlight = 0;
  /**
   * A value of 100 or more sends every call to the main URL first without looking at the counters.
   */
  private static int loadThresholdPercent = 100; // %
  /**
   * These settings are passed unchanged to every ServiceRequest.buildRequest call.
   */
  private String rootElement = "request";
  private String requestEncoding = "UTF-8";
  private String responseEncoding = "UTF-8";
  private boolean sendCompressed = false;
  private boolean useCache = false;

  private PortalClient() {
    PortalConfig config = PortalConfig.getInstance();
    mainUrl = config.getMainUrl();
    cloneUrl = config.getCloneUrl();
  }


  /**
   * Creates the instance on the first call and returns that same one on later calls.
   */
  public static PortalClient getInstance() {
    if (instance == null) {
      instance = new PortalClient();
    }
    return instance;
  }


  private static synchronized int getMainInFlight() {
    return mainInFlight;
  }


  private static synchronized int getCloneInFlight() {
    return cloneInFlight;
  }


  private static synchronized void incrementMainInFlight() {
    mainInFlight++;
  }


  private static synchronized void incrementCloneInFlight() {
    cloneInFlight++;
  }


  private static synchronized void decrementMainInFlight() {
    mainInFlight--;
  }


  private static synchronized void decrementCloneInFlight() {
    cloneInFlight--;
  }


  public String getServerBaseUrl() {
    StringBuffer ip = new StringBuffer();
    try {
      URL url = new URL(mainUrl);
      if (url.getProtocol() != null && !"".equals(url.getProtocol())) {
        ip.append(url.getProtocol());
      }
      if (url.getHost() != null && !"".equals(url.getHost())) {
        ip.append("://" + url.getHost());
      }
      if (url.getPort() != -1) {
        ip.append(":" + url.getPort());
      }
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
    }
    return ip.toString();
  }


  public String sendRequest(JsonRequest doc) throws UnsupportedEncodingException,
      TransformerException {
    // The main URL is tried first. Any Throwable, whether from sending or from logging, is logged
    // and the request is sent once to the clone URL; a failure there propagates to the caller.
    if (loadThresholdPercent >= 100) {
      try {
        incrementMainInFlight();
        // This branch logs the request with formatWithEncoding and the response encoding, while
        // the two branches below use plain format.
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$ Request Info,From Client Send To Main Portal:" + mainUrl +
              "\n");
          ServiceClient.getInstance().logMessage(XmlSerializer.formatWithEncoding(doc, responseEncoding));
        }
        String result = ServiceRequest.buildRequest(doc, mainUrl,
                                                    true, responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Main Portal:\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      }
      catch (Throwable ex) {
        ServiceClient.getInstance().logError(
            "(poss.client.api.SIT)主PortalServer访问失败,尝试使用克隆Portal" +
            cloneUrl + "！", ex);

        String result = ServiceRequest.buildRequest(doc, cloneUrl,
                                                    true, responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      } finally {
        // Runs after the clone retry as well, so the main counter stays raised for the whole call,
        // fallback included.
        decrementMainInFlight();
      }
    }

    // These local variables shadow the static counters of the same name.
    int mainLoadPercentage = 0;
    int cloneInFlight = getCloneInFlight();
    int mainInFlight = getMainInFlight();
    if (cloneInFlight == 0 && mainInFlight == 0) {
      mainLoadPercentage = (mainInFlight * 100) / (cloneInFlight + mainInFlight);
    }

    // At or below the threshold the main URL is tried first, with the clone as fallback; above it
    // the clone goes first and the main URL is the fallback.
    if (mainLoadPercentage <= loadThresholdPercent) {
      incrementMainInFlight();
      try {
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Request Info,From Client Send To Main Portal(1):\n");
          ServiceClient.getInstance().logMessage(XmlSerializer.format(doc));
        }
        String result = ServiceRequest.buildRequest(doc, mainUrl, true,
                                                    responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Main Portal(1):\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      }
      catch (Throwable ex) {
        ServiceClient.getInstance().logError("主PortalServer访问失败,尝试使用克隆Portal！", ex);
        String result = ServiceRequest.buildRequest(doc, cloneUrl, true,
                                                    responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Clone Portal(2):\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      } finally {
        decrementMainInFlight();
      }
    } else {
      // Only this branch raises the clone counter, and the finally block below lowers it again.
      incrementCloneInFlight();
      try {
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Request Info,From Client Send To Clone Portal:\n");
          ServiceClient.getInstance().logMessage(XmlSerializer.format(doc));
        }
        String result = ServiceRequest.buildRequest(doc, cloneUrl, true,
                                                    responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);
        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Clone Portal:\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      }
      catch (Throwable ex) {
        ServiceClient.getInstance().logError("克隆PortalServer访问失败,尝试使用主Portal！", ex);
        String result = ServiceRequest.buildRequest(doc, mainUrl, true,
                                                    responseEncoding,
                                                    requestEncoding,
                                                    rootElement,
                                                    sendCompressed, useCache);

        if (ServiceClient.getInstance().getConfig().debug) {
          ServiceClient.getInstance().logMessage(
              "$$(poss.client.api.SIT)Result Info,From Client By Main Portal(2):\n");
          ServiceClient.getInstance().logMessage(result);
        }
        return result;
      } finally {
        decrementCloneInFlight();
      }
    }
  }

  /**
   * Sends to a caller-given URL with no fallback, counting the call under the main counter. Any
   * Throwable is logged and swallowed. The result is null if the send itself failed, or the reply
   * if only the later logging failed.
   */
  public String sendRequestTo(JsonRequest doc, String busiUrl) {
    String result = null;
    try {
      incrementMainInFlight();
      if (ServiceClient.getInstance().getConfig().debug) {
        ServiceClient.getInstance().logMessage(
            "$$ Request Info,From Client Send To:" + busiUrl);
        ServiceClient.getInstance().logMessage(XmlSerializer.formatWithEncoding(doc, responseEncoding));
      }
      result = ServiceRequest.buildRequest(doc, busiUrl,
                                           true, responseEncoding,
                                           requestEncoding, rootElement,
                                           sendCompressed, useCache);
      if (ServiceClient.getInstance().getConfig().debug) {
        ServiceClient.getInstance().logMessage(
            "$$(poss.client.api.SIT)Result Info,From Client By:" + busiUrl);
        ServiceClient.getInstance().logMessage(result);
      }
      return result;
    }
    catch (Throwable ex) {
      ServiceClient.getInstance().logError("Fail to connct:" + busiUrl, ex);
      return result;
    }
    finally {
      decrementMainInFlight();
    }
  }


  public void setMainUrl(String mainUrl) {
    // Assigns the static field through this, so the new URL applies to every later sendRequest and
    // getServerBaseUrl call.
    this.mainUrl = mainUrl;
    // Also sets the shared ServiceClient debug flag: on when the URL contains any of three fixed
    // host markers, off otherwise. A null URL throws NullPointerException here.
    if (mainUrl.indexOf("203.0.113.10") >= 0 || mainUrl.indexOf("192.168.") >= 0 ||
        mainUrl.toLowerCase().indexOf("cdn1.portal.example") >= 0) {
      ServiceClient.getInstance().getConfig().debug = true;
    } else {
      ServiceClient.getInstance().getConfig().debug = false;
    }
  }


}
