/*
 * Computes the MD5 of a string's UTF-8 bytes or of a stream's contents and returns the 16-byte
 * digest as 32 lower-case hex characters. Both paths share newDigest and toHex.
 */
package com.privavel.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 digests in lower-case hex.
 */
public class MD5Util {

    public static String md5(String text) {
        MessageDigest md = newDigest();
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, an IOException, which UTF-8
            // never raises because every Java runtime supports it.
            md.update(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return toHex(md.digest());
    }

    public static String md5(InputStream in) throws IOException {
        MessageDigest md = newDigest();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the end of the stream; the stream is not closed here and stays the caller's
        // to close.
        while ((n = in.read(buffer)) > 0) {
            md.update(buffer, 0, n);
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xFF undoes sign extension, so byte -1 becomes 255, written "ff"; %02x pads 10
            // to "0a".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
