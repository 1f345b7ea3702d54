package xml.element;

import app.xml.ElementAttribute;
import app.xml.ElementData;
import app.xml.ElementParser;

import java.util.List;

/**
 * 将解析得到的xml数据转换为本处Element
 */
public final class ElementConverter {
	/**
	 * 将ElementData转换为Element
	 * @param ed ElementData
	 * @return Element
	 */
	public static final Element toElement(ElementData ed) {
		// Element's rules apply here: blank names throw, attribute names that repeat ignoring case
		// throw, and values are trimmed.
		Element e = new Element(ed.getName());
		List eAt = ed.getAttributes();
		List eChildren = ed.getChildren();
		for (int i = 0; i < eAt.size(); i++) {
			ElementAttribute ea = (ElementAttribute) eAt.get(i);
			e.putAttribute(ea.getName(), ea.getValue());
		}
		for (int i = 0; i < eChildren.size(); i++) {
			ElementData c = (ElementData) eChildren.get(i);
			// Recursion, so the stack depth equals the depth of the tree.
			Element ce = toElement(c);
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
		ElementParser parser = ElementParser.parse(data);
		ElementData el = parser.getData();
		Element e = toElement(el);
		return e;
	}

}
