/*
 * Unchecked error from Element when a child or attribute already has a parent, or when a node is
 * added to itself.
 */
package xml.element;

/**
 * xml格式的结构异常
 * <br/>xml树格式非法时抛出
 */
public class TreeStructureException extends RuntimeException {

    public TreeStructureException() {
        super();
    }

    public TreeStructureException(String message) {
        super(message);
    }

}
