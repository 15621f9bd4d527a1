/*
 * Holds a parsed subtitle document: named styles, cues sorted by integer key in a TreeMap and a
 * growing log of non-fatal parse errors. indexStylesByName rebuilds the style table from the cues
 * themselves.
 */
package app.subtitle;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

public class SubtitleDocument {
  //A hash table of all existing styles
  public Hashtable<String, SubtitleStyle> styles;
  //A sorted map of cues
  public TreeMap<Integer, SubtitleCue> cues;
  //A log of non fatal errors found during parsing
  public String errorLog;

  public SubtitleDocument() {
    styles = new Hashtable<String, SubtitleStyle>();
    cues = new TreeMap<Integer, SubtitleCue>();
    errorLog = "List of non fatal errors produced during parsing:\n\n";
  }

  /**
   * Walks cues in ascending key order and keeps the first style seen for each name. Styles no cue
   * uses are dropped, because the old table is replaced. A style with a null name makes
   * Hashtable.containsKey throw NullPointerException.
   */
  public void indexStylesByName() {
    Hashtable<String, SubtitleStyle> ht = new Hashtable<String, SubtitleStyle>();
    Iterator it = cues.values().iterator();
    while (it.hasNext()) {
      SubtitleCue cue = (SubtitleCue)it.next();
      if (cue.style != null) {
        String name = cue.style.name;
        if (!ht.containsKey(name)) ht.put(name, cue.style);
      }
    }
    styles = ht;
  }
}
