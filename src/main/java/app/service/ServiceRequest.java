/*
 * Sends a serialized request to a remote service and returns its text reply. The request is turned
 * into XML, the xmlns="XM" attribute is stripped, and the text is optionally DES-encrypted. It is
 * then sent either as a POST form field or as a GET query parameter named paramsName, and the
 * reply is optionally decrypted with the same cipher.
 */
package app.service;

import app.xml.JsonRequest;
import app.xml.XmlSerializer;
import app.service.http.HttpClient;
import app.util.DesCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.transform.TransformerException;

public final class ServiceRequest {
    public static String buildRequest(JsonRequest request, String serviceUrl, boolean isPost, String resName, String charset, String paramsName, boolean isDesRequest, boolean isDesResponse)
            throws UnsupportedEncodingException, TransformerException {
        String contextString = XmlSerializer.formatWithEncoding(request, resName).replaceAll("xmlns=\"XM\"", "");
        String response = null;
        if (isDesRequest) {
            contextString = DesCipher.encrypt(contextString);
        }
        if (isPost) {
            HashMap map = new HashMap();
            map.put(paramsName, contextString);
            // If reading the service element's business attribute throws, the error is swallowed
            // and neither sp_stytle nor sp_business is sent; a missing attribute only skips
            // sp_business.
            try {
                String business = request.getRoot().getChild("service").getAttributeValue("business");
                map.put("sp_stytle", "XML");
                if (business != null) {
                    map.put("sp_business", business);
                }
            } catch (Throwable t) {
            }
            response = HttpClient.postMap(serviceUrl, map, charset);
            if (isDesResponse) {
                response = DesCipher.decrypt(response);
            }
        } else {
            contextString = serviceUrl + "?" + paramsName + "=" + URLEncoder.encode(contextString, charset);
            response = HttpClient.get(contextString);
            if (isDesResponse) {
                response = DesCipher.decrypt(response);
            }
        }
        return response;
    }
}
