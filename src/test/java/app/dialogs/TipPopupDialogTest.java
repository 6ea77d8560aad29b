package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.activity.CoreActivity;
import com.app.model.form.VideoForm;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandIn;
import popup.PopupCallback;
import tmyh.m.assemble.activity.TmyhFullScreenPlayActivity;

/** The server's tip popup and the full-screen video, as their screens open them. */
@RunWith(RobolectricTestRunner.class)
public class TipPopupDialogTest {

    /**
     * Builds one button from its style, text, client url and countdown in seconds.
     */
    private static Button button(String style, String text, String url, int timeout) {
        Button button = new Button();
        button.setStyle(style);
        button.setContent(text);
        button.setClient_url(url);
        button.setTimeout(timeout);
        return button;
    }

    @Test
    public void aTimedButtonOpensOnlyAfterItsCountdown() throws Exception {
        TipPopup tip = new TipPopup();
        tip.setTitle("速配次数已用完");
        tip.setContent("充值后可继续速配");
        // Cancel has no countdown, while the recharge button counts down one second, so it starts
        // disabled.
        tip.setButtons(Arrays.asList(button(TipPopup.BUTTON_CLOSE, "取消", "", 0),
                button(TipPopup.BUTTON_BACKGROUND, "去充值", "url://m/recharge", 1)));
        AtomicReference<Object> confirmed = new AtomicReference<>();
        // Built on the application context, not on an activity.
        TipPopupDialog dialog = new TipPopupDialog(RuntimeEnvironment.getApplication(), tip);
        dialog.setCallback(new PopupCallback() {
            @Override
            public boolean onConfirm(Object data) {
                confirmed.set(data);
                return true;
            }

            @Override
            public void onCancel(Object data) {
            }
        });
        dialog.show();
        assertEquals("速配次数已用完", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        // While counting down, the button shows the remaining seconds in parentheses, "(1)" for a
        // timeout of 1, and is disabled.
        assertEquals("去充值(1)", confirm.getText().toString());
        assertFalse(confirm.isEnabled());

        // When the countdown ends, the suffix is dropped and the button is enabled.
        assertTrue(StandIn.waitUntil(confirm::isEnabled));
        assertEquals("去充值", confirm.getText().toString());
        confirm.performClick();
        // onConfirm receives the button's client_url, and the dialog closes after the tap.
        assertEquals("url://m/recharge", confirmed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFullScreenVideoPlaysTheFormsVideoOrCloses() {
        VideoForm form = new VideoForm();
        form.setVideo_url("http://127.0.0.1/files/7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhFullScreenPlayActivity.class);
        CoreActivity.putParam(intent, form);
        TmyhFullScreenPlayActivity playing = Robolectric.buildActivity(TmyhFullScreenPlayActivity.class, intent).setup().get();
        VideoView video = playing.widget.findViewById(com.norvinix.dynamic.R.id.video_view);
        assertEquals("http://127.0.0.1/files/7", shadowOf(video).getVideoURIString());
        assertFalse(playing.isFinishing());

        // Built without a form in its intent, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(TmyhFullScreenPlayActivity.class).setup().get().isFinishing());
        // The close control of the playing screen is shown.
        assertEquals(View.VISIBLE, playing.widget.findViewById(com.norvinix.dynamic.R.id.iv_close).getVisibility());
    }
}
