/*
 * Static host lists and base addresses the app starts from. The fields are public and not final,
 * so any code can replace them while the app runs. TCP_INIT_HOST, UPDATE_HOST and
 * UPDATE_HOST_DOMAIN start empty here.
 */
package com.privavel.util;

/**
 * Server addresses and names the app starts from. Every host points at this machine, where the
 * operator's server answers on port 8771.
 */
public class Configs {
    public static String PKG_NAME = "com.vontronix";

    /** Login server hosts, tried directly, then resolved through CommonConfigs.DomainDNS. */
    public static String[] TCP_DOMAIN = {"localhost"};
    /** Addresses tried when every TCP_DOMAIN failed. */
    public static String[] TCP_SPAREDOMAIN = {"127.0.0.1"};
    public static String TCP_INIT_HOST = "";

    public static String[] UPDATE_DOMAIN = {"localhost"};
    public static String UPDATE_HOST = "";
    public static String UPDATE_HOST_DOMAIN = "";

    public static String[] AD_DOMAIN = {"localhost"};

    public static String EPG_URL = "http://127.0.0.1:8771/epg/";
    public static String VODNUM_URL = "http://127.0.0.1:8771/vod/";
    public static String COMPLAINT_URL = "http://127.0.0.1:8771/complaint/";

    /**
     * update_self and update_ad each take a host name in place of their %s. DomainDNS here is a
     * copy of CommonConfigs.DomainDNS, taken when this class loads.
     */
    public static class URL {
        public static String DomainDNS = CommonConfigs.DomainDNS;
        public static String update_self = "http://%s:8771/update/self";
        public static String update_ad = "http://%s:8771/update/ad";
    }
}
