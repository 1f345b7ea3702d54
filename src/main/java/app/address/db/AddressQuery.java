/*
 * Reads address records from a remote data service. Each query builds a request through
 * AddressRequestBuilder, sends it with ServiceInvoker, and turns the returned "row" elements into
 * Address objects. One method fetches a single record by ID; the other fetches a list by name.
 */
package app.address.db;

import app.address.Address;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import app.xml.JsonRequest;

import xml.element.Element;

import java.util.ArrayList;
import java.util.List;

public class AddressQuery {
  public AddressQuery() {
  }

  public static Address findByAddressId(String addressId, int level) throws
      ResultException {
    // Asks for a "Single" result with only the ID and level filled in; the other address fields
    // are sent empty.
    JsonRequest request = AddressRequestBuilder.buildRequest("127.0.0.1", "DatabaseAddress", "POSS",
                                       "POSS", "", "", addressId, "", "", "",
                                       "",
                                       String.valueOf(level), "", "", "",
                                       "Single", "1", "1");
    Element result = ServiceInvoker.copyResponse(ServiceInvoker.sendRequest(request));
    List datas = result.getChildren("row");
    Address addr = null;
    // Only the first row is used, and the level stored on the result is the argument passed in,
    // not a value from the row.
    if (datas.size() == 0) {
      addr = null;
    } else {
      Element e = (Element) datas.get(0);
      addr = new Address(e.getAttributeValue("address_id"),
                         e.getAttributeValue("country_code"),
                         e.getAttributeValue("local_name"),
                         e.getAttributeValue("en_name"),
                         e.getAttributeValue("cn_name"),
                         level,
                         e.getAttributeValue("continet"),
                         e.getAttributeValue("postcode"),
                         e.getAttributeValue("city_zone"));
    }
    return addr;
  }


  public static List findByName(String enName) throws ResultException {
    // A blank name, or one that is just "%" or "*", is refused with a NullPointerException before
    // any request is sent.
    if (enName == null || enName.trim().length() == 0 ||
        enName.trim().equals("%") ||
        enName.trim().equals("*")) {
      throw new NullPointerException("en_name can't NULL!");
    }
    // The name goes into the local_name slot of the request, not en_name, and the result kind is
    // "List".
    JsonRequest request = AddressRequestBuilder.buildRequest("127.0.0.1",
                                       "DatabaseAddress",
                                       "POSS", "POSS", "", "", "",
                                       "",
                                       enName, "", "", "", "", "", "",
                                       "List", "1", "1");
    Element result = ServiceInvoker.copyResponse(ServiceInvoker.sendRequest(request));
    List datas = result.getChildren("row");
    List ret = null;
    // No rows gives null rather than an empty list.
    if (datas.size() == 0) {
      ret = null;
    } else {
      ret = new ArrayList();
      for (Object d : datas) {
        Element e = (Element) d;
        // Here the level comes from each row's level attribute; a missing or non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        ret.add(new Address(e.getAttributeValue("address_id"),
                            e.getAttributeValue("country_code"),
                            e.getAttributeValue("local_name"),
                            e.getAttributeValue("en_name"),
                            e.getAttributeValue("cn_name"),
                            Integer.valueOf(e.getAttributeValue("level")).
                            intValue(),
                            e.getAttributeValue("continet"),
                            e.getAttributeValue("postcode"),
                            e.getAttributeValue("city_zone")));
      }
    }
    return ret;
  }
}
