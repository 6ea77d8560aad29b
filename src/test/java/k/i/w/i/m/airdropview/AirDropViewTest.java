/*
 * Checks AirDropView.formatCountdown, which turns seconds into zero-padded text with more fields
 * as the span grows.
 */
package k.i.w.i.m.airdropview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The air drop's countdown text. */
@RunWith(RobolectricTestRunner.class)
public class AirDropViewTest {

    @Test
    public void theCountdownShowsMinutesHoursAndDays() {
        AirDropView view = new AirDropView(RuntimeEnvironment.getApplication());
        // 45 s gives 00:45 and 125 s gives 02:05. 3725 s is 1 h, 2 min and 5 s, which gives
        // 01:02:05. 90061 s is 86400 + 3600 + 60 + 1, which gives 01天01:01:01.
        assertEquals("00:45", view.formatCountdown(45));
        assertEquals("02:05", view.formatCountdown(125));
        assertEquals("01:02:05", view.formatCountdown(3725));
        assertEquals("01天01:01:01", view.formatCountdown(90061));
    }
}
