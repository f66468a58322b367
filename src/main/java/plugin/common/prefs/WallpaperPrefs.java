/*
 * Opens a private SharedPreferences file and makes one editor from it at construction; the static
 * instance field is never assigned here.
 */
package plugin.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** A null name means the default preferences file. */
public final class WallpaperPrefs {

    public static WallpaperPrefs instance;
    public final SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public WallpaperPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name != null ? name : context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
