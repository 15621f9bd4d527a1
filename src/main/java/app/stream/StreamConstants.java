/*
 * Groups string constants for stream messages: an action-name prefix, an init action name and
 * status codes. In these codes "0" means success and each error kind has its own negative number,
 * all held as strings.
 */
package app.stream;

public abstract class StreamConstants {
  public static String STREAM_MSG_PREFIX = "com.mylib.stream.msg";
  public static String INIT_ACTION = "Init";

  public static class StatusCodes {
    public static String STATUS_OK = "0";
    public static String ERROR_NETWORK = "-1000";
    public static String ERROR_PARSE = "-1001";
    public static String ERROR_AUTH = "-1002";
    public static String ERROR_SERVER = "-1003";
    public static String ERROR_TIMEOUT = "-1004";
    public static String ERROR_CANCELLED = "-1005";
    public static String ERROR_OTHER = "-1006";
  }
}
