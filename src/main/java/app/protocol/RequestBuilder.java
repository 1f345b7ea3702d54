/*
 * Assembles request trees for a service call and wraps them in a JsonRequest. Each tree has a
 * "clientrequest" root holding a "security" header, a "service" element naming business and
 * function, and a "requestinfo" element that wraps one or more caller-built "information"
 * elements. Subclasses create those elements through information() or queryElement(), fill them,
 * and pass them to buildRequest or buildRequestList. Null optional fields become empty attribute
 * values through orEmpty. A blank business or function, or a body element not named information,
 * stops the build with a RuntimeException.
 */
package app.protocol;

import app.xml.JsonRequest;
import app.xml.XmlElement;
import app.util.DateUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 请求报文构建器
 */
public abstract class RequestBuilder {

    /**
     * 报文头部版本号标签
     */
    private static String version = "2.0";

    /**
     * 构造函数
     */
    public RequestBuilder() {
    }

    /**
     * 创建基础节点
     *
     * @return XmlElement
     */
    protected static XmlElement information() {
        return new XmlElement("information");
    }

    /**
     * 处理器标识说明
     * @param business String
     * @param function String
     * @return XmlElement
     */
    private static XmlElement serviceElement(String business, String function) {
        // Null or blank business and function are rejected before any element is built. Accepted
        // values are trimmed and lower-cased, so " Query " and "query" give the same attribute.
        if (business == null || business.trim().length() == 0) {
            throw new RuntimeException("组装SP异常：没有发现business属性的值。");
        }

        if (function == null || function.trim().length() == 0) {
            throw new RuntimeException("组装SP异常：没有发现function属性的值。");
        }
        XmlElement service = new XmlElement("service");
        service.putAttribute("business", business.trim().toLowerCase());
        service.putAttribute("function", function.trim().toLowerCase());
        return service;

    }

    /**
     * 查询页面头说明
     * @param query_type String
     * @param page String
     * @param size String
     * @return XmlElement
     */
    protected static XmlElement queryElement(String query_type, String page, String size) {
        // Naming the element information lets it pass the name check in buildRequest. The paging
        // values are stored as given, with null turned into an empty string.
        XmlElement informationElem = new XmlElement("information");
        informationElem.putAttribute("query_type", orEmpty(query_type));
        informationElem.putAttribute("page", orEmpty(page));
        informationElem.putAttribute("size", orEmpty(size));
        return informationElem;

    }

    private static XmlElement securityElement(String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin) {

        // With no caller IP, the local host address is used; if the lookup fails, the literal
        // "unknow" is sent instead.
        if (ip == null || ip.trim().length() == 0) {
            try {
                ip = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception ex) {
                ip = "unknow";
            }
        }

        // Each call draws a new random UUID and the current date-time and prints both, so a sent
        // request can be matched to console output.
        String uuid = UUID.randomUUID().toString();
        String date = DateUtils.currentDateTime();
        System.out.println("$$(" + date + "):SP UUID:" + uuid);

        XmlElement element = new XmlElement("security");
        element.putAttribute("version", version);
        element.putAttribute("language", "CN");
        element.putAttribute("uuid", uuid);
        element.putAttribute("ip", ip.trim());
        element.putAttribute("date", date);
        element.putAttribute("route", orEmpty(route));
        // routenote repeats route trimmed, while route keeps its original spacing.
        element.putAttribute("routenote", orEmpty(route).trim());
        element.putAttribute("op", orEmpty(op));
        element.putAttribute("oppin", orEmpty(oppin));
        element.putAttribute("customer", orEmpty(customer));
        element.putAttribute("customerpin", orEmpty(customerpin));
        return element;
    }

    /**
     * 构建请求报文
     *
     * @param ip String
     * @param route String
     * @param op String
     * @param oppin String
     * @param customer String
     * @param customerpin String
     * @param business String
     * @param function String
     * @param information XmlElement
     * @return JsonRequest
     */
    protected static JsonRequest buildRequest(String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin,
            String business,
            String function,
            XmlElement information) {
        // The name check ignores case, so "Information" passes. A null information argument fails
        // here with a NullPointerException rather than the RuntimeException.
        if (!information.getName().equalsIgnoreCase("information")) {
            throw new RuntimeException("组装SP异常：没有发现information元素。");
        }

        // Children are appended in the order security, service, requestinfo. Because
        // securityElement runs before serviceElement, a blank business or function still generates
        // and prints a UUID before the exception is thrown.
        XmlElement clientrequest = clientRequestElement();

        clientrequest.addChild(securityElement(ip, route, op, oppin, customer, customerpin));
        clientrequest.addChild(serviceElement(business, function));

        XmlElement requestinfo = requestInfoElement();
        requestinfo.addChild(information);

        clientrequest.addChild(requestinfo);

        JsonRequest request = new JsonRequest(clientrequest);
        return request;
    }

    /**
     * 批量处理数据模式 的 构建请求报文
     *
     * @param ip String
     * @param route String
     * @param op String
     * @param oppin String
     * @param customer String
     * @param customerpin String
     * @param business String
     * @param function String
     * @param information_list ArrayList
     * @return JsonRequest
     */
    protected static JsonRequest buildRequestList(
            String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin,
            String business,
            String function,
            ArrayList information_list) {

        XmlElement clientrequest = clientRequestElement();
        clientrequest.addChild(securityElement(ip, route, op, oppin, customer, customerpin));
        clientrequest.addChild(serviceElement(business, function));

        XmlElement requestinfo = requestInfoElement();

        // Elements are checked one at a time as they are added. A wrong name at index 2 throws
        // after indexes 0 and 1 were already attached, and the partial tree is then dropped. An
        // empty list yields an empty requestinfo.
        for (int i = 0; i < information_list.size(); i++) {
            XmlElement information = (XmlElement) information_list.get(i);

            if (!information.getName().equalsIgnoreCase("information")) {
                throw new RuntimeException("组装SP异常：没有发现information元素。");
            }

            requestinfo.addChild(information);
        }

        clientrequest.addChild(requestinfo);

        JsonRequest request = new JsonRequest(clientrequest);
        return request;
    }

    /**
     * 参数为空转换
     * @param value String
     * @return String
     */
    protected static String orEmpty(String value) {
        // Only null is replaced; empty or whitespace-only strings pass through unchanged.
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * 创建头部元素，即 "clientrequest"
     *
     * @return XmlElement
     */
    private static XmlElement clientRequestElement() {
        return new XmlElement("clientrequest");
    }

    /**
     * 创建基础元素，即 "requestinfo"
     *
     * @return XmlElement
     */
    private static XmlElement requestInfoElement() {
        return new XmlElement("requestinfo");
    }

}
