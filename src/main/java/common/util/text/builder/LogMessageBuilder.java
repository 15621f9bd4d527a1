/*
 * Starts a StringBuilder from a prefix and later appends any number of parts in order. Each part
 * goes through append(Object), so a null part becomes "null".
 */
package common.util.text.builder;

/**
 * Builds the one-line texts of the beans' toString.
 */
public class LogMessageBuilder {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    /** Appends the remaining parts and returns the text. */
    public static String finish(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
