/*
 * Sends built requests through the PortalClient singleton and turns the reply text into either a
 * result element or a ResultException. Both send methods share the same steps. A transport failure
 * gives code 404, an empty reply gives 405, and a failure while parsing or reading resultinfo
 * gives 406. A resultinfo whose result is not success is rethrown with the server's own fields. On
 * success the resultdata child is returned. A deep-copy helper and a reachability probe are
 * independent utilities.
 */
package app.transport;

import app.xml.JsonRequest;
import app.portal.PortalClient;
import app.protocol.ResultException;
import xml.element.Attribute;
import xml.element.Element;
import xml.element.ElementConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServiceInvoker {

    private static String localAddress;
    static {
        localAddress = null;
    }

    /**
     * 复制应答报文的数据
     * @param response Element
     * @return Element
     */
    public static Element copyResponse(Element response) {
        // Recursion stops at null. The copy is a new element with the same name and every
        // attribute name/value pair in list order, and each entry of asList() is copied
        // recursively as an Element.
        if (response == null) {
            return null;
        }

        Element result = new Element(response.getName());

        // 复制属性
        for (int i = 0; i < response.getAttributes().size(); i++) {
            result.putAttribute(((Attribute) response.getAttributes().get(i)).getName(), ((Attribute) response.getAttributes().get(i)).getValue());
        }

        // 复制子元素
        for (int j = 0; j < response.asList().size(); j++) {
            result.addChild(copyResponse((Element) response.asList().get(j)));
        }
        return result;
    }

    /**
     * 发送报文数据到服务器
     *
     * @param request JsonRequest
     * @throws ResultException
     * @return Element
     */
    public static Element sendRequest(JsonRequest request) throws ResultException {

        String response = null;
        Element resultDataElem = null;
        try {
            // Any Throwable from the transport, Errors included, is printed and rewrapped as code
            // 404 with its message appended; it is not kept as the cause.
            response = PortalClient.getInstance().sendRequest(request);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ResultException("404", "连接服务器失败：" + e.getMessage());
        }

        // A reply of only whitespace counts as empty.
        if (response == null || response.trim().length() == 0) {
            throw new ResultException("405", "服务器返回数据为空！");
        }

        Element resultInfoElem = null;
        String result = "", error_code = "", error_reason = "";
        String version = "", language = "", error_type = "", business = "", function = "";
        try {
            // All eight attributes are read inside one try, so any exception raised while parsing
            // the reply or reading resultinfo becomes code 406.
            resultInfoElem = ElementConverter.toElement(response);
            result = resultInfoElem.getChild("resultinfo").getAttributeValue("result");
            error_code = resultInfoElem.getChild("resultinfo").getAttributeValue("error_code");
            error_reason = resultInfoElem.getChild("resultinfo").getAttributeValue("error_reason");
            version = resultInfoElem.getChild("resultinfo").getAttributeValue("version");
            language = resultInfoElem.getChild("resultinfo").getAttributeValue("language");
            error_type = resultInfoElem.getChild("resultinfo").getAttributeValue("error_type");
            business = resultInfoElem.getChild("resultinfo").getAttributeValue("business");
            function = resultInfoElem.getChild("resultinfo").getAttributeValue("function");
        } catch (Throwable e) {
            throw new ResultException("406", "服务器返回结果非POSS服务协议格式：" + e.getMessage());
        }

        // The comparison ignores case, so "SUCCESS" also passes. On failure the server's fields go
        // to the seven-argument ResultException, which keeps its defaults (version 2.0, language
        // CN, code undefine) for any blank value.
        if (!result.equalsIgnoreCase("success")) {
            throw new ResultException(version, language, error_code, error_reason, error_type, business, function);
        }

        // A failure while reading resultdata is swallowed and null is returned, so callers must
        // handle a null result even after success.
        try {
            resultDataElem = resultInfoElem.getChild("resultdata");
        } catch (Throwable e) {
        }
        return resultDataElem;
    }

    /**
     * 请求服务并以Element对象返回结果
     *
     * @param request JsonRequest
     * @param param String
     * @throws ResultException
     * @return Element
     */
    public static Element sendRequestWithParam(JsonRequest request, String param) throws ResultException {
        String response = null;
        Element resultDataElem = null;
        try {
            // Same flow as sendRequest, except that the request goes through sendRequestTo with
            // the extra param, and transport failures are not printed before being wrapped as 404.
            response = PortalClient.getInstance().sendRequestTo(request, param);
        } catch (Throwable e) {
            throw new ResultException("404", "连接服务器失败：" + e.getMessage());
        }

        if (response == null || response.trim().length() == 0) {
            throw new ResultException("405", "服务器返回数据为空！");
        }

        Element resultInfoElem = null;
        String result = "", error_code = "", error_reason = "";
        String version = "", language = "", error_type = "", business = "", function = "";
        try {
            resultInfoElem = ElementConverter.toElement(response);
            result = resultInfoElem.getChild("resultinfo").getAttributeValue("result");
            error_code = resultInfoElem.getChild("resultinfo").getAttributeValue("error_code");
            error_reason = resultInfoElem.getChild("resultinfo").getAttributeValue("error_reason");
            version = resultInfoElem.getChild("resultinfo").getAttributeValue("version");
            language = resultInfoElem.getChild("resultinfo").getAttributeValue("language");
            error_type = resultInfoElem.getChild("resultinfo").getAttributeValue("error_type");
            business = resultInfoElem.getChild("resultinfo").getAttributeValue("business");
            function = resultInfoElem.getChild("resultinfo").getAttributeValue("function");
        } catch (Throwable e) {
            throw new ResultException("406", "服务器返回结果非POSS服务协议格式：" + e.getMessage());
        }

        if (!result.equalsIgnoreCase("success")) {
            throw new ResultException(version, language, error_code, error_reason, error_type, business, function);
        }

        try {
            resultDataElem = resultInfoElem.getChild("resultdata");
        } catch (Throwable e) {
        }

        return resultDataElem;
    }

    /**
     * 测试指定IP是否可以连接.
     * @param ip_address String
     * @return boolean
     */
    public static boolean isHostReachable(String ip_address) {
        // Probes twice, first with a 3000 ms timeout and then with 10000 ms, and returns on the
        // first success. An unknown host or I/O error is printed and yields false. The worst case
        // waits about 13 seconds.
        boolean reachable = false;
        try {
            InetAddress ia = InetAddress.getByName(ip_address);
            reachable = ia.isReachable(3000);
            if (reachable)//尝试3秒
            {
                return reachable;
            }
            reachable = ia.isReachable(10000);
            if (reachable)//再尝试10秒
            {
                return reachable;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reachable;
    }
}
