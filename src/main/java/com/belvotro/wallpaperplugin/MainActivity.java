/*
 * Shows a looping loading animation and sets the device wallpaper from a Uri, either as a still
 * image or as a video live wallpaper. For video, setLiveWallpaper keeps read access to the Uri,
 * gives it to GLWallpaperService through a static field, stores it as "preview_url", and opens the
 * system live-wallpaper screen through a launcher whose result goes to ResultCallback.
 * setBitmapWallpaper decodes the image, applies it and closes the activity. onActivityResult
 * passes a returned Uri to setLiveWallpaper.
 */
package com.belvotro.wallpaperplugin;

import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.net.UriKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import plugin.common.prefs.WallpaperPrefs;
import plugin.common.main.ResultCallback;
import plugin.common.main.AnimationListener;
import plugin.common.main.ContextHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotro.videowallpaper.GLWallpaperService;

import java.io.IOException;

public final class MainActivity extends ComponentActivity {

    public static final int DEFAULT_VALUE = 0;
    public final Lazy loadingView;
    public final Lazy helper;
    public ActivityResultLauncher<Intent> wallpaperLauncher;

    public MainActivity() {
        // The view lookup is lazy and runs on the first getValue, which onCreate calls after
        // setContentView, so the layout already exists.
        this.loadingView = LazyKt.lazy(
                () -> (LottieAnimationView) findViewById(R.id.loading));
        this.helper = LazyKt.lazy(
                () -> new ContextHelper(MainActivity.this));

        ActivityResultContract<Intent, ActivityResult> contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ResultCallback(MainActivity.this);
        // Registering in the constructor meets the rule that result launchers be registered before
        // the activity is started.
        this.wallpaperLauncher = registerForActivityResult(contract, callback);
    }

    public final void setLiveWallpaper(Uri uri) {
        // Persistable permission keeps read access to the Uri after this activity is gone.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        GLWallpaperService.mVideoUri = uri;

        // Create the shared preferences holder on first use
        if (WallpaperPrefs.instance == null) {
            // The second null check under the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (WallpaperPrefs.class) {
                if (WallpaperPrefs.instance == null) {
                    WallpaperPrefs.instance = new WallpaperPrefs(this, null);
                }
            }
        }
        WallpaperPrefs prefs = WallpaperPrefs.instance;
        // The editor checks skip the write when the prefs holder has no editor; commit saves the
        // value before returning.
        if (uri != null) {
            SharedPreferences.Editor editor = prefs.editor;
            if (editor != null) {
                editor.putString("preview_url", uri.toString());
            }
            if (editor != null) {
                editor.commit();
            }
        }

        // This intent opens the system preview for GLWallpaperService, where the user confirms the
        // live wallpaper.
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        ComponentName componentName = new ComponentName(this, GLWallpaperService.class);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
        Log.d("wallpaperplugin", "setWallpaper: startActivityForResult");
        wallpaperLauncher.launch(intent, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LottieAnimationView oldView = (LottieAnimationView) loadingView.getValue();
        if (oldView != null) {
            AnimationListener listener = new AnimationListener(MainActivity.this);
            oldView.addAnimatorListener(listener);
            // The animation loops without end, restarting from its first frame each time.
            oldView.setRepeatCount(ValueAnimator.INFINITE);
            oldView.setRepeatMode(ValueAnimator.RESTART);
            oldView.playAnimation();
        }
    }

    public final void setBitmapWallpaper(Uri uri) throws IOException {
        Bitmap bitmap = null;
        try {
            // toFile accepts only file: Uris, so a content: Uri throws here and is decoded in the
            // catch block instead.
            bitmap = BitmapFactory.decodeFile(UriKt.toFile(uri).getAbsolutePath());
        } catch (Exception e) {
            // Not a file uri: decode through the content resolver instead
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // ImageDecoder exists only from API 28, so older devices use
                // MediaStore.Images.Media.getBitmap.
                ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperManager.setBitmap(bitmap);
        // The activity closes once the bitmap has been applied.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("wallpaperplugin", "onActivityResult: onActivityResult");
        // Acts only on request code 4096 with RESULT_OK and a non-null data Uri; anything else is
        // ignored.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            if ((data == null ? null : data.getData()) != null) {
                setLiveWallpaper(data.getData());
            }
        }
    }
}
