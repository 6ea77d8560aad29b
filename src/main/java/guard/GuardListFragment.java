package guard;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.views.WLinearLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mvp.BasePresenter2;
import tmyh.m.assemble.R;

/**
 * A tab of the guard screens: the guards of a user or those he guards (setGuardType). A list
 * with guards sits on the dark guard banner, an empty one on a light page; the host's title
 * follows (hasTitleTheme, isLightTitle).
 */
public class GuardListFragment extends BaseFragment implements GuardListView {

    protected GuardListPresenter presenter;
    private GuardListAdapter adapter;
    private String guardType;
    private int userId;
    private SlidingTabLayout titleTabs;
    private ImageView titleBack;

    public void setGuardType(String guardType) {
        this.guardType = guardType;
        if (presenter != null) {
            presenter.setType(guardType);
        }
    }

    /** Whose list it is; the signed-in user's when not set. */
    public void setUserId(int userId) {
        this.userId = userId;
        if (presenter != null) {
            presenter.setUserId(userId);
        }
    }

    /** The host's title views, recoloured when this list loads while it is shown. */
    public void setTitleViews(SlidingTabLayout tabs, ImageView back, ImageView question) {
        this.titleTabs = tabs;
        this.titleBack = back;
    }

    /** The title follows this list once it is loaded. */
    public boolean hasTitleTheme() {
        return presenter != null && presenter.isLoaded();
    }

    /** Dark title on the light empty page, white on the guard banner. */
    public boolean isLightTitle() {
        return presenter == null || presenter.getGuards().isEmpty();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GuardListPresenter(this);
            presenter.setType(guardType);
            presenter.setUserId(userId);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard_list_tmyh);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        super.onCreateContent(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new GuardListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onGuardsChanged(boolean isEmpty) {
        requestDataFinish(presenter.getPage().isLastPaged());
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, isEmpty);
        setVisibility(R.id.view_guard_banner, !isEmpty);
        if (titleTabs != null && isVisible()) {
            boolean light = isLightTitle();
            titleBack.setImageResource(light ? R.mipmap.icon_back_black : R.mipmap.icon_title_back);
            titleTabs.setTextSelectColor(light ? 0xFF333333 : 0xFFFFFFFF);
            titleTabs.setTextUnselectColor(light ? 0xFF999999 : 0xB3FFFFFF);
        }
    }
}
