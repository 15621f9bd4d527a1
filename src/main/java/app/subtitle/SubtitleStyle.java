/*
 * Holds only the style's name; it carries no formatting of its own.
 */
package app.subtitle;

/**
 * A named style that cues refer to.
 */
public class SubtitleStyle {
  public String name;
}
