/*
 * A single static HashMap shared across the whole process; a put for an mtype replaces that type's
 * earlier prefix.
 */
package app.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Image url prefix (type_dm) of each video type, keyed by mtype (1 movies, 2 series, 4 animes).
 * VodRecmdDataResp.initData fills it; DramaListResp.initData reads it for lists without type_dm.
 */
public class ImagePrefixes {

    public static Map<Integer, String> prefixes = new HashMap<Integer, String>();
}
