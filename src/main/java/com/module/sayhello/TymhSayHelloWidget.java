/*
 * Shows a pull-to-refresh, single-column list of users to greet, paged by SayHelloPresenter and
 * drawn by SayHelloAdapter. Refresh, load-more and every resume call into the presenter. The
 * presenter reports back through onDataChanged, which ends the loading state, redraws the list,
 * updates the remaining chat card tip and toggles the empty view. The voice greeting dialog is
 * created once and reused. Its listener removes the greeted user locally and updates the card
 * count without reloading the list. The hosting activity is cast to TymhSayHelloBaseActivity, so
 * it must be one.
 */
package com.module.sayhello;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;

import sayhello.SayHelloAdapter;
import sayhello.SayHelloPresenter;
import sayhello.SayHelloView;

import mvp.BasePresenter2;

import listener.NormalClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TymhSayHelloWidget extends BaseWidget implements SayHelloView {

    public TymhSayHelloWidget(Context context) {
        super(context);
    }

    public TymhSayHelloWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TymhSayHelloWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView recyclerView;
    public SayHelloAdapter adapter;
    public SayHelloPresenter presenter;
    private NormalClickListener normalClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
        }
    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataChanged(boolean isEmpty) {
        // The presenter's last-page flag is passed to requestDataFinish after each data change.
        requestDataFinish(presenter.getListData().isLastPaged());
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        ((TymhSayHelloBaseActivity) getActivity()).showRemainingCardTip(buildRemainingCardText(presenter.getListData().getFree_chat_num()));
        // INVISIBLE rather than GONE keeps tv_empty's space in the layout when the list has items.
        if (isEmpty) {
            setVisibility(R.id.tv_empty, VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, INVISIBLE);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void showVoiceHelloDialog(int position, String card) {
        // The dialog is built once and reused. The listener and user are set again on every show,
        // and the user is set after show is called.
        if (helloDialog == null) {
            helloDialog = new SayVoiceHelloDialog(getContext());
        }
        helloDialog.setListener(dialogListener);
        helloDialog.show();
        helloDialog.setUser(presenter.getUser(position));
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_tmyhsay_hello);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single column, and items are spaced by 1 dp converted to
        // pixels.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        recyclerView.setAdapter(adapter = new SayHelloAdapter(presenter));
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new SayHelloPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first time the screen is shown.
        presenter.refreshData();
    }

    public SpannableString buildRemainingCardText(int count) {
        // The count is wrapped in a font colour tag and parsed as HTML. A 12 dp size span then
        // covers the whole result. For example, a count of 3 gives the text with "3" coloured and
        // every character at 12 dp.
        Spanned html = Html.fromHtml("剩余聊天卡 : <font color='#FF2E2E'>" + count + "</font> 张");
        SpannableString spanString = new SpannableString(html);
        spanString.setSpan(new AbsoluteSizeSpan(12, true), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped before the request code is looked at.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 28) {
            // Request code 28 copies a non-empty "str" extra into an existing dialog. Request code
            // 29 reloads the list.
            String result = data.getStringExtra("str");
            if (!TextUtils.isEmpty(result) && helloDialog != null) {
                helloDialog.setContent(result);
            }
        } else if (requestCode == 29) {
            presenter.refreshData();
        }
    }


    public SayVoiceHelloDialog helloDialog;
    public SayVoiceHelloDialog.VoiceHelloListener dialogListener = new SayVoiceHelloDialog.VoiceHelloListener() {
        @Override
        public void sayclick(User user, int free_chat_num) {
            // The greeted user is removed from the presenter's list and the list is redrawn.
            // onDataChanged runs before setFree_chat_num, so its tip uses the old count and is
            // then replaced by one built from free_chat_num.
            presenter.getUsers().remove(user);
            onDataChanged(presenter.getUsers().isEmpty());
            presenter.getListData().setFree_chat_num(free_chat_num);
            ((TymhSayHelloBaseActivity) getActivity()).showRemainingCardTip(buildRemainingCardText(free_chat_num));
        }

        @Override
        public void common_words() {
            // Opens the common-words screen through the presenter's router.
            presenter.getRouter().openCommonWords();
        }

    };
}
