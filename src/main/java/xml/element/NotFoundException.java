/*
 * Unchecked error that Element's getAttributeValue and getChild throw when no name matches.
 */
package xml.element;

/**
 * 没有该数据异常
 * <br/>当找不到指定节点或属性时抛出
 */
public class NotFoundException extends RuntimeException {

    public NotFoundException() {
        super();
    }

    public NotFoundException(String message) {
        super(message);
    }

}
