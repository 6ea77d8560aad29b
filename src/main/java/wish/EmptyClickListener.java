package wish;

import android.view.View;

import hi.l_2;

import ii.m_2;

import wh.t_2;

/**
 * Shared no-op click handler. WishDialog puts it on the content container so that taps there do
 * not dismiss the dialog.
 */
public final class EmptyClickListener extends m_2 implements l_2 {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    public EmptyClickListener() {
        super(1);
    }

    public final void onContentClick(View view) {
        ii.l_2.e(view, "it");
    }

    @Override
    public Object invoke(Object obj) {
        onContentClick((View) obj);
        return t_2.a;
    }
}
