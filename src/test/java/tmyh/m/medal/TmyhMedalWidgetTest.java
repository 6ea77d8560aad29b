/*
 * Checks the medal screen opened with a UserForm for a user who has published one post. It waits
 * for the medal count text to appear before comparing it exactly. It then expects the nickname,
 * five medals from the presenter, and only the first of the two checked medals lit.
 */
package tmyh.m.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhMedalActivity;

/**
 * The medal hall as the router opens it (openMedal with the user's form).
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhMedalWidgetTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void aPostEarnsTheFirstMedal() throws Exception {
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // One post by the signed-in user is what the test expects to light the first medal.
        ProfileTesting.publish("第一条动态", "");

        TmyhMedalActivity activity = ProfileTesting.start(TmyhMedalActivity.class,
                new UserForm(alice.getId(), "Alice", "")).get();
        TextView count = activity.findViewById(R.id.tv_medal_num);
        // The count text fills in asynchronously, so the test waits for any text before the exact
        // comparison.
        assertTrue(StandIn.waitUntil(() -> count.getText().length() > 0));
        assertEquals("我已收集1枚勋章", count.getText().toString());
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        TmyhMedalWidget widget = activity.findViewById(R.id.widget);
        MedalPresenter presenter = (MedalPresenter) widget.getPresenter();
        // The presenter holds five medals, of which the first is lit and the second is not.
        assertEquals(5, presenter.getMedals().size());
        assertTrue(presenter.getMedals().get(0).isIs_light());
        assertFalse(presenter.getMedals().get(1).isIs_light());
    }
}
