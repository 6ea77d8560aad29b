/*
 * Shows a countdown card for a SuperExposure, ticking once a second through a Handler. show stores
 * the object and sends message 1 at once; each tick prints the remaining time and a counter,
 * raises the counter toward its maximum, lowers the seconds and reschedules itself until the
 * seconds drop below zero. hide, reached on expiry or through close from the close button, sets
 * the view GONE, reports onHidden and drops the object, so any leftover tick returns early.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.SuperExposure;
import com.bravatro.kiwi.R;

public class SuperExposureView extends FrameLayout implements View.OnClickListener {
    private Callback callback;
    private SuperExposure exposure;
    private View contentView;
    private TextView durationText,numberText;

    public SuperExposureView(Context context) {
        this(context, null);
    }

    public SuperExposureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperExposureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    public void close(){
        handler.removeMessages(1);
        hide();
    }

    private void hide(){
        setVisibility(GONE);
        if (callback != null) {
            callback.onHidden();
        }
        exposure = null;
    }

    public void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.layout_super_exposure, this, true);
        durationText = contentView.findViewById(R.id.tv_duration);
        numberText = contentView.findViewById(R.id.tv_number);
        contentView.findViewById(R.id.iv_close).setOnClickListener(SuperExposureView.this);

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (exposure == null) {
                return;
            }
            if (msg.what == 1) {
                String timestamp = formatSeconds(exposure.getShow_seconds());
                durationText.setText(timestamp);
                numberText.setText(exposure.getMin_num() + "");

                //随机增加人数 幅度 1-4
                int randomNum1 = randomInt(1, 4);
                int randomNum2 = exposure.getMin_num() + randomNum1;

                // Example: min 98, max 100 and a random step of 4 give 102, capped to 100, so the
                // counter never passes max_num.
                if (randomNum2 > exposure.getMax_num()) {
                    randomNum2 = exposure.getMax_num();
                }
                // The SuperExposure passed to show is changed in place, so the caller's object
                // also sees the new count and seconds.
                exposure.setMin_num(randomNum2);
                // Trace with show_seconds 2: ticks display 00:02, 00:01 and 00:00, and the third
                // tick leaves -1, so the view hides about two seconds after show.
                exposure.setShow_seconds(exposure.getShow_seconds() - 1);

                //判断当前是否已经过期
                if (exposure.getShow_seconds() < 0) {
                    //消失效果
                    hide();
                } else {
                    //继续执行
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

        }
    };

    public static int randomInt(int randomNum, int i) {
        // Returns a value from randomNum to i inclusive: for (1, 4), Math.random() spans [0,1),
        // times 4 plus 1 gives [1,5), truncated to 1..4.
        return (int) (Math.random() * (i - randomNum + 1) + randomNum);
    }

    /**
     * Formats as mm:ss, e.g. 125 gives 02:05; zero or negative gives 00:00, and 3600 or more
     * returns null because the minutes reach 60.
     */
    public static String formatSeconds(int seconds){
        if(seconds <= 0){
            return "00:00";
        }

        int m = seconds / 60;//分钟
        if(m < 60){
            int s = seconds % 60;//分钟里的秒
            return padTwoDigits(m) + ":" + padTwoDigits(s);
        }
        return null;
    }

    public static String padTwoDigits(int number){
        if(number >= 0 && number < 10){
            return "0" + number;
        }else{
            return number + "";
        }
    }
    
    public void show(SuperExposure superExposure) {
        this.exposure = superExposure;
        if (this.callback != null) {
            callback.onShown();
        }
        // Clearing pending ticks before sending one at once makes a repeated show restart the
        // countdown instead of running two tick chains; show itself does not change visibility.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            close();
        }
    }

    public interface Callback {
        /**
         * 显示的时候回调
         */
        void onShown();

        /**
         * 隐藏的时候回调
         */
        void onHidden();
    }

}
