/*
 * Exercises the request library's static ServiceInvoker calls against two kinds of server: a
 * PortalServer seeded with one user and one bound air conditioner, and a bare JDK HttpServer that
 * returns one fixed reply and records the decoded form it received. startPortal points the
 * PortalClient singleton's main URL at the live port, which sendRequest then uses because it takes
 * no URL; sendRequestWithParam is given its URL. The tests check parsed row attributes, the form
 * as it leaves, and that failing or malformed replies surface as ResultException with an error
 * code.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.portal.PortalClient;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import app.xml.JsonRequest;
import com.belnerel.request.BossUserRequest;
import com.home.api.appliance.service.SmartProductApi;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portalstub.PortalData;
import portalstub.PortalServer;
import xml.element.Element;

/** The cloud-request library as the app calls it (UserSession2, HomeActivity), against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortalLibraryTest {
    private PortalServer portal;
    private HttpServer fixed;
    /**
     * The HttpServer's handler thread writes this field and the test thread reads it after the
     * call returns; volatile makes that write visible.
     */
    private volatile String lastForm;

    @After
    public void stop() {
        if (portal != null) portal.stop();
        if (fixed != null) fixed.stop(0);
    }

    /**
     * Port 0 lets the system pick a free port, which is read back through getPort. PortalClient
     * derives the returned base URL from the main URL, and the tests append service paths to it.
     */
    private String startPortal() throws Exception {
        PortalData data = new PortalData();
        data.addUser("Bob", "pw1", "13800000000", "bob@home.example");
        // The module number is stored in lower case, yet the home-list test expects it back as
        // AC01.
        data.addBoundProduct("bob", "aircon", "Living room", "ac01", "P1", "KFR-35", "CN:44:3", "home-wifi");
        portal = new PortalServer(data, null, 0).start();
        PortalClient.getInstance().setMainUrl("http://127.0.0.1:" + portal.getPort() + "/PortalServer/Server");
        return PortalClient.getInstance().getServerBaseUrl();
    }

    /** A server that answers every post with the given text and remembers the form it got. */
    private String startFixed(String reply) throws Exception {
        // Binds to port 0 on loopback with the default backlog. A single context on the root path
        // catches every request.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(in);
            // The whole body is URL-decoded at once, so the assertions can search the form for
            // plain XML such as the service element.
            lastForm = URLDecoder.decode(in.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fixed.start();
        return "http://127.0.0.1:" + fixed.getAddress().getPort() + "/PortalServer/Server";
    }

    private static JsonRequest login(String password) {
        return BossUserRequest.login("127.0.0.1", "test", "", "", "", "", "Bob", password);
    }

    @Test
    public void loginGetsTheUsersRowAndAWrongPasswordTheServersError() throws Exception {
        String base = startPortal();
        Element row = ServiceInvoker.copyResponse(
                ServiceInvoker.sendRequestWithParam(login("pw1"), base + "/BSSServer/BOSSUserServ")).getChild("row");
        assertEquals("Bob", row.getAttributeValue("name"));
        assertEquals("13800000000", row.getAttributeValue("mobile"));
        assertEquals("bob@home.example", row.getAttributeValue("email"));

        // A wrong password must throw a ResultException whose message is the server's error text
        // and whose toString begins with the failure resultinfo element.
        try {
            ServiceInvoker.sendRequestWithParam(login("wrong"), base + "/BSSServer/BOSSUserServ");
            fail("wrong password accepted");
        } catch (ResultException e) {
            assertEquals("wrong password", e.getMessage());
            assertTrue(e.toString(), e.toString().startsWith(
                    "resultinfo version=\"2.0\" language=\"CN\" result=\"failure\" error_code=\"1002\""));
        }
    }

    @Test
    public void homeListComesFromTheMainUrlWithTheUsersAppliances() throws Exception {
        startPortal();
        // No URL is passed, so this request goes to the main URL set in startPortal. The
        // lower-case user id matches the id the product was bound under, while the login name is
        // capitalised.
        List rows = ServiceInvoker.sendRequest(SmartProductApi.querySmartProduct(
                "", "", "", "", "", "", "bob", "List", "1", "100")).getChildren("row");
        assertEquals(1, rows.size());
        Element row = (Element) rows.get(0);
        assertEquals("aircon", row.getAttributeValue("sa_total_type"));
        assertEquals("AC01", row.getAttributeValue("module_no"));
        assertEquals("CN:44:3", row.getAttributeValue("area_code"));
    }

    @Test
    public void requestGoesAsPlainFormAndRowsReadBackAsSent() throws Exception {
        // The reply escapes an ampersand and angle brackets inside attributes and adds a second
        // row with an empty name, so the assertions show entities decoded and rows kept in order.
        String url = startFixed("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><resultinfo version=\"2.0\" language=\"CN\""
                + " result=\"success\" error_code=\"0\" error_reason=\"\" error_type=\"\" business=\"b\" function=\"f\"/>"
                + "<resultdata><row storge_path=\"http://portal.example/f?a=1&amp;b=2\" name=\"A &lt;B&gt;\"/>"
                + "<row storge_path=\"second\" name=\"\"/></resultdata></r>");
        List rows = ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(login("pw1"), url))
                .getChildren("row");
        assertTrue(lastForm, lastForm.contains("sp_business=bossuserserv"));
        assertTrue(lastForm, lastForm.contains("<service business=\"bossuserserv\" function=\"login\"/>"));
        assertEquals(2, rows.size());
        assertEquals("http://portal.example/f?a=1&b=2", ((Element) rows.get(0)).getAttributeValue("storge_path"));
        assertEquals("A <B>", ((Element) rows.get(0)).getAttributeValue("name"));
        assertEquals("second", ((Element) rows.get(1)).getAttributeValue("storge_path"));
    }

    @Test
    public void replyWithoutAResultinfoAttributeOrEmptyIsAProtocolError() throws Exception {
        // Unlike the successful reply above, this resultinfo has no error_type attribute; that is
        // expected to give error code 406, and a reply of one blank gives 405.
        String url = startFixed("<r><resultinfo version=\"2.0\" language=\"CN\" result=\"success\" error_code=\"0\""
                + " error_reason=\"\" business=\"b\" function=\"f\"/><resultdata/></r>");
        assertCode("406", url);
        // startFixed overwrites the fixed field, so the first server must be stopped here or
        // stop() would leave it running.
        fixed.stop(0);
        assertCode("405", startFixed(" "));
    }

    /**
     * Fails on any accepted reply. Otherwise the ResultException text must carry the given
     * error_code attribute.
     */
    private static void assertCode(String code, String url) {
        try {
            ServiceInvoker.sendRequestWithParam(login("pw1"), url);
            fail("accepted");
        } catch (ResultException e) {
            assertTrue(e.toString(), e.toString().contains("error_code=\"" + code + "\""));
        }
    }
}
