/*
 * Checks TyTvScrollView's stop flag and its settle callback, using the view's own
 * SmoothScrollLayoutManager and a two-item adapter of blank views. onPageSettled positions are
 * recorded in a list. startScroll on a stopped ticker must clear the flag and, once the main
 * looper is idled, report exactly one settle at position 0. After the flag is set again,
 * scrollToNext must clear it as well. No backend is used.
 */
package com.norvinix.au.dynamic.hytvnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The TV-news ticker's rule: it starts on its first item, stops on its last, goes on when told. */
@RunWith(RobolectricTestRunner.class)
public class TyTvScrollViewTest {

    @Test
    public void startsAtTheFirstItemAndGoesOnAfterAStop() {
        TyTvScrollView ticker = new TyTvScrollView(RuntimeEnvironment.getApplication());
        // The layout manager is the nested class from TyTvScrollView itself, built with the
        // ticker's context.
        ticker.setLayoutManager(new TyTvScrollView.SmoothScrollLayoutManager(ticker.getContext()));
        ticker.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two items give the ticker a first position and a next one.
                return 2;
            }
        });
        // Positions are appended in callback order, so the list also checks that only one settle
        // happened.
        List<Integer> settled = new ArrayList<>();
        ticker.setCallBack(new TyTvScrollView.ScrollCallback() {
            @Override
            public void onPageLeft(RecyclerView recyclerView, int position) {
            }

            @Override
            public void onPageSettled(RecyclerView recyclerView, int position) {
                settled.add(position);
            }
        });

        // The flag is set first so the assertion below shows that startScroll cleared it.
        ticker.setStoped(true);
        ticker.startScroll();
        // Runs the queued main-thread work so the scroll can settle and fire the callback before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ticker.isStoped());
        // Exactly one settle, at 0. onPageLeft calls are ignored by this callback.
        assertEquals(List.of(0), settled);

        ticker.setStoped(true);
        assertTrue(ticker.isStoped());
        // Called while stopped; the assertion after it shows the flag is cleared.
        ticker.scrollToNext();
        assertFalse(ticker.isStoped());
    }
}
