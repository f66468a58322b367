/*
 * Robolectric tests of MainActivity and the video wallpaper service, each using a fresh activity
 * from the field initializer. They cover the loading animation, an image set as the system
 * wallpaper, the live wallpaper chooser, the filter on picked-video results, and playback by the
 * engine.
 */
package com.belvotro.wallpaperplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotro.videowallpaper.GLWallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import plugin.common.prefs.WallpaperPrefs;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final Uri video = Uri.parse("content://videos/1");

    /**
     * Both statics outlive a test instance, so without this reset a uri set by one test would
     * change the fallback path in another.
     */
    @After
    public void resetStatics() {
        WallpaperPrefs.instance = null;
        GLWallpaperService.mVideoUri = null;
    }

    @Test
    public void loadingAnimationPlaysAndItsCancelClosesTheActivity() throws Exception {
        LottieAnimationView view = activity.findViewById(R.id.loading);
        // Lottie loads it on a background thread
        for (int i = 0; i < 500 && view.getProgress() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getProgress() > 0);
        view.cancelAnimation();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageFileBecomesTheStaticWallpaper() throws Exception {
        File file = new File(activity.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The width of 4 is what the assertion below checks to show this exact file became the
            // wallpaper.
            Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.setBitmapWallpaper(Uri.fromFile(file));
        assertEquals(4, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoOpensTheLiveWallpaperChooserWhoseResultClosesTheActivity() {
        activity.setLiveWallpaper(video);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(activity, GLWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Even a canceled result is expected to finish the activity.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAnOkResultForRequest4096WithAUriAppliesThePickedVideo() {
        Intent picked = new Intent().setData(video);
        // Request code 4097 and a null data intent are both ignored, so the uri stays null until
        // the third call.
        activity.onActivityResult(4097, Activity.RESULT_OK, picked);
        activity.onActivityResult(4096, Activity.RESULT_OK, null);
        assertNull(GLWallpaperService.mVideoUri);
        activity.onActivityResult(4096, Activity.RESULT_OK, picked);
        assertEquals(video, GLWallpaperService.mVideoUri);
    }

    @Test
    public void liveWallpaperPlaysTheStoredVideoLoopingAndMuted() {
        activity.setLiveWallpaper(video);
        // With the field cleared, the engine must read the uri that setLiveWallpaper stored in
        // preferences.
        GLWallpaperService.mVideoUri = null; // as in a new process
        // Gives the shadow player a 1000 ms duration for this source so it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player the service creates, since the engine keeps it in a private field.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        var engine = Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        assertEquals(0f, shadowOf(player[0]).getLeftVolume(), 0f);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // END is the state after release, showing that onSurfaceDestroyed released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
