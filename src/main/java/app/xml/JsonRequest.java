/*
 * Wraps a whole DOM document. The XmlElement and Node constructors keep the node's owner document
 * rather than the node itself, and getRoot wraps the document's first child.
 */
package app.xml;

/**
 * Wraps a DOM document.
 */
public class JsonRequest {
    private org.w3c.dom.Document document = null;

    public JsonRequest(XmlElement start) {
        this.document = start.getNode().getOwnerDocument();
    }

    protected JsonRequest(org.w3c.dom.Document document) {
        this.document = document;
    }

    protected JsonRequest(org.w3c.dom.Node node) {
        this.document = node.getOwnerDocument();
    }

    /** Return the root element of this xml document. */
    public XmlElement getRoot() {
        XmlElement result = null;
        // Assumes the first child is an element. XmlElement casts it, so a leading comment or
        // processing instruction fails there.
        org.w3c.dom.Node node = document.getFirstChild();
        if (node != null) {
            result = new XmlElement(node);
        }
        return result;
    }

    protected org.w3c.dom.Document getDocument() {
        return this.document;
    }

    /**
     * Deep copy, so changes to the clone leave this document untouched.
     */
    public Object clone() {
        return new JsonRequest((org.w3c.dom.Document) document.cloneNode(true));
    }

    public String toString() {
        return document.toString();
    }
}
