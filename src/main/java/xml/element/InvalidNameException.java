/*
 * Unchecked error for a null or blank Element or Attribute name, or for a repeated attribute name.
 */
package xml.element;

public final class InvalidNameException
        extends RuntimeException {
    public InvalidNameException() {
    }

    public InvalidNameException(String message) {
        super(message);
    }
}
