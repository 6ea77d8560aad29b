/*
 * Hosts the recommended family list page: it builds the list, hands load-more events to the
 * presenter and reacts when the presenter reports results. On first load it applies a list cached
 * under "family_list" if one is present, and otherwise requests the first page. Whenever the
 * fragment becomes visible after the presenter's data has expired, it scrolls to the top and
 * reloads. Pull-to-refresh is off, so only load-more triggers further pages.
 */
package app.family2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.family.CompleteCallback;

import com.app.activity.BaseFragment;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import mvp.BasePresenter2;

public class FamilyRecommendFragment extends BaseFragment implements FamilyListView, OnLoadMoreListener {
    private FamilyRecommendAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Told each time the presenter reports a result, whether the list is empty or not.
     */
    private CompleteCallback listener;
    private FamilyRecommendPresenter presenter;
    private TabMenu tabMenu;

    public FamilyRecommendFragment() {
    }

    /**
     * The tab supplies the URL that the presenter uses to choose its list endpoint.
     */
    public FamilyRecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    public void setListener(CompleteCallback listener) {
        this.listener = listener;
    }

    public void requestData () {
        presenter.requestFirstPage();
    }

    /**
     * The callback fires before the empty view changes, and then every row is rebound from the
     * presenter's list.
     */
    @Override
    public void showEmptyState(boolean isEmptyState) {
        if(listener != null) {
            listener.onComplete();
        }
        if (isEmptyState) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * The presenter is created once and reused, and onAfterCreate relies on it already existing
     * when the adapter is built.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // Adapter and fragment share one presenter, so rows always reflect the list it
        // accumulates.
        adapter = new FamilyRecommendAdapter(presenter);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        recyclerView.setAdapter(adapter);

        // Only loading more is enabled; a reload comes from requestData, not from a pull gesture.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        //隐藏广告板块
        setContentView(R.layout.layout_tyh_family_recommend);
        setShowAd(false);
        recyclerView = findViewById(R.id.recyclerview);
        // smartRefreshLayout is an inherited field; it must be set here before addViewAction and
        // onAfterCreate use it.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onDestroy() {
        // The tab reference is dropped on destroy.
        tabMenu = null;
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The tab must be set before any request, because the presenter reads its URL to choose
        // the endpoint.
        presenter.setTabMenu(tabMenu);
        // If a cached list exists it is applied directly and no network request is made.
        FamilyListP familyListP = (FamilyListP) api.FacadeBase.getAppController().getTempData("family_list", true);
        if (familyListP != null){
            presenter.applyListPage(familyListP);
        }else{
            requestData();
        }

    }
    
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only expired data triggers a reload, and only when becoming visible; hiding the fragment
        // never reloads.
        if (presenter != null && presenter.isExpired()) {
            if (isVisible) {
                if (recyclerView != null && adapter != null && presenter.getFamilies().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                requestData();
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        presenter.loadNextPage();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (presenter != null && presenter.getListPage() != null) {
            // Passing isLastPaged lets the base class stop offering load-more after the final
            // page.
            requestDataFinish(presenter.getListPage().isLastPaged());
        }
    }
}
