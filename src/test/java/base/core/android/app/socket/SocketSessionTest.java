package base.core.android.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {

    /** A module's status and function replies often arrive in one read: each must reach the service. */
    @Test
    public void framesReadTogetherReachTheListenerOneByOne() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        SocketConnectListener listener = (SocketConnectListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SocketConnectListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) results.add((String) args[0]);
                    return null;
                });
        String status = ProtocolNative.buildPara("+KTZD:1,0,23", 1, 1, 0, 0);
        String functions = ProtocolNative.buildPara("+KTGN:1,1", 1, 1, 0, 0);
        try (ServerSocket module = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketSession session = new SocketSession("127.0.0.1", "bob", module.getLocalPort(), "AC0001", "", listener);
            assertTrue(session.connect());
            session.start();
            try (Socket peer = module.accept()) {
                peer.getOutputStream().write(ToastUtil.hexToBytes(status + functions));
                for (int i = 0; i < 50 && results.size() < 2; i++) Thread.sleep(100);
            }
        }
        assertEquals(Arrays.asList(status, functions), results);
        assertEquals("+KTGN:1,1", ProtocolNative.parsePara(results.get(1), 1));
    }
}
