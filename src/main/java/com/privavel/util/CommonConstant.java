/*
 * Static settings shared across the app: page size, an eight-character date pattern, the app-info
 * addresses and the storage permissions.
 */
package com.privavel.util;

import android.Manifest;

/**
 * Constants shared by the VOD lists, the self update and the permission request.
 */
public class CommonConstant {
    /** Items per page of the VOD lists. */
    public static int pageSize = 20;
    /** Key (8 bytes) of the DES encoding of the update and request parameters. */
    public static final String FORMATTIME = "yyyyMMdd";
    /** App-info addresses asked in turn by MyApplication.fetchAppInfo. */
    public static String[] upgradeDomains = {"http://127.0.0.1:8771/update/appinfo", "http://localhost:8771/update/appinfo"};
    /**
     * Read and write external storage, requested together as one array.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
