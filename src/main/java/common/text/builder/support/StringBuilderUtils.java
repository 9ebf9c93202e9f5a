/*
 * Static string helpers: concat joins with +, so a null argument shows up as the text "null".
 */
package common.text.builder.support;

public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
