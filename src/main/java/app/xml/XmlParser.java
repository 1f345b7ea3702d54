/*
 * Parses XML from a stream, a string or a file into a JsonRequest. parseString and parseFile open
 * a stream, hand it to parseStream and close it in a finally block, ignoring any close failure.
 * parseStream configures a namespace-aware factory and turns off external entities and DTD loading
 * where the parser supports those features. It rethrows any failure through rethrowUnchecked.
 */
package app.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Provides support for parsing XML streams into XmlDocuments
 */
public class XmlParser {

    /**
     * Parses the stream; any parser or I/O failure is rethrown unchanged.
     */
    public static final JsonRequest parseStream(InputStream inStream) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Do not resolve external entities or DTDs
            trySetFeature(dbf, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = dbf.newDocumentBuilder().parse(inStream);
            return new JsonRequest(doc);
        } catch (Throwable e) {
            // rethrowUnchecked never returns. The throw lets the method end here without a return
            // value, and the original exception, checked or not, reaches the caller.
            throw rethrowUnchecked(e);
        }
    }

    public static final JsonRequest parseString(String inString) {
        JsonRequest result = null;

        java.io.ByteArrayInputStream in = null;
        // Bytes come from the platform default charset, so the parser reads the text in that
        // encoding.
        try {
            in = new java.io.ByteArrayInputStream(inString.getBytes());
            result = parseStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    public static final JsonRequest parseFile(String fileName)
            throws java.io.FileNotFoundException {
        JsonRequest result = null;
        FileInputStream inFile = null;
        try {
            File in = new File(fileName);
            // A missing file throws FileNotFoundException here, before parsing starts.
            inFile = new FileInputStream(in.getAbsolutePath());
            result = parseStream(inFile);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    // Parsers that do not know a feature are left as they are
    private static void trySetFeature(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
        }
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
