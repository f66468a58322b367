/*
 * Finishes the given activity when an animation it listens to is cancelled; other animator events
 * do nothing.
 */
package plugin.common.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

public final class AnimationListener extends AnimatorListenerAdapter {

    private final Activity activity;

    public AnimationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.finish();
    }
}
