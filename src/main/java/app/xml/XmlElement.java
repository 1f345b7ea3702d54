/*
 * Wraps one DOM element together with its owner document. The name constructor creates a fresh
 * namespace-aware document whose root is the new element, so each element built that way lives in
 * its own document, and appendChild imports such children before attaching them. setAttribute and
 * its aliases escape newlines through XmlAttribute.escapeNewlines. The read methods return DOM
 * values and wrap child nodes in new XmlElement objects that share the same document.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage elements in  an Xml document
 */
public class XmlElement {

    private org.w3c.dom.Document document = null;
    private org.w3c.dom.Element element = null;

    /**
     * Nothing in this class changes it, so setAttribute always escapes.
     */
    private boolean escaped = true;

    /**
     * @param name the element name
     */
    public XmlElement(String name) {
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory
                .newInstance();
        dbf.setNamespaceAware(true);
        try {
            javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.newDocument();
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            pce.printStackTrace();
        }

        // Appending makes the element the document element, which JsonRequest.getRoot later finds
        // as the first child.
        element = document.createElementNS("XM", name);
        // Create the document element node and set it as the document element
        document.appendChild(element);
    }

    /**
     * The node must be an Element because of the cast. The wrapper shares the node, so changes
     * made through it show in the original tree.
     */
    protected XmlElement(org.w3c.dom.Node node) {
        this.document = node.getOwnerDocument();
        this.element = (org.w3c.dom.Element) node;
    }

    /**
     * @param attributeName the name of the attribute
     */
    public String getAttributeValue(String attributeName) {
        // The attribute must exist, because getNamedItem returns null for a missing name and the
        // call then throws NullPointerException. The stored text is returned as is, so a newline
        // written through setAttribute comes back as &gn;.
        return this.element.getAttributes().getNamedItem(attributeName).
                getNodeValue();
    }

    public List getAttributes() {
        List result = new ArrayList();
        org.w3c.dom.NamedNodeMap attrs = this.element.getAttributes();
        for (int l = 0; l < attrs.getLength(); l++) {
            org.w3c.dom.Attr attribute = (org.w3c.dom.Attr) attrs.item(l);
            // Each wrapper uses the protected XmlAttribute constructor, so it points at this
            // element's live attribute node.
            result.add(new XmlAttribute(attribute));
        }
        return result;
    }

    /**
     * @param child the child element that needs to be appended
     */
    public void appendChild(XmlElement child) {
        try {
            // Elements made by the name constructor each have their own document, so a child built
            // that way takes the import branch.
            if (this.document == child.document)
                this.element.appendChild(child.element);
            else {
                // A node from another document has to be imported first
                org.w3c.dom.Node importedNode = this.document.importNode(
                        child.element, true);
                // The appended node is a deep copy, so later edits to child do not reach this
                // tree.
                this.element.appendChild(importedNode);
            }
        } catch (org.w3c.dom.DOMException ex) {
            // Failures are printed by DOM code name with a stack trace and then swallowed. The
            // caller gets no exception, and the child is simply not appended.
            switch (ex.code) {
            case org.w3c.dom.DOMException.INDEX_SIZE_ERR: {
                System.out.println("INDEX_SIZE_ERR");
                break;
            }
            case org.w3c.dom.DOMException.DOMSTRING_SIZE_ERR: {
                System.out.println("DOMSTRING_SIZE_ERR");
                break;
            }
            case org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR: {
                System.out.println("HIERARCHY_REQUEST_ERR");
                break;
            }
            case org.w3c.dom.DOMException.WRONG_DOCUMENT_ERR: {
                System.out.println("WRONG_DOCUMENT_ERR");
                break;
            }
            case org.w3c.dom.DOMException.INVALID_CHARACTER_ERR: {
                System.out.println("INVALID_CHARACTER_ERR");
                break;
            }
            case org.w3c.dom.DOMException.NO_DATA_ALLOWED_ERR: {
                System.out.println("NO_DATA_ALLOWED_ERR");
                break;
            }
            case org.w3c.dom.DOMException.NO_MODIFICATION_ALLOWED_ERR: {
                System.out.println("NO_MODIFICATION_ALLOWED_ERR");
                break;
            }
            case org.w3c.dom.DOMException.NOT_FOUND_ERR: {
                System.out.println("NOT_FOUND_ERR");
                break;
            }
            case org.w3c.dom.DOMException.NOT_SUPPORTED_ERR: {
                System.out.println("NOT_SUPPORTED_ERR");
                break;
            }
            case org.w3c.dom.DOMException.INUSE_ATTRIBUTE_ERR: {
                System.out.println("INUSE_ATTRIBUTE_ERR");
                break;
            }
            case org.w3c.dom.DOMException.INVALID_STATE_ERR: {
                System.out.println("INVALID_STATE_ERR");
                break;
            }
            case org.w3c.dom.DOMException.SYNTAX_ERR: {
                System.out.println("SYNTAX_ERR");
                break;
            }
            case org.w3c.dom.DOMException.INVALID_MODIFICATION_ERR: {
                System.out.println("INVALID_MODIFICATION_ERR");
                break;
            }
            case org.w3c.dom.DOMException.NAMESPACE_ERR: {
                System.out.println("NAMESPACE_ERR");
                break;
            }
            case org.w3c.dom.DOMException.INVALID_ACCESS_ERR: {
                System.out.println("INVALID_ACCESS_ERR");
                break;
            }
            default: {
                System.out.println("Unknown DOM exception:" + ex.getMessage());
                break;
            }
            }
            ex.printStackTrace();
        }
    }

    /**
     * @param name the attribute name
     * @param value the attribute value
     */
    public void setAttribute(String name, String value) {
        // createAttribute makes a non-namespaced attribute, and setAttributeNode replaces any
        // attribute of the same name. A value of a, newline, b is stored as a&gn;b, and a carriage
        // return becomes &gr;.
        org.w3c.dom.Attr a = document.createAttribute(name);
        a.setValue((escaped) ? XmlAttribute.escapeNewlines(value) : value);
        element.setAttributeNode(a);
    }

    /** Same as setAttribute: the name the request builders call. */
    public void putAttribute(String name, String value) {
        setAttribute(name, value);
    }

    /** Same as setAttribute: the name the com.home.api builders call. */
    public void put(String name, String value) {
        setAttribute(name, value);
    }

    /** Same as appendChild: the name RequestBuilder calls. */
    public void addChild(XmlElement child) {
        appendChild(child);
    }

    public XmlElement getChild(String name) {
        XmlElement result = null;
        // Scans all child nodes, text nodes included, and returns the first whose node name equals
        // name ignoring case, or null if none does.
        org.w3c.dom.NodeList list = this.element.getChildNodes();
        for (int j = 0; j < list.getLength(); j++) {
            org.w3c.dom.Node node = list.item(j);
            if (node.getNodeName().equalsIgnoreCase(name)) {
                result = new XmlElement(node);
                break;
            }
        }
        return result;
    }

    public List getChildren() {
        List result = new ArrayList();
        org.w3c.dom.NodeList list = element.getChildNodes();
        for (int l = 0; l < list.getLength(); l++) {
            org.w3c.dom.Node node = list.item(l);
            // Only element nodes are kept, so text and comment nodes between children are skipped.
            if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                result.add(new XmlElement(node));
            }
        }
        return result;
    }

    /**
     * Returns the name of the element.
     */
    public String getName() {
        return this.element.getNodeName();
    }

    public Object clone() {
        // The deep copy belongs to the same document but is not attached to any parent.
        return new XmlElement(element.cloneNode(true));
    }

    protected org.w3c.dom.Node getNode() {
        return this.element;
    }

    public String toString() {
        return element.toString();
    }

}
