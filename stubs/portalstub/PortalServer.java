// Stand-in for the app's cloud portal (portal.example:6819 - PortalServer/Server, BSSServer/BOSSUserServ,
// SAOSSServer/*, PortalServer/ClientInfo), for the IP-location service the app asks
// (api.map.baidu.com/location/ip) and for the files an app-version row points to. A plain HTTP
// server on this machine; data is kept in memory by PortalData.
package portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Usage: java -cp target/classes portalstub.PortalServer [--port N] [--extra-port N] [--seed FILE]
 * [--files DIR] [--user name:password[:mobile[:email]]]
 * [--product user:type:alias[:module_no[:pro_code[:pro_model[:area_code[:wifi_name]]]]]]
 * [--row table:k=v,k=v...]
 * Port: --port, else system property portal.port, else 6819. --extra-port also listens on a
 * second port (e.g. 80, for api.map.baidu.com when the hosts file points it here).
 */
public class PortalServer {

    public static final int DEFAULT_PORT = 6819;

    private final PortalData data;
    private final HttpServer[] servers;
    private final File filesDir;

    public PortalServer(PortalData data, File filesDir, int... ports) throws IOException {
        this.data = data;
        this.filesDir = filesDir;
        servers = new HttpServer[ports.length];
        for (int i = 0; i < ports.length; i++) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 50);
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-stub");
                t.setDaemon(true);
                return t;
            }));
            servers[i] = s;
        }
    }

    public PortalServer start() {
        for (HttpServer s : servers) {
            s.start();
        }
        return this;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    /** The port actually bound (the first one given; 0 picks a free port). */
    public int getPort() {
        return servers[0].getAddress().getPort();
    }

    public PortalData getData() {
        return data;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/location/ip")) {
                location(ex);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.endsWith("/ClientInfo")) {
                send(ex, 200, "text/xml; charset=UTF-8", clientInfo(ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, 200, "text/xml; charset=UTF-8", answer(form.get("request")));
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "no file " + name);
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** IP-location reply as AddressLookup reads it: "address":"CC|province|city|...", non-ASCII as \\uXXXX. */
    private void location(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String ip = parseForm(query == null ? "" : query).getOrDefault("ip", "");
        String address = data.locate(ip);
        String json = address == null
                ? "{\"status\":2,\"message\":\"no location for " + ip + "\"}"
                : "{\"address\":\"" + escapeJson(address) + "\",\"content\":{\"address\":\"" + escapeJson(address)
                        + "\"},\"status\":0}";
        send(ex, 200, "application/json", json);
    }

    static String escapeJson(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c > 126) {
                b.append(String.format("\\u%04x", (int) c));
            } else if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ the portal protocol

    String clientInfo(String remoteIp) {
        Document d = newDocument();
        Element root = d.createElement("serverresponse");
        d.appendChild(root);
        root.appendChild(resultInfo(d, "success", "0", "", "portal", "clientinfo"));
        Element rd = d.createElement("resultdata");
        Element row = d.createElement("row");
        row.setAttribute("RemoteIP", remoteIp);
        rd.appendChild(row);
        root.appendChild(rd);
        return toText(d);
    }

    /** Answers one posted clientrequest. */
    public String answer(String requestXml) {
        String business = "", function = "";
        Document d = newDocument();
        Element root = d.createElement("serverresponse");
        d.appendChild(root);
        try {
            if (requestXml == null) {
                throw new PortalData.Failure("1000", "no request parameter");
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document req = f.newDocumentBuilder().parse(new InputSource(new StringReader(requestXml)));
            Element service = child(req.getDocumentElement(), "service");
            if (service == null) {
                throw new PortalData.Failure("1000", "no service element");
            }
            business = service.getAttribute("business");
            function = service.getAttribute("function");
            List<Map<String, String>> infos = new ArrayList<>();
            Element ri = child(req.getDocumentElement(), "requestinfo");
            for (Node n = ri == null ? null : ri.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && localName(n).equalsIgnoreCase("information")) {
                    infos.add(attributes((Element) n));
                }
            }
            PortalData.Reply reply = data.handle(business, function, infos);
            Element info = resultInfo(d, "success", "0", "", business, function);
            reply.info.forEach(info::setAttribute);
            root.appendChild(info);
            Element rd = d.createElement("resultdata");
            reply.data.forEach(rd::setAttribute);
            for (Map<String, String> row : reply.rows) {
                Element r = d.createElement("row");
                row.forEach(r::setAttribute);
                rd.appendChild(r);
            }
            root.appendChild(rd);
        } catch (PortalData.Failure e) {
            root.appendChild(resultInfo(d, "failure", e.code, e.getMessage(), business, function));
        } catch (Exception e) {
            root.appendChild(resultInfo(d, "failure", "1000", "bad request: " + e, business, function));
        }
        return toText(d);
    }

    private static Element resultInfo(Document d, String result, String code, String reason, String business,
            String function) {
        Element e = d.createElement("resultinfo");
        e.setAttribute("version", "2.0");
        e.setAttribute("language", "CN");
        e.setAttribute("result", result);
        e.setAttribute("error_code", code);
        e.setAttribute("error_reason", reason);
        e.setAttribute("error_type", "success".equals(result) ? "" : "business");
        e.setAttribute("business", business);
        e.setAttribute("function", function);
        return e;
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName(n).equalsIgnoreCase(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Attributes by local name (a prefixed ns0:business counts as business); xmlns declarations skipped. */
    private static Map<String, String> attributes(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap as = e.getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
            Node a = as.item(i);
            if (!a.getNodeName().startsWith("xmlns")) {
                m.put(localName(a).toLowerCase(), a.getNodeValue());
            }
        }
        return m;
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toText(Document d) {
        try {
            var t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(d), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ start-up

    /** Applies one option (also the lines of a seed file: "--user bob:pw" or "user bob:pw"). */
    static void option(PortalData data, String name, String value) throws IOException {
        String[] p = value.split(":", -1);
        switch (name) {
            case "user":
                data.addUser(p[0], p.length > 1 ? p[1] : "", at(p, 2), at(p, 3));
                break;
            case "product": {
                String module = at(p, 3).isEmpty() ? (p[1] + "-" + p[0] + "-" + p[2]).toUpperCase() : p[3];
                data.addBoundProduct(p[0], p[1], at(p, 2), module, at(p, 4), at(p, 5), at(p, 6), at(p, 7));
                break;
            }
            case "row": {
                int c = value.indexOf(':');
                Map<String, String> row = new LinkedHashMap<>();
                for (String kv : value.substring(c + 1).split(",")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        row.put(kv.substring(0, eq).trim().toLowerCase(), kv.substring(eq + 1).trim());
                    }
                }
                data.addRow(value.substring(0, c), row);
                break;
            }
            case "seed":
                for (String line : Files.readAllLines(new File(value).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    int sp = line.indexOf(' ');
                    option(data, line.substring(0, sp).replaceFirst("^--", ""), line.substring(sp + 1).trim());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown option --" + name);
        }
    }

    private static String at(String[] p, int i) {
        return i < p.length ? p[i] : "";
    }

    public static void main(String[] args) throws Exception {
        PortalData data = new PortalData();
        int port = Integer.getInteger("portal.port", DEFAULT_PORT);
        List<Integer> ports = new ArrayList<>();
        File files = new File("stubs/portalstub/files");
        for (int i = 0; i + 1 < args.length; i += 2) {
            String name = args[i].replaceFirst("^--", "");
            if (name.equals("port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (name.equals("extra-port")) {
                ports.add(Integer.parseInt(args[i + 1]));
            } else if (name.equals("files")) {
                files = new File(args[i + 1]);
            } else {
                option(data, name, args[i + 1]);
            }
        }
        ports.add(0, port);
        int[] all = ports.stream().mapToInt(Integer::intValue).toArray();
        PortalServer server = new PortalServer(data, files, all).start();
        System.out.println("portal stand-in listening on 127.0.0.1 port(s) " + ports + ", files from " + files
                + "; tables: " + data.tables.keySet());
    }
}
