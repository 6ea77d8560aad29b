/*
 * Checks two live-room views built straight on the Robolectric application, with no activity or
 * backend. The top bar's profit label and the PK bar's split are each driven by one setter and
 * read back from fields the test reaches directly.
 */
package k.i.w.i.m.live.views;

import static org.junit.Assert.assertEquals;

import com.app.model.protocol.bean.LiveFight;
import com.app.util.DisplayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room's top bar and PK bar: what they show for the numbers they get. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewsTest {

    @Test
    public void theProfitShowsZeroForNothingEarned() {
        LiveTopViewKiwi top = new LiveTopViewKiwi(RuntimeEnvironment.getApplication());
        // An empty string is expected to read as 0, the same as "0".
        top.setProfitText("");
        assertEquals("本场: 0", top.profitView.getText().toString());
        top.setProfitText("0");
        assertEquals("本场: 0", top.profitView.getText().toString());
        top.setProfitText("35");
        assertEquals("本场: 35", top.profitView.getText().toString());
    }

    @Test
    public void theScoreBarKeepsRoomForBothSides() {
        LivePKViewKiwi pk = new LivePKViewKiwi(RuntimeEnvironment.getApplication());
        LiveFight fight = new LiveFight();
        fight.setTotal_score(100);
        fight.setScore(1);
        fight.setOther_score(99);
        pk.updateScore(fight);
        // With 1 of 100 points, the own side is expected to hold at a 65dp floor rather than 1% of
        // the screen width.
        assertEquals(DisplayHelper.dp2px(65), pk.myScore.getLayoutParams().width);
        assertEquals("我方 1", pk.myScore.getText().toString());
        fight.setScore(50);
        pk.updateScore(fight);
        assertEquals(DisplayHelper.getWidthPixels() / 2, pk.myScore.getLayoutParams().width);
        fight.setScore(100);
        pk.updateScore(fight);
        // At 100 of 100 the width stops 65dp short of the screen width, so the other side's label
        // still fits.
        assertEquals(DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(65), pk.myScore.getLayoutParams().width);
    }
}
