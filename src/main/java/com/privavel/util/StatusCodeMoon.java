/*
 * Numeric status codes for authorization, connectivity and empty-content outcomes, held as mutable
 * static ints.
 */
package com.privavel.util;

public class StatusCodeMoon {

    public static int AUTH_FAIL = 701;

    public static int AUTH_STOP = 701;

    public static int NETWORK_NOT_CONNECT = 601;

    public static int CONTENT_IS_NULL = 801;
}
