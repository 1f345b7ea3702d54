/*
 * Resolves an IPv4 address string to an Address. Private-range prefixes return one fixed address
 * ID. Other addresses go to a remote IP-location web service, and its reply is cut into
 * pipe-separated parts. Those parts are then matched against the address store, from the most
 * specific name down to an ID at level 0.
 */
package app.address;

import app.address.db.AddressQuery;
import app.protocol.ResultException;
import xml.element.NotFoundException;
import app.util.Codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

public class AddressLookup {
  private final static String[][] CONTINENT_NAMES = {
      {"Asia", "亚洲"},
      {"Europe", "欧洲"},
      {"Australia", "大洋州"},
      {"Antarctica", "南极洲"},
      {"Africa", "非洲"},
      {"NorthAmerica", "北美洲"},
      {"SouthAmerica", "南美洲"}};

  public AddressLookup() {
    super();
  }

  public static Address lookup(String ip) throws ResultException, IOException {
    if (ip == null || ip.trim().length() == 0) {
      return null;
    }
    // Only the count of dot-separated parts and the first two parts are checked, so "10" matches
    // on the first part alone, while "172" also needs a second part of exactly "16".
    String[] ipNum = ip.split("\\.");
    // Private network addresses map to a fixed default address
    if (ipNum.length < 4) {
      throw new NotFoundException("Error IP address:" + ip);
    } else if (ipNum[0].equals("192") && ipNum[1].equals("168")) {
      return new Address("CN:44:3");
    } else if (ipNum[0].equals("172") && ipNum[1].equals("16")) {
      return new Address("CN:44:3");
    } else if (ipNum[0].equals("10")) {
      return new Address("CN:44:3");
    }
    // The service reply must give at least four parts: index 2 is tried first as a name, then
    // index 1, and index 0 last as an address ID at level 0.
    String[] addrArray = queryBaiduAddress(ip);
    if (addrArray.length < 4) {
      throw new NotFoundException("No find address IP address:" + ip);
    }

    if (addrArray[2].length() > 0) {
      try {
        List tmpList = AddressQuery.findByName(addrArray[2]);
        // Only a name matching exactly one record is taken; no rows, several rows or a failed
        // query fall through to the next, coarser part.
        if (tmpList.size() == 1) {
          return (Address) tmpList.get(0);
        }
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
      }
    }

    if (addrArray[1].length() > 0) {
      try {
        List tmpList = AddressQuery.findByName(addrArray[1]);
        if (tmpList.size() == 1) {
          return (Address) tmpList.get(0);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    Address addr = null;

    try {
      addr = AddressQuery.findByAddressId(addrArray[0], 0);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return addr;
  }

  private static String[] queryBaiduAddress(String ip) throws IOException {
    URL url = new URL(
        "http://api.map.baidu.com/location/ip?ak=BAIDU_API_KEY&ip=" + ip +
        "&coor=bd09ll");
    InputStream input = url.openStream();
    InputStreamReader inputReader = new InputStreamReader(input);
    BufferedReader bufferReader = new BufferedReader(
        inputReader);
    StringBuffer sb = new StringBuffer();
    while (true) {
      String str = bufferReader.readLine();
      // When readLine returns null, append adds the text "null" before the loop ends, which is why
      // the substring below drops the last four characters.
      sb = sb.append(str);
      if (str == null || "null".equals(str)) {
        break;
      }
    }
    bufferReader.close();
    inputReader.close();
    input.close();
    String result = Codec.decode(sb.toString());
    String tmp = result.substring(0, result.length() - 4);
    if (tmp == null || tmp.trim().length() == 0) {
      return null;
    }
    // The value starts ten characters after the match, the length of the search text, and ends at
    // the next quote-comma-quote sequence.
    int p1 = tmp.indexOf("address\":\"");
    int p2 = tmp.indexOf("\",\"", p1);
    if (p1 < 0 || p2 < 1) {
      return null;
    }
    p1 += 10;
    String address = tmp.substring(p1, p2);
    System.out.println(address);
    if (address == null || address.trim().length() == 0) {
      return null;
    }
    String[] arr = address.split("\\|");
    for (int i = 0; i < arr.length; i++) {
      // Parts equal to "None" or shorter than two characters become empty strings, which lookup
      // skips through its length checks.
      if (arr[i].equals("None") || arr[i].length() < 2) {
        arr[i] = "";
      }
    }
    return arr;
  }

}
