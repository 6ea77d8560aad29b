/*
 * A shared one-argument Kotlin function that checks its View is non-null and then does nothing;
 * WishDialog registers INSTANCE on its content area so taps there have a handler that neither
 * dismisses nor acts.
 */
package wish;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class EmptyClickListener extends Lambda implements Function1 {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    public EmptyClickListener() {
        super(1);
    }

    public final void onContentClick(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
    }

    @Override
    public Object invoke(Object obj) {
        onContentClick((View) obj);
        return Unit.INSTANCE;
    }
}
