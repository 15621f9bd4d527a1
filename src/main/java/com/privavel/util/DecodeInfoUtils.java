/*
 * Defines a fixed list of five player and decoder choices and keeps the chosen one in the settings
 * as its position in that list. getCurDecodeInfo turns the kept position back into a choice, and
 * saveDecodeInfo turns a choice into a position. Reordering or inserting entries changes which
 * choice a kept position means.
 */
package com.privavel.util;

import android.content.Context;
import android.text.TextUtils;

import com.privavel.bean.DecodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The player and decoder choices, and the one kept in the settings (by its position in the list).
 */
public class DecodeInfoUtils {

    public static List<DecodeInfo> getDecodeInfos(Context context) {
        // A new list is built on every call, so callers may change it without affecting others.
        List<DecodeInfo> infos = new ArrayList<DecodeInfo>(5);
        infos.add(new DecodeInfo(1, 0, "MediaPlayer"));
        infos.add(new DecodeInfo(2, 0, "IJK HW"));
        infos.add(new DecodeInfo(2, 1, "IJK SW"));
        infos.add(new DecodeInfo(3, 0, "VOV HW"));
        infos.add(new DecodeInfo(3, 1, "VOV SW"));
        return infos;
    }

    /** The kept choice; the first one when none is kept. */
    public static DecodeInfo getCurDecodeInfo(Context context) {
        List<DecodeInfo> infos = getDecodeInfos(context);
        String pos = SharedPreferencesUtils.getChannelDecodepos(context);
        int index = 0;
        // Only digits are accepted, so a sign is refused; "3" gives VOV HW.
        if (!TextUtils.isEmpty(pos) && TextUtils.isDigitsOnly(pos)) {
            index = Integer.parseInt(pos);
        }
        // An index out of range falls back to the first entry: "7" gives MediaPlayer.
        return infos.get(index < infos.size() ? index : 0);
    }

    public static void saveDecodeInfo(Context context, DecodeInfo decodeInfo) {
        List<DecodeInfo> infos = getDecodeInfos(context);
        // Matches on playerType and decodeType, not desc; a choice not in the list saves nothing
        // and the kept position stays as it was.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getPlayerType() == decodeInfo.getPlayerType()
                    && infos.get(i).getDecodeType() == decodeInfo.getDecodeType()) {
                SharedPreferencesUtils.setChannelDecodepos(context, String.valueOf(i));
                return;
            }
        }
    }

    public static String getDecodeDesc(Context context) {
        return getCurDecodeInfo(context).getDesc();
    }
}
