/*
 * Queues gift notices and shows them one at a time in an inflated bar. addGift only enqueues, so
 * the caller must call play to start. play shows the head of the queue and posts the next
 * runnable, which calls play again after SHOW_MS; the queue therefore drains at one notice every
 * 3000 ms. The playing flag stops a second play call from replacing a notice that is still on
 * screen.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Gift;

import java.util.ArrayDeque;
import java.util.Deque;

import image.ImageLoader;
import k.i.w.i.m.live.R;

/**
 * The gifts the room hears of ("the gift station"): one at a time, who sent which gift how many
 * times, each for a few seconds; with autoHide the bar hides once the queue is empty.
 */
public class StationGiftViewKiwi extends LinearLayout {
    /**
     * How long each notice stays before the next runnable fires, in milliseconds.
     */
    public static final long SHOW_MS = 3000;

    public interface Callback {
        void onGiftShown(Gift gift);
    }

    /**
     * When true, play hides the view once it finds the queue empty; when false, the last notice
     * stays on screen.
     */
    public boolean autoHide = true;
    private final Deque<Gift> queue = new ArrayDeque<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final TextView textView;
    private final ImageView giftImage;
    private Callback callBack;
    /**
     * Set from the moment a notice is shown until next runs; play returns early while it is set.
     */
    private boolean playing;

    /**
     * Clears playing before calling play so the guard lets the next queued gift through; without
     * this reset the chain would stop after the first notice.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            playing = false;
            play();
        }
    };

    public StationGiftViewKiwi(Context context) {
        this(context, null);
    }

    public StationGiftViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_station_gift_kiwi, this, true);
        textView = findViewById(R.id.tv_station_gift);
        giftImage = findViewById(R.id.iv_station_gift);
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public void addGift(Gift gift) {
        queue.add(gift);
    }

    /** Shows the next gift unless one is showing. */
    public void play() {
        if (playing) {
            return;
        }
        // poll returns null on an empty queue, and that ends the chain.
        Gift gift = queue.poll();
        if (gift == null) {
            if (autoHide) {
                setVisibility(GONE);
            }
            return;
        }
        playing = true;
        setVisibility(VISIBLE);
        textView.setText(describe(gift));
        imageLoader.displayImage(gift.getImage_url(), giftImage);
        if (callBack != null) {
            callBack.onGiftShown(gift);
        }
        // Schedules next on this view's handler. For example, three gifts added and then play show
        // at 0, 3000 and 6000 ms, and the view hides at 9000 ms when autoHide is set.
        postDelayed(next, SHOW_MS);
    }

    /** "Sender: content", or "Sender 送出 gift xN". */
    public static String describe(Gift gift) {
        // A missing sender gives an empty name, so the text then starts with ": " or a space.
        String sender = gift.getSender() == null ? "" : gift.getSender().getNickname();
        if (!TextUtils.isEmpty(gift.getContent())) {
            return sender + ": " + gift.getContent();
        }
        // Math.max makes a count of zero or below read as x1; for example, num 0 gives "x1" and
        // num 5 gives "x5".
        return sender + " 送出 " + gift.getName() + " x" + Math.max(1, gift.getNum());
    }
}
