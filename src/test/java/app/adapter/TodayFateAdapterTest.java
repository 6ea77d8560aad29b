/*
 * Exercises TodayFateAdapter over a TodayFatePresenter inside a Robolectric activity. With two
 * users shown, a tap on the first unpicks it, and a tap on the second, now the only one picked,
 * leaves it picked and shows the refusal toast. A presenter given eight users makes the adapter
 * report six items.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import presenter.TodayFatePresenter;

/**
 * Today's fate: all offered users are picked at first, a tap unpicks one, and the last one picked
 * cannot be unpicked.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayFateAdapterTest {

    @Test
    public void keepsAtLeastOneUserPicked() {
        List<User> users = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            User user = new User();
            user.setNickname("u" + i);
            users.add(user);
        }
        // Only two users, so once the first is unpicked the second is the last one picked.
        TodayFatePresenter presenter = new TodayFatePresenter(users.subList(0, 2));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TodayFateAdapter(presenter));
        activity.setContentView(list);
        // Draining the main looper lets the list lay out, so both rows are attached before they
        // are counted and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        assertFalse(presenter.getUser(0).isSelect());
        // The main looper's clock moves one second before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).performClick();
        assertTrue(presenter.getUser(1).isSelect());
        assertEquals("至少选择一个搭讪", ShadowToast.getTextOfLatestToast());

        // Eight users go in and the adapter reports six items.
        assertEquals(6, new TodayFateAdapter(new TodayFatePresenter(users)).getItemCount());
    }
}
