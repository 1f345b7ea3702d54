/*
 * Holds one named string value for an Element, with a back link to the Element that owns it. The
 * constructor rejects null, empty or blank names and stores the trimmed name. The parent link can
 * be set only from this package, since the class is final, and Element.addAttribute sets it when
 * it takes the attribute.
 */
package xml.element;

import java.io.Serializable;

/**
 * xml属性数据，由属性名称和属性内容组成
 * <br/>属性可归属于某个Element节点
 */
public final class Attribute implements Serializable, Cloneable {
    /**
     * 属性名称
     */
    private String name = null;
    /**
     * 属性内容
     */
    private String value = null;
    /**
     * ATTENTION:
     * i am handling the Attribute's Name(trim) as two rules
     * first, the Attribute's Name can't be null!
     * second, the Attribute's Name can't ==""
     */
    public Attribute(String name, String value) {
        super();
        // Because the stored name is trimmed, " id " and "id" end up as the same name.
        if (name == null)
            throw new InvalidNameException("AttributeData's name is null!");
        else if (true == name.equalsIgnoreCase(""))
            throw new InvalidNameException("AttributeData's name is \"\"!");
        else if (true == name.trim().equalsIgnoreCase(""))
            throw new InvalidNameException("AttributeData's name is \"" + name + "\"!");
        else
            this.name = name.trim();

        // Values are trimmed too, so "  on " is stored as "on" and a value never keeps leading or
        // trailing spaces.
        if (value == null)
            this.value = "";
        else
            this.value = value.trim();
    }

    protected Element parent = null;
    protected void setParent(Element pare) {
        this.parent = pare;
    }
    public Element getParent() {
        return this.parent;
    }
    public String getName(){
        return name;
    }
    public String getValue(){
        return value;
    }
    public Object clone() {
        Attribute clone = null;
        try {
            // The copy gets the same name and value but no parent, so another Element's
            // addAttribute will accept it.
            clone = new Attribute(this.name, this.value);
        } catch (InvalidNameException ine) {/* can't here */}

        return clone;
    }

    public String toString() {
        return "AttributeData's Name:" + name + "  Value:" + value;
    }

}
