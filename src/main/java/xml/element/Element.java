/*
 * Models one XML node as a list: the Element itself is an ArrayList of child Elements, while a
 * separate list holds its Attribute objects. addChild and addAttribute set the parent link and
 * refuse an object that already has a parent, which keeps each node and attribute in one place in
 * the tree. Lookups by name trim the query and ignore case, and attribute names must be unique
 * under that same comparison. clone rebuilds the subtree as new, parentless objects.
 */
package xml.element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * xml结构节点数据
 * <br/>该数据为xml基本结构的节点，由属性attributes和子节点组成
 */
public final class Element extends ArrayList implements Serializable, Cloneable {
    /**
     * 节点名称
     */
    private String name = null;
    /**
     * 附加属性
     */
    private ArrayList attributes = new ArrayList();

    /**
     * ATTENTION:
     * i am handling the ElementData's Name(trim) as two rules
     * first, the ElementData's Name can't be null!
     * second, the ElementData's Name can't ==""
     */
    public Element(String name) {
        super();

        if (name == null)
            throw new InvalidNameException("ElementData's name is null!");
        else if (true == name.equalsIgnoreCase(""))
            throw new InvalidNameException("ElementData's name is \"\"!");
        else if (true == name.trim().equalsIgnoreCase(""))
            throw new InvalidNameException("ElementData's name is \"" + name + "\"!");
        else
            this.name = name.trim();
    }

    /**
     * Compares ignoring case, so "Id" is refused when "id" is already present. The query is not
     * trimmed here, but the names that reach it come from Attribute and are already trimmed.
     */
    private void checkAttributeUnique(String qrAtName) {
        for (int a = 0; a < attributes.size(); a++) {
            Attribute at = (Attribute) attributes.get(a);
            if (true == at.getName().equalsIgnoreCase(qrAtName))
                throw new InvalidNameException("ElementData has repeated attribute(" + qrAtName + ")'s name! At ElementData(" + name + ").");
        }
    }

    /**
     * @return ElementData name
     */
    public String getName() {
        return name;
    }

    /**
     * @return String for qrAtName
     */
    public String getAttributeValue(String qrAtName) {
        // Returns the first match and throws NotFoundException when there is none, so a caller
        // asking for an optional attribute has to catch it. A null name fails in trim with a
        // NullPointerException.
        qrAtName = qrAtName.trim();
        for (int a = 0; a < attributes.size(); a++) {
            Attribute at = (Attribute) attributes.get(a);
            if (true == at.getName().equalsIgnoreCase(qrAtName))
                return at.getValue();
        }//next a

        throw new NotFoundException("AttributeData(" + qrAtName + ") is not found at ElementData(" + name + ")!");
    }

    public void addAttribute(Attribute at) {
        // The uniqueness check runs before the parent check, so a duplicate name is reported as
        // InvalidNameException even when the attribute is also owned elsewhere.
        checkAttributeUnique(at.getName());

        if (at.getParent() == null) {
            at.setParent(this);
            attributes.add(at);
        } else
            throw new TreeStructureException("The AttributeData(" + at.getName() + ") already has an existing parent \"" + at.getParent().getName() + "\"");
    }

    protected Element parent = null;

    protected void setParent(Element pare) {
        this.parent = pare;
    }

    public void putAttribute(String atName, String atValue) {
        Attribute at = new Attribute(atName, atValue);
        addAttribute(at);
    }

    public Element getChild(String qrSuName) {
        qrSuName = qrSuName.trim();
        // Every entry is cast to Element, so the list must hold only Elements. When two children
        // share a name only the first is returned, and no match throws NotFoundException.
        for (int a = 0; a < super.size(); a++) {
            Element su = (Element) super.get(a);
            if (true == su.getName().equalsIgnoreCase(qrSuName))
                return su;
        }//next a

        throw new NotFoundException("Child ElementData(" + qrSuName + ") is not found at ElementData(" + name + ")!");
    }

    /**
     * Returns the live list, not a copy, and changes made through it skip the uniqueness and
     * parent checks of addAttribute.
     */
    public List getAttributes() {
        return attributes;
    }

    public boolean addChild(Element su) {
        // A child that already has a parent, or the node itself, is refused with
        // TreeStructureException. Moving a child therefore means clearing its parent first, which
        // only code in this package can do through setParent.
        if (su.getParent() == null) {
            if (this != su) {
                boolean b = super.add(su);
                su.setParent(this);
                return b;
            } else
                throw new TreeStructureException(su.getName() + " Can't Add Self!");
        } else
            throw new TreeStructureException("The ElementData(" + su.getName() + ") already has an existing parent \"" + su.getParent().getName() + "\"");
    }

    public Element getParent() {
        return this.parent;
    }

    /**
     * @return ArrayList of Element
     */
    public List getChildren(String qrMultiSuName) {
        // Unlike getChild, no match gives an empty list instead of an exception. The returned list
        // is new, so changing it leaves this node unchanged.
        qrMultiSuName = qrMultiSuName.trim();
        ArrayList qrVe = new ArrayList();

        for (int a = 0; a < super.size(); a++) {
            Element su = (Element) super.get(a);
            if (true == su.getName().equalsIgnoreCase(qrMultiSuName))
                qrVe.add(su);
        }//next a

        return qrVe;
    }

    public boolean equals(Object o) {
        // Identity replaces ArrayList's content equality. Two nodes with equal children still
        // differ, and list searches such as indexOf on a parent find only this exact instance.
        return this==o;
    }

    public Object clone() {
        Element cloneED = new Element(this.name);

        // Children are cloned first, recursively, and added with addChild, which sets each copy's
        // parent to the new node. Entries that are not Elements are skipped.
        for (int a = 0; a < this.size(); a++) {
            Object suO = this.get(a);
            if (suO instanceof Element) {
                Element su = (Element) suO;
                Element suClone = (Element) su.clone();
                cloneED.addChild(suClone);
            }
        }//next a

        // Attribute copies have no parent, so addAttribute accepts them, and their names were
        // already unique in this node, so the uniqueness check passes as well.
        for (int a = 0; a < this.attributes.size(); a++) {
            Object atO = this.attributes.get(a);
            if (atO instanceof Attribute) {
                Attribute at = (Attribute) atO;
                Attribute atClone = (Attribute) at.clone();
                cloneED.addAttribute(atClone);
            }
        }//next a
        // The new node starts with no parent anyway, and this call keeps the copy detached from
        // the source's parent.
        cloneED.setParent(null);

        return cloneED;
    }

    public List asList(){
        // Returns this node itself, so changes made to the list change the node's children.
        return this;
    }
}
