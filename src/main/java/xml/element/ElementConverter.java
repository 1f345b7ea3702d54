/*
 * Copies a parsed XmlElement tree, or the root of an XML string, into an Element tree, recursing
 * depth-first so each child subtree is complete before it is attached.
 */
package xml.element;

import app.xml.XmlAttribute;
import app.xml.XmlElement;
import app.xml.XmlParser;

import java.util.List;

/**
 * 将解析得到的xml数据转换为本处Element
 */
public final class ElementConverter {
	/**
	 * 将XmlElement转换为Element
	 * @param ed XmlElement
	 * @return Element
	 */
	public static final Element toElement(XmlElement ed) {
		Element e = new Element(ed.getName());
		List eAt = ed.getAttributes();
		List eChildren = ed.getChildren();
		// Attributes go through Attribute, so names and values come out trimmed, and two names
		// that differ only in case throw InvalidNameException.
		for (int i = 0; i < eAt.size(); i++) {
			XmlAttribute ea = (XmlAttribute) eAt.get(i);
			e.putAttribute(ea.getName(), ea.getValue());
		}
		for (int i = 0; i < eChildren.size(); i++) {
			XmlElement c = (XmlElement) eChildren.get(i);
			Element ce = toElement(c);
			// Each converted child is new and parentless, so addChild accepts it.
			e.addChild(ce);
		}
		return e;
	}

	/**
	 * 将xml文本转换为Element
	 * @param data xml string data
	 * @return Element
	 */
	public static final Element toElement(String data) {
		XmlElement el = XmlParser.parseString(data).getRoot();
		Element e = toElement(el);
		return e;
	}

}
