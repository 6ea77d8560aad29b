package com.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with the app's title bar (layout_title_bar: a left and a right slot, each an image or
 * a text, and the title in the middle) and small helpers to find, fill and wire its views.
 * findTitleBar() picks up the bar once the content view is set. Fragments that register get this
 * screen's activity results.
 */
public class SimpleCoreActivity extends CoreActivity {

    protected View viewLeft;
    protected ImageView ivLeft;
    protected TextView btnLeft;
    protected TextView txtTitle;
    protected View viewRight;
    protected ImageView ivRight;
    protected TextView btnRight;
    private final List<Fragment> resultFragments = new ArrayList<>();

    /**
     * The fragment gets this screen's onActivityResult until it is destroyed.
     */
    public void registerActivityResult(Fragment fragment) {
        if (!resultFragments.contains(fragment)) {
            resultFragments.add(fragment);
        }
    }

    public void unregisterActivityResult(Fragment fragment) {
        resultFragments.remove(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : new ArrayList<>(resultFragments)) {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Finds the title bar views of the current layout; those it lacks stay null.
     */
    protected void findTitleBar() {
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = findViewById(R.id.iv_top_left);
        btnLeft = findViewById(R.id.btn_top_left);
        txtTitle = findViewById(R.id.txt_top_center);
        viewRight = findViewById(R.id.view_top_right);
        ivRight = findViewById(R.id.iv_top_right);
        btnRight = findViewById(R.id.btn_top_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    /**
     * An image in the left slot; the slot's click goes to listener.
     */
    public void setLeftPic(int resId, View.OnClickListener listener) {
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(View.VISIBLE);
        }
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
        showSlot(viewLeft != null ? viewLeft : ivLeft, listener);
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        if (btnLeft != null) {
            btnLeft.setText(text);
            btnLeft.setVisibility(View.VISIBLE);
        }
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        showSlot(viewLeft != null ? viewLeft : btnLeft, listener);
    }

    public void setLeftText(int resId, View.OnClickListener listener) {
        setLeftText(getString(resId), listener);
    }

    public void setRightPic(int resId, View.OnClickListener listener) {
        if (ivRight != null) {
            ivRight.setImageResource(resId);
            ivRight.setVisibility(View.VISIBLE);
        }
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
        }
        showSlot(viewRight != null ? viewRight : ivRight, listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
        if (ivRight != null) {
            ivRight.setVisibility(View.GONE);
        }
        showSlot(viewRight != null ? viewRight : btnRight, listener);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    /**
     * The right text's colour and size (sp).
     */
    public void setRightTextColor(int color, int textSizeSp) {
        if (btnRight != null) {
            btnRight.setTextColor(color);
            btnRight.setTextSize(textSizeSp);
        }
    }

    /**
     * A refresh icon in the right slot.
     */
    public void showRightRefresh(View.OnClickListener listener) {
        setRightPic(R.drawable.icon_title_refresh, listener);
    }

    public void hiddenLeft() {
        if (viewLeft != null) {
            viewLeft.setVisibility(View.GONE);
        }
    }

    public void hiddenLeftImage() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
    }

    public void hiddenRight() {
        if (viewRight != null) {
            viewRight.setVisibility(View.GONE);
        }
    }

    /** A layout without slots (view_top_left/right) gives the click to the image or text itself. */
    private void showSlot(View slot, View.OnClickListener listener) {
        if (slot != null) {
            slot.setVisibility(View.VISIBLE);
            slot.setOnClickListener(listener);
        }
    }

    // ---- view helpers

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }
}
