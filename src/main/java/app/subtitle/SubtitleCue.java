/*
 * Holds one subtitle cue: its text, start and end TimeCode and style; text starts empty and the
 * other fields null.
 */
package app.subtitle;

public class SubtitleCue {
  public String text;
  public TimeCode startTime;
  public TimeCode endTime;
  public SubtitleStyle style;

  public SubtitleCue() {
    this.text = "";
  }
}
