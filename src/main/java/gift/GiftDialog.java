package gift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Wish;
import com.y.c.m.giftview.R;

import kotlin.jvm.functions.Function1;

/**
 * Picks how many of a wish's gift to give: a count from 1 up to the number the wish still asks
 * for (update), confirmed with the button, which hands the count to the callback and closes.
 */
public class GiftDialog extends BaseDialog implements View.OnClickListener {

    private final Function1<? super Integer, ?> callback;
    private final TextView countView;
    private int maxCount = 1;
    private int count = 1;

    public GiftDialog(Context context, Function1<? super Integer, ?> callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.dialog_wish_gift);
        countView = findViewById(R.id.tv_wish_gift_count);
        findViewById(R.id.tv_wish_gift_minus).setOnClickListener(this);
        findViewById(R.id.tv_wish_gift_plus).setOnClickListener(this);
        findViewById(R.id.tv_wish_gift_confirm).setOnClickListener(this);
        showCount();
    }

    /** Up to what the wish still asks for (at least 1 can be given); giftNum is what the room's wishes received. */
    public void update(int giftNum, Wish wish) {
        maxCount = Math.max(1, wish.getNum() - wish.getReceived());
        count = 1;
        showCount();
    }

    private void showCount() {
        countView.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wish_gift_minus) {
            count = Math.max(1, count - 1);
            showCount();
        } else if (v.getId() == R.id.tv_wish_gift_plus) {
            count = Math.min(maxCount, count + 1);
            showCount();
        } else if (v.getId() == R.id.tv_wish_gift_confirm) {
            dismiss();
            callback.invoke(count);
        }
    }
}
