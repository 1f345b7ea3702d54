/*
 * Builds the query request for the address service. A base element from the inherited queryElement
 * carries the result kind and the two server flags. Each address field is then added to it as an
 * attribute. Finally the element is wrapped, together with the caller, module and credential
 * values, into a request for service "saaddressserv" with action "query".
 */
package app.address.db;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

public class AddressRequestBuilder extends RequestBuilder {
  public AddressRequestBuilder() {
  }

  public static final JsonRequest buildRequest(String sysCode,
                                               String bizModule,
                                               String userId,
                                               String password,
                                               String domin,
                                               String titleService,
                                               String addressId,
                                               String countryCode,
                                               String localName,
                                               String enName,
                                               String cnName,
                                               String level,
                                               String continet,
                                               String postcode,
                                               String cityZone,
                                               String method,
                                               String callServer,
                                               String updateServer) {
    // In the shown callers the method is "Single" or "List", and callServer and updateServer are
    // both "1".
    XmlElement root = queryElement(method,
                                    callServer,
                                    updateServer);
    // The attribute names, including the spelling "continet", match the ones AddressQuery reads
    // back from result rows.
    root.putAttribute("address_id", RequestBuilder.orEmpty(addressId));
    root.putAttribute("country_code", RequestBuilder.orEmpty(countryCode));
    root.putAttribute("local_name", RequestBuilder.orEmpty(localName));
    root.putAttribute("en_name", RequestBuilder.orEmpty(enName));
    root.putAttribute("cn_name", RequestBuilder.orEmpty(cnName));
    root.putAttribute("level", RequestBuilder.orEmpty(level));
    root.putAttribute("continet", RequestBuilder.orEmpty(continet));
    root.putAttribute("postcode", RequestBuilder.orEmpty(postcode));
    root.putAttribute("city_zone", RequestBuilder.orEmpty(cityZone));

    // This nine-argument buildRequest is the inherited overload from RequestBuilder, not a
    // recursive call to this eighteen-argument method.
    JsonRequest request = buildRequest(sysCode, bizModule, userId, password,
                                       domin, titleService, "saaddressserv",
                                       "query", root);

    return request;
  }

}
