/*
 * Finishes the given activity as soon as any activity result arrives; neither the result code nor
 * the data is read.
 */
package plugin.common.main;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    private final Activity activity;

    public ResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.finish();
    }
}
