/*
 * Wraps a single context, fixed at construction and publicly readable.
 */
package plugin.common.main;

import android.content.Context;

public final class ContextHelper {

    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
