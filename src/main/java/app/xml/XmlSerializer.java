package app.xml;

/**
 * Serializes documents to indented XML text.
 */
public class XmlSerializer {
    private static String lineSeparator = null;
    /**
     * Read once at class load, when the encoding is also printed to standard output.
     */
    private static String fileEncoding = null;

    static {
        try {
            lineSeparator = System.getProperties().getProperty("line.separator");
            fileEncoding = System.getProperties().getProperty("file.encoding");
            System.out.println("System Encode = " + fileEncoding);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Return a String representation of this XML tree that is formatted
     * with indentation, using the system file encoding.
     */
    public static final String format(JsonRequest doc)
            throws javax.xml.transform.TransformerException {
        // Declares the JVM's file.encoding property as the output encoding.
        return formatWithEncoding(doc, fileEncoding);
    }

    /**
     * Return a String representation of this Xml tree that is formatted
     * with indentation, using the given encoding.
     */
    public static final String formatWithEncoding(JsonRequest doc,
            String encoding) throws javax.xml.transform.TransformerException {
        String result = null;

        // Use a Transformer for output
        javax.xml.transform.TransformerFactory tFactory = javax.xml.transform.TransformerFactory
                .newInstance();
        javax.xml.transform.Transformer transformer = null;
        transformer = tFactory.newTransformer();
        transformer.setOutputProperty(
                javax.xml.transform.OutputKeys.ENCODING, encoding);
        // "indent" is the value of OutputKeys.INDENT.
        transformer.setOutputProperty(
                "indent", "yes");

        javax.xml.transform.dom.DOMSource source = new javax.xml.transform.
                dom.DOMSource(doc.getDocument());

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The writer encodes with the platform default charset, and out.toString decodes with the
        // same default. The encoding argument goes to the transformer, not to this writer.
        java.io.OutputStreamWriter sout = new java.io.OutputStreamWriter(out);
        javax.xml.transform.stream.StreamResult streamResult = new javax.xml.
                transform.stream.StreamResult(sout);
        // Perform the transformation
        transformer.transform(source, streamResult);

        result = out.toString();

        return result;
    }


}
