/*
 * Builds the list of offered time zones from ZONE_IDS, one map per zone with its id, display name,
 * GMT label and current offset, and sorts it by name or by offset. getTimeZoneIndex then finds
 * where a given zone sits in such a list. Offsets are taken at the moment of the call, so daylight
 * saving changes both the offsets and the order.
 */
package com.privavel.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zones offered to the user: each a map with "id", "name", "gmt" ("GMT+08:00") and
 * "offset" (milliseconds now).
 */
public class ZonePicker {

    public static final String[] ZONE_IDS = {
            "Pacific/Honolulu", "America/Anchorage", "America/Los_Angeles", "America/Denver",
            "America/Chicago", "America/New_York", "America/Caracas", "America/Sao_Paulo",
            "Atlantic/Azores", "Europe/London", "Europe/Paris", "Europe/Athens", "Europe/Moscow",
            "Asia/Dubai", "Asia/Karachi", "Asia/Kolkata", "Asia/Dhaka", "Asia/Bangkok",
            "Asia/Shanghai", "Asia/Tokyo", "Australia/Sydney", "Pacific/Auckland"};

    /** Sorted by name when sortedByName, else by offset. */
    public static List<HashMap<String, Object>> getZones(Context context, boolean sortedByName) {
        // One instant serves all zones, so every offset and name reflects the same moment.
        long now = System.currentTimeMillis();
        List<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>();
        for (String id : ZONE_IDS) {
            TimeZone tz = TimeZone.getTimeZone(id);
            int offset = tz.getOffset(now);
            // Absolute minutes, with the sign written separately. Example: Asia/Kolkata at
            // 19800000 ms gives 330 minutes, "GMT+05:30"; America/New_York on standard time at
            // -18000000 gives 300, "GMT-05:00".
            int minutes = Math.abs(offset) / 60000;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            // The daylight name is used only while the zone is in daylight time now.
            map.put("name", tz.getDisplayName(tz.inDaylightTime(new java.util.Date(now)), TimeZone.LONG, Locale.getDefault()));
            map.put("gmt", String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60));
            map.put("offset", offset);
            zones.add(map);
        }
        // Every "name" value is a String and every "offset" value an Integer, so the cast in
        // compare never mixes types.
        final String key = sortedByName ? "name" : "offset";
        Collections.sort(zones, new Comparator<HashMap<String, Object>>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                // Names compare by String.compareTo, which orders by char value, not by language
                // rules.
                return ((Comparable<Object>) a.get(key)).compareTo(b.get(key));
            }
        });
        return zones;
    }

    /** Position of the zone in the list: by id, else the first with the same offset; 0 if none. */
    public static int getTimeZoneIndex(List<HashMap<String, Object>> zones, TimeZone tz) {
        int offset = tz.getOffset(System.currentTimeMillis());
        int sameOffset = -1;
        for (int i = 0; i < zones.size(); i++) {
            // An exact id match wins even after a same-offset entry was seen, since the loop keeps
            // going.
            if (tz.getID().equals(zones.get(i).get("id"))) {
                return i;
            }
            // Only the first entry with the same offset is kept; the (Integer) cast unboxes it for
            // ==.
            if (sameOffset < 0 && ((Integer) zones.get(i).get("offset")) == offset) {
                sameOffset = i;
            }
        }
        // No match, or an empty list, gives 0.
        return sameOffset < 0 ? 0 : sameOffset;
    }
}
