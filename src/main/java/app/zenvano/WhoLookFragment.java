/*
 * Screen that lists the users who visited, built on BaseFragment with pull-to-refresh and paging.
 * WhoLookPresenter loads the pages and calls back showUserList. That method toggles the empty text
 * and the noble upgrade bar, and either creates the adapter on the first response or redraws the
 * list. Row taps come back through onItemClick, and greet checks come back through
 * showGreetDialog. Data is reloaded on the first load, whenever the fragment becomes visible, and
 * on resume after the first load. Voice playback stops on pause, hide, refresh and destroy.
 */
package app.zenvano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.views.WLinearLayoutManager;
import com.draviria.wholookme.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;

import api.AppFacade;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.NormalClickListener;

public class WhoLookFragment extends BaseFragment implements WhoLookView {
    private RecyclerView recyclerView;
    private WhoLookAdapter adapter;
    private WhoLookPresenter presenter;
    private SayVoiceHelloDialog helloDialog;
    /**
     * Row the greet dialog was opened for. sayclick uses this value, not the position passed by
     * the dialog, to clear that user's greet flag.
     */
    private int selectedPosition;
    /**
     * Recharge details from the last response that showed the noble bar; the VIP button passes
     * them to showRecharge.
     */
    private Recharge rechargeInfo;
    /**
     * Stays true until onFirstLoad has run, so onResume does not load a second time before the
     * first load.
     */
    private boolean firstLoad = true;

    @Override
    public void showGreetDialog(int position, String text) {
        selectedPosition = position;
        // The dialog is created once and reused; its listener, user and content are set again on
        // every show.
        if (helloDialog == null) {
            helloDialog = new SayVoiceHelloDialog(getContext());
        }
        helloDialog.setListener(helloDialogListener);
        helloDialog.show();
        helloDialog.setUser(presenter.getUser(position));
        // A null default greeting shows as empty text.
        helloDialog.setContent(text == null ? "" : text);
    }


    private SayVoiceHelloDialog.VoiceHelloListener helloDialogListener = new SayVoiceHelloDialog.VoiceHelloListener() {
        @Override
        public void common_words() {
            presenter.getRouter().openSayHello();
        }

        @Override
        public void sayclick(User user, int position) {
            // Only the greeted user's flag is cleared locally, and only that row is redrawn, which
            // hides its greet button.
            presenter.getUser(selectedPosition).setIs_greet(false);
            refreshList(presenter.getUsers7().isEmpty(), selectedPosition);
        }
    };

    @Override
    public void showUserList(UserListP userListP) {
        // A null response changes nothing on screen.
        if (userListP == null) {
            return;
        }
        // Reads the presenter's list, which the presenter fills before it calls this method.
        if (presenter.getUsers7().isEmpty()) {
            setVisibility(smartRefreshLayout, View.GONE);
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(smartRefreshLayout, View.VISIBLE);
            setVisibility(R.id.tv_empty, View.GONE);
        }
        // The upgrade bar is hidden when rows may be opened or in audit mode. Otherwise the
        // response's recharge info is kept for the VIP button.
        if (userListP.isCan_click() || presenter.isNobleHidden()) {
            setVisibility(R.id.ll_open_noble, View.GONE);
        } else {
            this.rechargeInfo = userListP.getRecharge();
            setVisibility(R.id.ll_open_noble, View.VISIBLE);
        }
        // The adapter is created on the first response; every later response redraws all rows
        // through refreshList.
        if (recyclerView.getAdapter() != null) {
            refreshList(presenter.getUsers7().isEmpty(), -1);
        } else {
            setupRecycler();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        requestDataFinish(this.presenter.getUserList().isLastPaged());
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
        firstLoad = false;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_vip, vipClickListener);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Each time the fragment becomes visible, the list is refreshed.
            loadData();
        }
        // A clip that is still playing is stopped when the fragment is hidden.
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily; loadData also goes through here when the presenter does not exist yet.
        if (this.presenter == null) {
            this.presenter = new WhoLookPresenter(this);
        }
        return this.presenter;
    }


    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_who_look_me_tmyh);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        // smartRefreshLayout is an inherited field; showUserList shows or hides it opposite the
        // empty text.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.releasePlayer();
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        // can_click from the latest response decides between opening the profile and showing the
        // recharge dialog.
        if (presenter.getUserList().isCan_click()) {
            presenter.getRouter().openUserDetailById(user.getId());
        } else {
            AppFacade.getUserSession().showRecharge(presenter.getUserList().getRecharge_dialog());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A running clip is stopped before the list reloads.
        if (adapter != null && adapter.isAudioPlaying()) adapter.releasePlayer();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) adapter.stopAudio();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first load, which onFirstLoad handles.
        if (isVisible() && !firstLoad) {
            loadData();
        }
    }

    public void refreshList(boolean isEmpty, int position) {
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(this.presenter.getUserList().isLastPaged());
        // Before the adapter exists, only the empty text and the refresh state are updated.
        if (adapter == null) {
            return;
        }
        // A position of -1 redraws every row; any other value redraws just that row, which is how
        // sayclick uses it.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 28:
                // The returned "str" extra replaces the greet dialog's text, but only when it is
                // non-empty and the dialog exists.
                String path = data.getStringExtra("str");
                if (!TextUtils.isEmpty(path)) {
                    if (helloDialog != null) {
                        helloDialog.setContent(path);
                    }
                }
                break;
        }

    }

    private void loadData() {
        if (presenter == null) {
            getPresenter();
        }
        presenter.refresh();
    }

    private void setupRecycler() {
        // With no item animator, notifyItemChanged redraws rows without the change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new WhoLookAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    private NormalClickListener vipClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_vip) {
                // rechargeInfo stays null until a response has shown the noble bar.
                AppFacade.getUserSession().showRecharge(rechargeInfo);
            }
        }
    };
}
