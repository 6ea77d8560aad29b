/*
 * Checks four shared helpers under Robolectric. These are TimeFormatter's day-based expiry and
 * duration text, the tag image size read from a url's file name, SPManager's per-user boolean
 * flags, and the double-tap guard of NormalClickListener. The at helper builds times in the
 * default time zone. The click test moves Robolectric's system clock instead of sleeping.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Size;
import android.view.View;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import format.TimeFormatter;
import listener.NormalClickListener;

/** Rules of the shared helpers that screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Calendar months count from 0, hence the Calendar constants at the call sites. Minutes and
     * seconds are zeroed, but the milliseconds keep the current clock's value, which makes no
     * difference at day granularity.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void aDayGuideExpiresOnTheNextCalendarDay() {
        // The first argument is the later time in every call. Times on the same calendar day give
        // false even 22 hours apart, while one hour across midnight gives true.
        assertFalse(TimeFormatter.isExpired(at(2024, Calendar.MARCH, 5, 23), at(2024, Calendar.MARCH, 5, 1)));
        assertTrue(TimeFormatter.isExpired(at(2024, Calendar.MARCH, 6, 0), at(2024, Calendar.MARCH, 5, 23)));
        // a later day number in an earlier year is still an earlier day
        assertTrue(TimeFormatter.isExpired(at(2025, Calendar.JANUARY, 1, 8), at(2024, Calendar.DECEMBER, 31, 20)));
        // Seconds become text: 65 s gives two-digit minutes and seconds, and 3725 s is 1 h 2 min 5
        // s with the hour left unpadded.
        assertEquals("01:05", TimeFormatter.format(65));
        assertEquals("1:02:05", TimeFormatter.format(3725));
    }

    @Test
    public void tagSizeComesFromTheFileName() {
        // The size comes from the WxH in the last path segment's file name (40x13), not from the
        // 800x600 directory or the 300x300 query.
        Size size = BaseUtil.getImageSizeByUrl("https://cdn.example/800x600/tags/noble_40x13.png?s=300x300");
        assertEquals(40, size.getWidth());
        assertEquals(13, size.getHeight());
        // A file name without WxH gives null; the directory's size is not used as a fallback.
        assertNull(BaseUtil.getImageSizeByUrl("https://cdn.example/800x600/tags/noble.png"));
    }

    @Test
    public void userFlagsAreKeptPerUser() {
        BaseRuntimeData data = BaseRuntimeData.getInstance();
        data.setContext(RuntimeEnvironment.getApplication());
        User first = new User();
        first.setId(1);
        User second = new User();
        second.setId(2);
        data.setUser(first);
        // The flag is stored under a key tied to user 1, so user 2 reading the same name gets the
        // default true.
        SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
        assertFalse(SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true));
        data.setUser(second);
        assertTrue(SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true));
        // Clears the user on the process-wide BaseRuntimeData so that later tests do not see user
        // 2 signed in.
        data.setUser(null);
    }

    @Test
    public void aSecondTapWithinTheGuardIsDropped() {
        final int[] taps = {0, 0};
        NormalClickListener guarded = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                taps[0]++;
            }
        };
        NormalClickListener free = new NormalClickListener(false) {
            @Override
            public void onNormalClick(View v) {
                taps[1]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        guarded.onClick(view);
        free.onClick(view);
        // This is 100 ms after the first tap: the guarded listener drops the next tap, while the
        // one built with false counts it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        guarded.onClick(view);
        free.onClick(view);
        // Advances by the full guard interval, so the guarded listener counts the third tap. That
        // gives 2 guarded taps out of three, against 2 free taps out of two.
        ShadowSystemClock.advanceBy(Duration.ofMillis(NormalClickListener.INTERVAL));
        guarded.onClick(view);
        assertEquals(2, taps[0]);
        assertEquals(2, taps[1]);
    }
}
