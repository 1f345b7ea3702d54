package app.xml;

/**
 * Manage attributes of elements of an Xml document
 */
public class XmlAttribute {
    // This class wraps the naked Attr attribute to allow for translation of
    // newline characters: they are escaped when a value is stored and
    // unescaped when it is read back.
    private org.w3c.dom.Attr attribute = null;
    /**
     * Nothing shown changes this flag, so values are always escaped when stored and unescaped when
     * read.
     */
    private boolean escaped = true;

    static {
        String lineSeparator = null;
        try {
            lineSeparator = System.getProperties().getProperty("line.separator");
        }
        catch(Throwable e){
        }
    }

    /**
     * @param name the attribute name
     * @param value the attribute value
     */
    public XmlAttribute(String name, String value) {
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory
                .newInstance();
        dbf.setNamespaceAware(true);
        try {
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document doc = db.newDocument();

            /** Escape any newline chars in the given content */
            String safeValue = (value == null) ? "" : value;
            if (escaped)
                safeValue = escapeNewlines(safeValue);

            // Attaching the attribute to a throwaway ROOT element gives it an owner element in its
            // own new document.
            org.w3c.dom.Attr a = doc.createAttributeNS("XM", name);
            a.setValue(safeValue);

            org.w3c.dom.Element e = doc.createElementNS("XM", "ROOT");
            e.setAttributeNode(a);
            this.attribute = a;
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            // On this failure attribute stays null, so getName and getValue then throw
            // NullPointerException.
            pce.printStackTrace();
        }
    }

    /**
     * Wraps an existing DOM attribute without escaping it. getValue still unescapes, so "&gn;"
     * already in the stored text reads back as a newline.
     */
    protected XmlAttribute(org.w3c.dom.Attr attribute) {
        this.attribute = attribute;
    }

    /**
     * "a\nb" becomes "a&gn;b", "\r\n" becomes "&gr;&gn;", and null returns null. lastLF marks the
     * start of the run not yet copied.
     */
    protected static String escapeNewlines(String content) {
        String result = null;
        if (content != null) {
            StringBuffer out = new StringBuffer();
            char[] chars = content.toCharArray();
            String translateTo = null;
            int lastLF = 0;
            int l = 0;
            for (; l < chars.length; l++) {
                translateTo = null;
                switch (chars[l]) {
                case '\n':
                    translateTo = "&gn;";
                    break;
                case '\r':
                    translateTo = "&gr;";
                    break;
                }
                // If translateTo is not null we do have something to escape
                if (translateTo != null) {
                    out.append(chars, lastLF, l - lastLF);
                    out.append(translateTo);
                    lastLF = l + 1;
                }
            }

            // Copies the tail after the last escaped character, or the whole string when nothing
            // was escaped.
            if (lastLF < chars.length) {
                out.append(chars, lastLF, l - lastLF);
            }

            result = out.toString();
        }
        return result;
    }

    protected static String unescapeNewlines(String content) {
        String result = null;
        if (content == null)
            result = null;
        else {
            StringBuffer unesc = new StringBuffer();
            // Padding lets the look-ahead below read past the last character
            char[] chars = (content + "---").toCharArray();
            for (int l = 0; l < chars.length - 3; l++) {
                if (chars[l] == '&') {
                    if (chars[l + 1] == 'g' && chars[l + 2] == 'n'
                            && chars[l + 3] == ';') {
                        unesc.append('\n');
                        // Jump over the semicolon
                        l += 3;
                    } else if (chars[l + 1] == 'g' && chars[l + 2] == 'r'
                            && chars[l + 3] == ';') {
                        unesc.append('\r');
                        // Jump over the semicolon
                        l += 3;
                    } else {
                        // An ampersand not followed by "gn;" or "gr;" is kept as it is.
                        unesc.append('&');
                    }
                } else {
                    unesc.append(chars[l]);
                }
            }
            result = unesc.toString();
        }
        return result;
    }

    /**
     * Return the name of the attribute
     */
    public String getName() {
        return attribute.getName();
    }

    /**
     * Return the value of the attribute
     */
    public String getValue() {
        return (escaped) ? unescapeNewlines(attribute.getValue())
                : attribute.getValue();
    }

    /**
     * The stored value has no raw newlines left, so escaping it again in the constructor leaves it
     * unchanged.
     */
    public Object clone() {
        return new XmlAttribute(attribute.getName(), attribute.getValue());
    }

    /**
     * Return the string representation.
     */
    public String toString() {
        // Shows the stored value, so newlines appear as "&gn;" and "&gr;".
        StringBuffer result = new StringBuffer();
        result.append(attribute.getName());
        result.append("=");
        result.append('"');
        result.append(attribute.getValue());
        result.append('"');
        return result.toString();
    }

}
