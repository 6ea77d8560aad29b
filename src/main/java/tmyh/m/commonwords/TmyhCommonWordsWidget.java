/*
 * Shows the user's common phrases in a swipeable list inside a pull-to-refresh layout, and hands a
 * tapped phrase back to the hosting activity. Loading is driven by the presenter: resume and
 * pull-to-refresh ask for the first page, load-more asks for the next, and the presenter answers
 * through onDataChanged. The adapter and the swipe callbacks all read through the shared presenter
 * field, which getPresenter creates lazily, so it has to exist before onCreateContent builds the
 * adapter. Only user-defined phrases get a swipe delete action, and tapping it sends the row
 * position to the presenter's delete.
 */
package tmyh.m.commonwords;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import api.AppController;

import commonwords.CommonWordsAdapter;
import commonwords.CommonWordsPresenter;
import commonwords.CommonWordsStore;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FastWord;
import com.app.util.MLog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;

import org.greenrobot.eventbus.EventBus;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 常用语界面
 */
public class TmyhCommonWordsWidget extends BaseWidget implements CommonWordsStore {

    /**
     * Created on first getPresenter call; the adapter, swipe menu creator and menu click listener
     * all read items through this same instance.
     */
    public CommonWordsPresenter presenter;
    public SwipeRecyclerView recyclerView;
    public CommonWordsAdapter adapter;

    public TmyhCommonWordsWidget(@NonNull Context context) {
        super(context);
    }

    public TmyhCommonWordsWidget(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhCommonWordsWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_common_words_tmyh);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The swipe menu creator and item menu listener are registered before setAdapter, the
        // order SwipeRecyclerView needs because it wraps the adapter when setAdapter is called.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
        // smartRefreshLayout is a field inherited from BaseWidget, so refresh and load-more
        // callbacks reach onRefresh and onLoadMore through the base class.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The adapter receives whatever the presenter field holds at this moment, so getPresenter
        // must already have run.
        adapter = new CommonWordsAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDataChanged(boolean lastPage) {
        // The end-of-data state comes from the presenter's own list page, not from the lastPage
        // argument.
        requestDataFinish(presenter.getListPage().isLastPaged());
        // Data can arrive before onCreateContent has built the adapter, so the list is only
        // redrawn when it exists.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWordSelected(FastWord fastWord) {
        // Without a hosting activity there is nowhere to return the result, so the tap is ignored.
        if (fastWord != null && mActivity != null) {
            MLog.d("kelvo", "fastWord:" + fastWord + "mActivity:" + mActivity);
            mActivity.setResult(fastWord.getContent());
            // The chosen word is also parked in app-wide temp data under this key for other code
            // to pick up, and then the Integer 59 is posted on the default EventBus.
            AppController.getInstance().putTempData("KIWI_COMMON_WORDS_ADAPTER", fastWord);
            EventBus.getDefault()
                    .post(59);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows progress and reloads from the first page, so the list is rebuilt
        // whenever the screen returns.
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CommonWordsPresenter(this);
        }
        return presenter;
    }


    /**
     * 侧滑删除菜单
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The menu is built per row from the presenter's item at that position; a null item
            // gets no menu at all.
            FastWord fastWord = presenter.getItem(position);
            if (null != fastWord) {
                // System phrases get no menu items, so swiping them reveals nothing and they
                // cannot be deleted.
                if (fastWord.isIs_system()) {
                    //系统常用语
                    // 不需要菜单
                } else {
                    //自定义常用语
                    // 右侧菜单
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                            // 各种文字和图标属性
                            .setBackgroundColorResource(R.color.red_color)
                            .setText(R.string.delete)
                            .setTextColor(getResources().getColor(R.color.white_normal))
                            .setWidth(getResources().getDimensionPixelSize(R.dimen.dp_70))
                            .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

                    // Delete is the only item added to the right menu, so it always sits at menu
                    // position 0.
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        }
    };

    public OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // 先关闭菜单
            menuBridge.closeMenu();
            int menuPosition = menuBridge.getPosition(); // 菜单项在Item中的顺序
            // Position 0 can only be the delete item; the row's adapter position is what
            // presenter.delete receives.
            if (menuPosition == 0) {
                presenter.delete(position);
            }
        }
    };


}
