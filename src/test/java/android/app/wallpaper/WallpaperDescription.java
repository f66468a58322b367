package android.app.wallpaper;

/** Stand-in for an Android 16 class that Robolectric names. */
public final class WallpaperDescription {
}
