/*
 * Converts a subtitle timestamp string into milliseconds, selecting the parse by a
 * case-insensitive format name. Fixed formats are read by character position, so the string must
 * match the layout exactly, or parseInt or substring throws. An unknown format leaves millis at 0.
 */
package app.subtitle;

public class TimeCode {

  public int millis;

  public TimeCode(String format, String time) {
    // "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 = 3723456. In the next format the last
    // field is centiseconds times 10, so "1:02:03.45" gives 3723450.
    if (format.equalsIgnoreCase("hh:mm:ss,ms"))
      millis = Integer.parseInt(time.substring(0, 2)) * 3600000 + //hours
          Integer.parseInt(time.substring(3, 5)) * 60000 +  //minutes
          Integer.parseInt(time.substring(6, 8)) * 1000 +   //seconds
          Integer.parseInt(time.substring(9, 12));          //milliseconds
    else if (format.equalsIgnoreCase("h:mm:ss.cs"))
      millis = Integer.parseInt(time.substring(0, 1)) * 3600000 + //hours
          Integer.parseInt(time.substring(2, 4)) * 60000 +  //minutes
          Integer.parseInt(time.substring(5, 7)) * 1000 +   //seconds
          Integer.parseInt(time.substring(8, 10)) * 10;     //milliseconds
    else if (format.equalsIgnoreCase("h:m:s:f/fps")) {
      // The part after "/" is the frame rate and the part before it is h:m:s:frames, with fields
      // of any width.
      String s[] = time.split("/");
      float fps = Float.parseFloat(s[1]);
      String t[] = s[0].split(":");
      // Frames become milliseconds by frames*1000/fps, truncated; "0:00:01:12/25" gives 1000 + 480
      // = 1480.
      millis = Integer.parseInt(t[0]) * 3600000 +       //hours
          Integer.parseInt(t[1]) * 60000 +        //minutes
          Integer.parseInt(t[2]) * 1000 +         //seconds
          (int)(Integer.parseInt(t[3]) * 1000 / fps); //milliseconds
    }
  }
}
