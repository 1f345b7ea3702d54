/*
 * Tests the box's socket classes over loopback connections. They cover SocketSession splitting
 * frames that arrive in one read, SaServer passing on data sent with a module's id line,
 * PhoneServer keeping two phones' commands apart, SBoxSocketService closing the cloud link when it
 * is replaced and when it is destroyed, and CndClient reporting a link the relay ended. Listeners
 * are dynamic proxies that record calls into thread-safe lists, and the test thread polls those
 * lists for up to about five seconds. The cloud tests aim CndClient at a loopback relay through
 * the livehome.cnd.port property, which each clears in its finally block.
 */
package base.core.android.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {

    /** A module's status and function replies often arrive in one read: each must reach the service. */
    @Test
    public void framesReadTogetherReachTheListenerOneByOne() throws Exception {
        // A copy-on-write list is used because the session's reader thread adds results while the
        // test thread polls the size.
        List<String> results = new CopyOnWriteArrayList<>();
        // The proxy records only onResult, and every other listener method returns null.
        SocketConnectListener listener = (SocketConnectListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SocketConnectListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) results.add((String) args[0]);
                    return null;
                });
        String status = ProtocolNative.buildPara("+KTZD:1,0,23", 1, 1, 0, 0);
        String functions = ProtocolNative.buildPara("+KTGN:1,1", 1, 1, 0, 0);
        // Port 0 lets the system pick a free loopback port, and a backlog of one is enough for the
        // single session.
        try (ServerSocket module = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketSession session = new SocketSession("127.0.0.1", "bob", module.getLocalPort(), "AC0001", "", listener);
            assertTrue(session.connect());
            session.start();
            try (Socket peer = module.accept()) {
                // Both frames go out in a single write, so the session must split them itself.
                peer.getOutputStream().write(ToastUtil.hexToBytes(status + functions));
                // Waits at most 50 × 100 ms = 5 s for two results, and the assertions below report
                // whatever arrived.
                for (int i = 0; i < 50 && results.size() < 2; i++) Thread.sleep(100);
            }
        }
        // The order is checked too: the status frame must come before the functions frame.
        assertEquals(Arrays.asList(status, functions), results);
        assertEquals("+KTGN:1,1", ProtocolNative.parsePara(results.get(1), 1));
    }

    /** The box's listener, recording what its servers hand on: "id:text" per module data and per phone command. */
    private static SocketConnectListener recorder(List<String> got) {
        return (SocketConnectListener) Proxy.newProxyInstance(
                SocketSessionTest.class.getClassLoader(), new Class<?>[] {SocketConnectListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSaData")) got.add(args[0] + ":" + new String((byte[]) args[1]));
                    if (method.getName().equals("onUserCommand")) got.add(args[0] + ":" + args[1]);
                    // CndClient calls onConnectTimeout with its user after a link ends, unless
                    // close was called first, so "bob" gives "bob:ended".
                    if (method.getName().equals("onConnectTimeout")) got.add(args[0] + ":ended");
                    return null;
                });
    }

    /**
     * Returns a port that was bound and then released, so the server under test can bind it
     * itself.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /**
     * Never fails by itself, so a shortfall shows up in the caller's assertEquals.
     */
    private static void await(List<String> got, int count) throws Exception {
        for (int i = 0; i < 50 && got.size() < count; i++) Thread.sleep(100);
    }

    /** A module may send its first data in the same write as its id line: the box gets that data. */
    @Test
    public void moduleDataSentWithItsIdLineReachesTheBox() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        int port = freePort();
        SaServer box = new SaServer(port, recorder(got));
        try (Socket module = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // The data after the id line has no line end, so it is the tail of the same read that
            // must still be delivered.
            module.getOutputStream().write("PU0001\r\n+JHZD:PU0001,1".getBytes());
            await(got, 1);
        } finally {
            box.stopServer();
        }
        assertEquals(Arrays.asList("PU0001:+JHZD:PU0001,1"), got);
    }

    /** Two phones each send their user id, then a command in two pieces, the pieces crossing: each command reaches the box whole, as its phone's. */
    @Test
    public void commandsOfTwoPhonesSentInPiecesStayApart() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        int port = freePort();
        PhoneServer box = new PhoneServer(port, recorder(got));
        try (Socket ann = new Socket(InetAddress.getLoopbackAddress(), port);
                Socket bob = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // Each row holds one phone's id line and then its command split into two pieces.
            String[][] pieces = { {"ann\r\n", "AT+SBOXZD=", "NV0001,?\r\n"}, {"bob\r\n", "AT+SBOXKJ=", "NV0001,1\r\n"} };
            // The writes alternate ann, bob, ann, bob, so the two commands' pieces interleave on
            // the server.
            for (int piece = 0; piece < 3; piece++) {
                ann.getOutputStream().write(pieces[0][piece].getBytes());
                Thread.sleep(300); // each piece is read on its own
                bob.getOutputStream().write(pieces[1][piece].getBytes());
                Thread.sleep(300);
            }
            await(got, 2);
        } finally {
            box.stopServer();
        }
        // Each command keeps its \r\n, and only the first line of each connection is taken as the
        // user id.
        assertEquals(Arrays.asList("ann:AT+SBOXZD=NV0001,?\r\n", "bob:AT+SBOXKJ=NV0001,1\r\n"), got);
    }

    /** The relay's end of the box's cloud link reads the link's id line, then the end of the stream. */
    private static String[] readToEnd(Socket link) throws Exception {
        // The timeout turns a link that is never closed into a SocketTimeoutException instead of a
        // hang.
        link.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream()));
        // The first line is the id line, and a null second line means the box closed its end.
        return new String[] {in.readLine(), in.readLine()};
    }

    /** The box's cloud link opened again replaces the first, and the service's end ends the second: the relay sees each end. */
    @Test
    public void cloudLinkIsClosedWhenReplacedAndWhenTheServiceEnds() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // A backlog of two lets the replacing link queue while the first is still held.
        try (ServerSocket relay = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // CndClient reads the port when it connects, so the property must be set before
            // connectCnd.
            System.setProperty("livehome.cnd.port", String.valueOf(relay.getLocalPort()));
            ServiceController<SBoxSocketService> controller =
                    Robolectric.buildService(SBoxSocketService.class).create();
            SBoxSocketService service = controller.get();
            service.setConnectListener(recorder(got));
            service.connectCnd("127.0.0.1", "bob");
            try (Socket first = relay.accept()) {
                service.connectCnd("127.0.0.1", "bob");
                // A second connectCnd must close the first link, which is seen as end of stream.
                assertEquals(null, readToEnd(first)[1]);
            }
            try (Socket second = relay.accept()) {
                controller.destroy();
                assertEquals(null, readToEnd(second)[1]);
            }
        } finally {
            System.clearProperty("livehome.cnd.port");
        }
        // Nothing is recorded because close sets closed before it closes the socket, so
        // connectAndRead skips onConnectTimeout.
        assertEquals(Arrays.asList(), got);
    }

    /** A cloud link that the relay ends is reported to the box and takes no more sends. */
    @Test
    public void cloudLinkEndedByTheRelayIsReportedAndRefusesSends() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        CndClient link;
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("livehome.cnd.port", String.valueOf(relay.getLocalPort()));
            // The constructor starts the daemon thread that connects and then sends "SN1,bob\r\n".
            link = new CndClient("127.0.0.1", "bob", recorder(got), "SN1");
            try (Socket peer = relay.accept()) {
                peer.setSoTimeout(5000);
                // Reading one byte shows the link is up, and leaving the try then closes the
                // relay's end.
                peer.getInputStream().read();
            }
            // The box's read returns -1, the finally clears the socket, and closed is still false,
            // so onConnectTimeout("bob") follows.
            await(got, 1);
        } finally {
            System.clearProperty("livehome.cnd.port");
        }
        assertEquals(Arrays.asList("bob:ended"), got);
        try {
            // With the socket cleared, send throws IOException before writing anything.
            link.send("+SBOXZD:NV0001,1\r\n");
            fail("sent on an ended link");
        } catch (IOException expected) {
        }
    }
}
