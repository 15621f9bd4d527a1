/*
 * Declares an empty class in the app.epg package, with no members.
 */
package app.epg;

public class EpgPlaceholderE {
}
