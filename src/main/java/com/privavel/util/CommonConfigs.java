/*
 * Holds the base address of a name lookup service; callers append a host name to it.
 */
package com.privavel.util;

/**
 * Shared lookup addresses: a DNS-over-HTTP service that answers {"Answer":[{"data":ip}]} for the
 * name appended to DomainDNS.
 */
public class CommonConfigs {
    /**
     * Configs.URL.DomainDNS copies this value when Configs.URL loads, so later changes here do not
     * reach that copy.
     */
    public static String DomainDNS = "http://127.0.0.1:8771/resolve?name=";
}
