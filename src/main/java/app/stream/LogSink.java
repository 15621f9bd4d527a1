/*
 * Holds one shared LogSink instance whose log method accepts a message and performs no action.
 */
package app.stream;

public class LogSink {
  public static LogSink instance = new LogSink();

  public void log(String msg) {
  }
}
