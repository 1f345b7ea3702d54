package app.util;

/**
 * Text decoding for replies of outside services (the IP-location service answers JSON with
 * non-ASCII text written as \\uXXXX escapes).
 */
public final class Codec {

    private Codec() {
    }

    /**
     * Turns each \\uXXXX escape into its character; all other text, including other backslash
     * escapes, stays as it is. Null gives null.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, i + 6)) {
                // The cast keeps one UTF-16 unit, so a character outside the BMP arrives as two
                // escapes that decode separately into its surrogate pair.
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '\\' && i + 1 < text.length()) {
                // an escaped backslash or other escape is copied whole, so "\\\\u" stays literal
                out.append(c).append(text.charAt(i + 1));
                i += 2;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String s, int from, int to) {
        if (to > s.length()) {
            return false;
        }
        for (int k = from; k < to; k++) {
            if (Character.digit(s.charAt(k), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
