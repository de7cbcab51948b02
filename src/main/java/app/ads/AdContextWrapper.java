/*
 * Context wrapper that adds no behavior of its own, so each call goes straight to the base context
 * passed in.
 */
package app.ads;

import android.content.Context;
import android.content.ContextWrapper;

public class AdContextWrapper extends ContextWrapper {
    public AdContextWrapper(Context base) {
        super(base);
    }
}
