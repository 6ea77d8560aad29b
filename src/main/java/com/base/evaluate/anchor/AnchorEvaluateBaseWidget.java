/*
 * Builds the rating form shown after a call. onCreateContent loads the layout and finds the tag
 * grid, and addViewAction points the five stars and the submit button at one shared clickListener.
 * onAfterCreate passes the screen's string parameter to AnchorEvaluatePresenter as the call id,
 * and the presenter answers through showAnchor and showOptions. Stars set score, tags toggle their
 * own selected state, and submit gathers the selected tag texts and the trimmed words for the
 * presenter's submit. onAfterCreate uses the presenter field directly, so getPresenter must run
 * first.
 */
package com.base.evaluate.anchor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.module.evaluate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating after a call: who was called, one to five stars, tags and a few words, and the
 * submit button. Subclasses add to the views (a follow button) and to the clicks.
 */
public abstract class AnchorEvaluateBaseWidget extends BaseWidget implements AnchorEvaluateView {

    /**
     * The array order is the rating: the star at index i gives a score of i + 1.
     */
    private static final int[] STARS = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};

    protected AnchorEvaluatePresenter presenter;
    /** The one who was called, once loaded. */
    protected User anchor;
    /**
     * Stays 0 until a star is tapped, and is sent as it stands.
     */
    protected int score;
    /**
     * All clicks are routed to setOnClickListener, so a subclass overrides that method to handle
     * its own views.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setOnClickListener(v);
        }
    };
    private GridLayout tagsView;

    public AnchorEvaluateBaseWidget(Context context) {
        super(context);
    }

    public AnchorEvaluateBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorEvaluateBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AnchorEvaluatePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_anchor_evaluate);
        tagsView = findViewById(R.id.gl_tags);
    }

    @Override
    public void addViewAction() {
        for (int id : STARS) {
            findViewById(id).setOnClickListener(clickListener);
        }
        findViewById(R.id.tv_submit).setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.load(getParamStr());
    }

    /** A click on one of the widget's views. */
    protected void setOnClickListener(View v) {
        for (int i = 0; i < STARS.length; i++) {
            // Tapping the third star matches i = 2 and sets score 3. Stars 0 to 2 are then
            // selected and stars 3 and 4 are cleared.
            if (v.getId() == STARS[i]) {
                score = i + 1;
                for (int k = 0; k < STARS.length; k++) {
                    findViewById(STARS[k]).setSelected(k < score);
                }
            }
        }
        if (v.getId() == R.id.tv_submit) {
            List<String> tags = new ArrayList<>();
            // The grid holds only the TextViews added by showOptions, so each child can be cast
            // and its selected state read.
            for (int i = 0; i < tagsView.getChildCount(); i++) {
                TextView tag = (TextView) tagsView.getChildAt(i);
                if (tag.isSelected()) {
                    tags.add(tag.getText().toString());
                }
            }
            String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
            // Selected tags "A" and "C" give "A,C", and no selected tag gives an empty string.
            presenter.submit(score, TextUtils.join(",", tags), content);
        }
    }

    @Override
    public void showAnchor(User user) {
        // Kept in a field so subclasses can act on the one called, for example to follow him.
        anchor = user;
        setText(R.id.tv_name, user.getNickname());
        imagePresenter.displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        showUserInfo(user);
    }

    /** More of the one called (subclasses show his follow state). */
    public void showUserInfo(User user) {
    }

    @Override
    public void showOptions(List<String> options) {
        // The grid is cleared before the null check, so a null list leaves no tags at all.
        tagsView.removeAllViews();
        if (options == null) {
            return;
        }
        for (String option : options) {
            TextView tag = (TextView) inflate(getContext(), R.layout.item_anchor_evaluate_tag, null);
            tag.setText(option);
            // Each tag toggles its own selection, which submit reads back from the grid.
            tag.setOnClickListener(v -> v.setSelected(!v.isSelected()));
            tagsView.addView(tag);
        }
    }

    @Override
    public void onSubmitted() {
        showToast(R.string.anchor_evaluate_done);
        // After a successful submit a toast confirms it and the screen closes.
        finish();
    }
}
