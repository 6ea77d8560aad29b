/*
 * Screen for one topic square: a collapsing header with the topic's image, name, description and
 * counters sits above a paged list of posts with pull-to-refresh and load-more. The TopicSquare
 * passed as the screen parameter supplies the id for each topic and page load.
 * TopicSquarePresenter fetches data and answers through the TopicSquareView methods, such as
 * renderTopic, onDataChanged, the animation hooks and showMoreMenu. onCreateContent builds the
 * adapter with the presenter, so getPresenter must have run first; onAfterCreate starts the first
 * load, and onDestroy undoes the EventBus registration made in onCreateContent. The app bar's
 * offset drives a compact title bar that fades in once the header scrolls past a fixed offset.
 */
package k.i.w.i.m.topic_square;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.NormalClickListener;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.braletia.shape.AnsenView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionMenuDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import menu.CategoryItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import param.DynamicParam;

import mvp.BasePresenter2;
import image.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import statusbar.StatusBarHelper2;

import svga.SvgaCallback;

import topic.TopicSquareAdapter;
import topic.TopicSquarePresenter;
import topic.TopicSquareView;

/**
 * 话题广场详情.
 */
public class TopicSquareDetailsWidget extends BaseWidget implements TopicSquareView {

    /**
     * Created lazily in getPresenter; it also supplies the post list, the paging info and the
     * router used here.
     */
    public TopicSquarePresenter topicPresenter;
    public ImageLoader imageLoader;
    public RecyclerView recyclerView;
    public TopicSquareAdapter adapter;
    public AppBarLayout appBarLayout;
    /**
     * Topic passed in as the screen parameter; when it is null, onCreateContent finishes the
     * screen and onAfterCreate skips loading.
     */
    public TopicSquare topicSquare;
    public View titleTopView;
    /**
     * Compact title bar, shown only when the header has scrolled far enough; resetScroll hides it
     * again.
     */
    public View titleView;

    public AnsenView topicBgView;
    public AnsenImageView topicBgImage;
    public ImageView avatarView;

    /**
     * Both back buttons close the screen; the publish button opens post creation pre-filled with
     * this topic's id and name.
     */
    public final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_title_back || id == R.id.iv_second_back) {
                finish();
            } else if (id == R.id.push_the_topic) {
                final DynamicParam dynamicParam = new DynamicParam();
                dynamicParam.setId(TopicSquareDetailsWidget.this.topicSquare.getId());
                dynamicParam.setName(TopicSquareDetailsWidget.this.topicSquare.getName());
                topicPresenter.getRouter().openCreateDynamic(dynamicParam);
            }
        }
    };

    public TopicSquareDetailsWidget(Context context) {
        super(context);
    }

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scheduleInit() {
        postDelayed(this::delayedInit, 300);
    }

    private void delayedInit() {

    }

    /**
     * Returns the header and list to the top, but only when the list exists and the presenter
     * holds at least one post. The app bar must use AppBarLayout.Behavior: its offset is set to 0
     * to expand the header fully before the list jumps to position 0, and the compact title is
     * hidden to match.
     */
    public void resetScroll() {
        final List<Dynamic> mDynamicList = topicPresenter.getDynamicList();
        final int size = mDynamicList.size();
        if (recyclerView == null || !(size > 0)) {
            return;
        }

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior2 = (AppBarLayout.Behavior) behavior;
            behavior2.setTopAndBottomOffset(0);
            recyclerView.scrollToPosition(0);
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void renderTopic(@Nullable TopicSquare topic) {

        if (topic == null) {
            return;
        }

        if (!TextUtils.isEmpty(topic.getImage())) {
            imageLoader.displayImage(topic.getImage(), avatarView);
        }

        if (!TextUtils.isEmpty(topic.getName())) {
            setText(R.id.tv_title_name, topic.getName());
            setText(R.id.tv_nick_name, topic.getName());
        }

        if (!TextUtils.isEmpty(topic.getDescribe())) {
            setText(R.id.tv_topic_content, topic.getDescribe());
            setVisibility(R.id.tv_topic_content, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_topic_content, View.GONE);
        }

        // The publish button's visibility follows the topic's is_show_join_talk flag.
        setVisibility(R.id.push_the_topic, topic.isIs_show_join_talk());

        // Counters get their unit suffix appended, e.g. a user_amount of 12 shows as 12 followed
        // by the participant unit; an empty value hides the counter.
        if (!TextUtils.isEmpty(topic.getUser_amount())) {
            setText(R.id.title_person_num, String.format("%s人参与", topic.getUser_amount()));
            setVisibility(R.id.title_person_num, View.VISIBLE);
        } else {
            setVisibility(R.id.title_person_num, View.GONE);
        }

        if (!TextUtils.isEmpty(topic.getFeed_amount())) {
            setText(R.id.title_feed_num, String.format("%s个动态", topic.getFeed_amount()));
            setVisibility(R.id.title_feed_num, View.VISIBLE);
        } else {
            setVisibility(R.id.title_feed_num, View.GONE);
        }

        if (!TextUtils.isEmpty(topic.getComment_amount())) {
            setText(R.id.title_comment_num, String.format("%s条评论", topic.getComment_amount()));
            setVisibility(R.id.title_comment_num, View.VISIBLE);
        } else {
            setVisibility(R.id.title_comment_num, View.GONE);
        }

        // Background priority: bg_image when set, otherwise a gradient when both start and end
        // colors are set, otherwise bg_url. The gradient branch hides the image view, and
        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
        if (topicBgImage != null && !TextUtils.isEmpty(topic.getBg_image())) {
            imageLoader.displayImage(topic.getBg_image(), topicBgImage);
        } else if (topicBgView != null && !TextUtils.isEmpty(topic.getStart_bg_color()) && !TextUtils.isEmpty(topic.getEnd_bg_color())) {
            // 使用渐变色
            topicBgView.setStartColor(Color.parseColor(topic.getStart_bg_color()));
            topicBgView.setEndColor(Color.parseColor(topic.getEnd_bg_color()));
            // 应用背景到View
            topicBgView.a();
            // 隐藏图片
            topicBgImage.setVisibility(View.GONE);
        } else if (topicBgImage != null && !TextUtils.isEmpty(topic.getBg_url())) {
            imageLoader.displayImage(topic.getBg_url(), topicBgImage);
        }

    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_second_back, clickListener);
        setViewOnClick(R.id.push_the_topic, clickListener);
    }

    @Override
    public void playAccostAnimation(boolean selected, final int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            final View targetView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (targetView != null) {
                final SVGAImageView svgaView = targetView.findViewById(R.id.svga_accost);
                final AnsenTextView container = targetView.findViewById(R.id.iv_svga_container);
                if (container != null) {
                    container.setSelected(false);
                } else {
                    MLog.d("ansen", "svgaContainer==null");
                    return;
                }
                svgaView.setCallback(new SvgaCallback() {
                    @Override
                    public void onStart() {
                        container.setSelected(true);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                    }
                });
                // A single loop, so each call plays the animation once.
                svgaView.setLoops(1);
                svgaView.M("svag_dynamic_accost.svga");

            }
        }
    }

    @Override
    public void onDataChanged(boolean hasData, int index) {
        // 无数据或数据更新
        requestDataFinish(topicPresenter.getPageInfo().isLastPaged());
        setVisibility(R.id.rl_empty, hasData);
        if (adapter == null) {
            return;
        }

        if (index != -1 && index != -2) {
            adapter.notifyItemChanged(index);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void playLikeAnimation(boolean selected, final int position) {
        if (recyclerView != null) {
            final View targetView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (targetView != null) {
                final SVGAImageView svgaView = targetView.findViewById(R.id.svga_like);
                final AnsenImageView likeView = targetView.findViewById(R.id.iv_like);
                final AnsenTextView likeText = targetView.findViewById(R.id.tv_like);
                likeText.setText(topicPresenter.getDynamicAt(position).getLike_num());
                likeView.setSelected(false);
                likeView.setVisibility(View.INVISIBLE);
                svgaView.setCallback(new SvgaCallback() {
                    @Override
                    public void onStart() {
                        likeView.setVisibility(View.VISIBLE);
                        likeView.setSelected(true);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                    }
                });
                svgaView.setLoops(1);
                svgaView.M("svag_dynamic_like.svga");

            }
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (topicPresenter == null) {
            topicPresenter = new TopicSquarePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return topicPresenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        scheduleInit();
        if (topicSquare == null) {
            return;
        }
        final String boardId = topicSquare.getId();
        topicPresenter.loadTopic(boardId);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_topic_square_kiwi);

        // A parameter of another type throws ClassCastException, which is caught and printed,
        // leaving topicSquare null so the screen finishes.
        try {
            topicSquare = (TopicSquare) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (topicSquare == null) {
            finish();
        }

        smartRefreshLayout = findViewById(R.id.topic_refresh_layout);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        titleTopView = findViewById(R.id.rl_title_top);
        topicBgImage = findViewById(R.id.iv_topic_bg);
        topicBgView = findViewById(R.id.view_topic_bg);
        titleView = findViewById(R.id.rl_title);
        avatarView = findViewById(R.id.iv_avatar);

        appBarLayout = findViewById(R.id.app_bar);
        // Registering offsetListener lets the compact title follow the header as it collapses.
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged rebinds a row without RecyclerView's default
        // change animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TopicSquareAdapter(getContext(), topicPresenter);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));

        // Registration for onEventMainThread, paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        StatusBarHelper2.getInstance().apply(getActivity(), titleTopView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.release();
        }
    }

    @Subscribe
    public void onEventMainThread(Integer msg) {
        if (msg == 18) {
            if (adapter != null) {
                topicPresenter.clearCache();
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        topicPresenter.loadMoreDynamic(topicSquare.getId());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        topicPresenter.loadTopic(topicSquare.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topicPresenter != null) {
            topicPresenter.onResume();
        }
    }

    @Override
    public void requestDataFinish(boolean isLastPagger) {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (isLastPagger) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }


    @Override
    public void onRefresh() {
        if (smartRefreshLayout != null) {
            resetScroll();
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void showMoreMenu(Dynamic dynamic) {
        currentDynamic = dynamic;
        List<CategoryItem> items = new ArrayList<>();

        if (dynamic.getUser().isFollowing()) {
            items.add(new CategoryItem(getString(R.string.cancel_follow), "change_follow", -1));
        } else {
            items.add(new CategoryItem(getString(R.string.follow), "change_follow", -1));
        }
        items.add(new CategoryItem(getString(R.string.report), "report", -1));

        if (dynamic.getUser().isBlacking()) {
            items.add(new CategoryItem(getString(R.string.remove_black_list), "change_black", -1));
        } else {
            items.add(new CategoryItem(getString(R.string.pull_black), "change_black", -1));
        }

        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        ActionMenuDialog dialog = new ActionMenuDialog(getActivity(), items);
        dialog.setActionMenuListener(moreMenuListener);
        dialog.show();
    }

    /**
     * Post the open menu acts on, set by showMoreMenu before the dialog shows.
     */
    public Dynamic currentDynamic;

    /**
     * Dispatches on item type; the cancel entry's type matches no branch, so choosing it does
     * nothing here.
     */
    public ActionMenuDialog.ActionMenuListener moreMenuListener = new ActionMenuDialog.ActionMenuListener() {
        @Override
        public void onItemClick(int position, CategoryItem item) {

            if (TextUtils.equals(item.getType(), "report")) {
                topicPresenter.reportDynamic(currentDynamic.getId(), currentDynamic.getUser().getId() + "");
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                topicPresenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                topicPresenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                topicPresenter.getRouter().openUserDetailById(currentDynamic.getUser().getId());
            }

        }
    };


    /**
     * 头部偏移时切换标题栏的显示与透明度
     */
    public final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // i is the app bar offset: 0 when fully expanded and negative while collapsing.
            // percentage is its size over the total scroll range, e.g. offset -400 with a range of
            // 500 gives 0.8. Past -305 px the compact title shows, and the title, name and second
            // back button take that alpha; otherwise the title is hidden.
            float percentage = (float) Math.abs(i) / appBarLayout.getTotalScrollRange();
            if (i < -305) {
                setVisibility(titleView, View.VISIBLE);
                titleView.setAlpha(percentage);
                findViewById(R.id.tv_nick_name).setAlpha(percentage);
                findViewById(R.id.iv_second_back).setAlpha(percentage);
                return;
            }

            setVisibility(titleView, View.GONE);
        }
    };

}
