/*
 * Static helpers to check a downloaded file against the md5 in its name, delete files or folders
 * recursively, and start the details screen for a drama. The md5 helpers work as a pair:
 * getExpectedMd5 reads the wanted hash from the file name and getFileMd5 hashes the content. An
 * empty string from either means no value is available.
 */
package lib.base.core.common.util;

import android.content.Context;
import android.content.Intent;

import com.lanvelor.model.DramaInfo;
import com.privavel.activity.MovieDetailsActivity;
import com.privavel.activity.SeriesDetailsActivity;
import com.privavel.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * File and md5 helpers, and the opening of a drama's details screen.
 */
public class FileUtil {

    /**
     * The md5 a downloaded file must have: the update APK is named after its md5
     * ("&lt;32 hex digits&gt;.apk"). "" when the name carries none, and then nothing is checked.
     */
    public static String getExpectedMd5(String filePath) {
        String name = new File(filePath).getName();
        // Only the last extension is cut, so "x.tar.apk" keeps "x.tar", which then fails the
        // pattern.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        // Lower-cased so it compares directly with the lower-case output of getFileMd5. Any name
        // that is not exactly 32 hex digits gives "".
        return name.matches("[0-9a-fA-F]{32}") ? name.toLowerCase() : "";
    }

    /** md5 of the file's bytes in lower-case hex; "" when it cannot be read. */
    public static String getFileMd5(File file) {
        // A missing path or a folder gives "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return MD5Util.md5(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path. A failing close is ignored, so it cannot replace
            // the result already returned.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // closed already
            }
        }
    }

    public static String getFileMd5(String filePath) {
        return getFileMd5(new File(filePath));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles gives null for a plain file, and that ends the recursion. Children go first
        // because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // For a folder, any child left behind makes this delete return false.
        return file.delete();
    }

    /**
     * Opens the details of a drama: movies (mtype 1) and adult titles (6) on the movie screen,
     * series and animes on the series screen. title is the heading the screen shows.
     */
    public static void openDramaDetail(Context context, DramaInfo dramaInfo, String title) {
        Intent intent = new Intent();
        int mtype = dramaInfo.getMtype();
        if (mtype == 1 || mtype == 6) {
            intent.setClass(context, MovieDetailsActivity.class);
        } else {
            intent.setClass(context, SeriesDetailsActivity.class);
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dramaInfo", dramaInfo);
        intent.putExtra("title", title);
        intent.putExtra("videoType", mtype);
        context.startActivity(intent);
    }
}
