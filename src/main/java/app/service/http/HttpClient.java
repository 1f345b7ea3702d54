/*
 * Performs blocking HTTP requests over java.net connections and returns each response body as a
 * string. Each call opens its own connection with two-minute connect and read timeouts and caching
 * off, reads the whole body into memory and then decodes it. GET takes the charset from the
 * response Content-Type, while the POST variants use the caller's charset both to encode the form
 * and to decode the reply. Any failure, checked or not, reaches the caller unwrapped through
 * rethrow.
 */
package app.service.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

public class HttpClient {
    public static String get(String url) {
        try {
            URL uri = new URL(url);
            URLConnection uc = uri.openConnection();
            // 1000 * 60 * 2 is 120000 milliseconds, or two minutes.
            uc.setConnectTimeout(1000 * 60 * 2);
            uc.setReadTimeout(1000 * 60 * 2);
            uc.setUseCaches(false);
            InputStream in = uc.getInputStream();
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            // read returns -1 only at end of stream, and each pass copies just the i bytes
            // actually read.
            while ((i = in.read(buffer, 0, 2048)) != -1) {
                baos.write(buffer, 0, i);
            }
            String response = new String(baos.toByteArray(), charsetOf(uc.getContentType()));
            baos.close();
            in.close();
            return response;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static String postForm(String url, String params, String form, String chartset) {
        try {
            URL u = new URL(url);
            HttpURLConnection http = (HttpURLConnection) u.openConnection();
            http.setConnectTimeout(1000 * 60 * 2);
            http.setReadTimeout(1000 * 60 * 2);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            OutputStream os = http.getOutputStream();
            // Only the form value is URL-encoded; the parameter name is sent as given, so the body
            // is params=encodedForm.
            String sendData = params + "=";
            os.write((sendData + URLEncoder.encode(form, chartset)).getBytes());
            os.flush();
            os.close();
            InputStream in = http.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = in.read(buffer, 0, 1024)) != -1) {
                baos.write(buffer, 0, i);
            }
            String response = new String(baos.toByteArray(), chartset);
            baos.close();
            in.close();
            http.disconnect();
            return response;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static String postMap(String http_url, HashMap formData, String chartset) {
        try {
            URL u = new URL(http_url);
            HttpURLConnection http = (HttpURLConnection) u.openConnection();
            http.setConnectTimeout(1000 * 60 * 2);
            http.setReadTimeout(1000 * 60 * 2);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            OutputStream os = http.getOutputStream();
            // A null or empty map still sends a POST, with an empty body.
            if (formData != null && !formData.isEmpty()) {
                StringBuffer fds = new StringBuffer();
                String pkey = null;
                // Pairs follow HashMap iteration order, which is unspecified, and every key and
                // value must be a String or the cast throws.
                for (Iterator i = formData.keySet().iterator(); i.hasNext();) {
                    pkey = (String) i.next();
                    fds.append("&").append(URLEncoder.encode(pkey, chartset)).append("=").append(URLEncoder.encode((String) formData.get(pkey), chartset));
                }
                // substring(1) drops the leading & added before the first pair, so {a=1, b=2}
                // yields a=1&b=2 in some order.
                os.write(fds.substring(1).getBytes());
            }
            os.flush();
            os.close();
            InputStream in = http.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = in.read(buffer, 0, 1024)) != -1) {
                baos.write(buffer, 0, i);
            }
            String response = new String(baos.toByteArray(), chartset);
            baos.close();
            in.close();
            http.disconnect();
            return response;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Charset named in a Content-Type header, else the platform default
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // Example: text/xml; charset="UTF-8" splits into two parts, and the second matches
                // case-insensitively and yields UTF-8 once the quotes are removed.
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = part.substring(8).replace("\"", "").trim();
                    // Charset.isSupported throws IllegalCharsetNameException, an
                    // IllegalArgumentException, for a malformed name, which is then treated like
                    // an unsupported one.
                    try {
                        if (Charset.isSupported(name)) {
                            return name;
                        }
                    } catch (IllegalArgumentException e) {
                        // fall through to the default
                    }
                }
            }
        }
        return Charset.defaultCharset().name();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At a call site T is inferred as RuntimeException, so the unchecked cast lets the
        // original throwable pass as is; callers write throw rethrow(e) so the compiler sees the
        // method end there.
        throw (T) thrown;
    }
}
