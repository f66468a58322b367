/*
 * Plays a video as a live wallpaper, muted and looping. Each engine starts a player when its
 * surface is created and releases it when the surface is destroyed. The video comes from the
 * static mVideoUri, or from the stored "preview_url" preference when that field is null.
 */
package com.belvotro.videowallpaper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import plugin.common.prefs.WallpaperPrefs;

public class GLWallpaperService extends WallpaperService {

    public static Uri mVideoUri;

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            private MediaPlayer player;

            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                // A new process has no mVideoUri: use the stored uri
                String uri = mVideoUri != null ? mVideoUri.toString()
                        : new WallpaperPrefs(GLWallpaperService.this, null).prefs.getString("preview_url", null);
                // MediaPlayer.create returns null when the source can't be prepared, so a missing
                // uri and a failed create both leave playback off.
                player = uri == null ? null : MediaPlayer.create(GLWallpaperService.this, Uri.parse(uri));
                if (player != null) {
                    player.setSurface(holder.getSurface());
                    player.setLooping(true);
                    player.setVolume(0f, 0f);
                    player.start();
                }
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.release();
                }
            }
        };
    }
}
