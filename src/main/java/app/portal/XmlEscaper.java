/*
 * Replaces the five XML special characters in a string with their entity references and leaves
 * every other character unchanged.
 */
package app.portal;

public class XmlEscaper {
  public XmlEscaper() {
  }

  /**
   * Escape an xml string
   */
  public static String escapeXml(String xmlStr) {
    // Null and empty input come back unchanged.
    if (null == xmlStr || xmlStr.length() == 0) {
      return xmlStr;
    }

    // Unescaped runs are copied in bulk from start up to i; for example "a<b" becomes "a&lt;b".
    StringBuffer buf = new StringBuffer();
    String escape = null;
    int start = 0;
    int i;
    for (i = 0; i < xmlStr.toCharArray().length; i++) {
      switch (xmlStr.charAt(i)) {
        case '<':
          escape = "&lt;";
          break;
        case '>':
          escape = "&gt;";
          break;
        case '&':
          escape = "&amp;";
          break;
        case '\"':
          escape = "&quot;";
          break;
        case '\'':
          escape = "&apos;";
          break;
      }
      if (null != escape) {
        buf.append(xmlStr.toCharArray(), start, i - start);
        buf.append(escape);
        start = i + 1;
        // Reset so the next ordinary character does not reuse the previous entity.
        escape = null;
      }
    }
    // At this point i equals the string length, so this copies the tail after the last escaped
    // character, or the whole string if none was found.
    if (start < xmlStr.toCharArray().length) {
      buf.append(xmlStr.toCharArray(), start, i - start);
    }
    return buf.toString();
  }
}
