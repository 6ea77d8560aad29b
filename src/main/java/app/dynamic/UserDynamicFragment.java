/*
 * Shows one user's posts in a swipe list and forwards loading, liking and greeting to
 * UserDynamicPresenter, which reports back through the DynamicActionCallback methods
 * (onFollowChanged for list reloads, onWatchChanged for greetings, onVisibilityChanged for likes).
 * The presenter is created lazily by getPresenter and shared with the adapter. The host first
 * calls bindUser, which sets the user id, decides whether delete is offered and requests the first
 * page; later pages come through onLoadMore. Adapter audio is paused or stopped on hiding, pause,
 * resume, refresh and destroy. An EventBus Integer 18 copies cached like states back into the
 * list, and an activity result with request code 25 updates one post's like data.
 */
package app.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.bean.CustomBus;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.module.userdetail.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.SvgaCallback;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class UserDynamicFragment extends BaseFragment implements DynamicActionCallback {

    public SwipeRecyclerView recyclerView;
    public UserDynamicAdapter adapter;
    /**
     * Set by bindUser and may be null; it receives the server's total entry count after each
     * whole-list reload, which is position -1 in onFollowChanged.
     */
    public TotalCountListener totalCountListener;
    public interface TotalCountListener {
        void onTotalCount(int totalCount);
    }

    public UserDynamicPresenter presenter;
    /**
     * Kept so that an adapter built after bindUser still gets the delete flag in initRecyclerView.
     */
    private boolean showDelete;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tmm_user_dynamic);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is disabled here; the first page is requested through bindUser
        // instead.
        smartRefreshLayout.setEnableRefresh(false);
        // The adapter is built here with the presenter, which onCreateView has already created.
        initRecyclerView();
        // 注册
        EventBus.getDefault().register(this);

    }

    /**
     * @param isVisible true：可见  false:不可见
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Hiding stops any playing audio and broadcasts event type 1; becoming visible broadcasts
        // type 0.
        if (!isVisible) {
            if (adapter != null) {
                adapter.stopAudio();
            }
            //通知可见性发生改变
            sendCustomBus(1);
        } else {
            sendCustomBus(0);
        }
    }

    public void sendCustomBus(int eventType) {
        CustomBus customBus = new CustomBus(eventType);
        // The activity is cast to BaseActivity, so the host must be one; a detached fragment sends
        // nothing.
        if(getActivity()!=null){
            ((BaseActivity) getActivity()).customBus(customBus);
        }
    }


    public void initRecyclerView() {
        recyclerView = this.findViewById(R.id.recyclerview);
        // Without an item animator, notifyItemChanged from like updates redraws the row in place
        // with no change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WLinearLayoutManager(this.getContext()));
        adapter = new UserDynamicAdapter(this.getContext(), presenter);
        if (showDelete) {
            adapter.setShowDelete(true);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always ends by requesting the first page. Delete is offered only when the bound user id
     * equals presenter.getCurrentUser().getId().
     */
    public void bindUser(int userId, TotalCountListener listener) {
        totalCountListener = listener;
        if (presenter == null) {
            // Lazy creation lets bindUser run even before onCreateContent.
            getPresenter();
        }
        presenter.setUserId(userId);
        // For example, binding user 7 while the current user is 7 enables delete; any other id
        // disables it.
        showDelete = userId == presenter.getCurrentUser().getId();
        // The adapter is null before onCreateContent, and then the delete flag is applied when it is built.
        if(adapter!=null){
            adapter.setShowDelete(showDelete);
        }

        requestFirstPage();
    }

    public void requestFirstPage() {
        getPresenter();
        presenter.refreshFirstPage();
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created once and then reused, so the user id and the loaded list survive repeated calls.
        if (null == presenter) {
            presenter = new UserDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        // Hands this fragment to the activity's result registration so that onActivityResult
        // reaches it.
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("UserDynamicFragment", "onActivityResult");
        //更新赞的信息
        if ((25 == requestCode)
                && resultCode == 200 && data.getExtras() != null) {
            // Only request code 25 with result code 200 and non-null extras is handled; the extras
            // give the adapter position and the new like state of a post changed on another
            // screen.
            int position = data.getExtras().getInt("ADAPTER_POSITION");
            String likeCount = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            //报错处理
            if (presenter.getDynamic(position) == null) {
                return;
            }
            // An out-of-range position has already returned early above, because getDynamic yields
            // null for it.
            presenter.getDynamic(position).setIs_like(isLike);
            presenter.getDynamic(position).setLike_num(likeCount);
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //停止播放语音
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Audio still reported as playing on resume is stopped, not resumed.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }

    /**
     * onWatchChanged：打招呼变化
     */
    @Override
    public void onWatchChanged(boolean flag, int position) {
        // Only a row that is currently laid out is animated; findViewByPosition gives null for an
        // off-screen row, and then nothing is drawn even though the presenter has already set the
        // user's ringed flag.
        if(recyclerView!=null){
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if(view!=null){
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_accost);
                AnsenTextView textView = view.findViewById(R.id.iv_svga_container);
                // The greeting view stays unselected while the animation plays. It is selected
                // again from the callback's onFinished().
                textView.setSelected(false);
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        textView.setSelected(true);
                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });

                // A single loop is requested; the selected state comes back only from onFinished.
                svgaImageView.setLoops(1);
                svgaImageView.M("svag_dynamic_accost.svga");
            }
        }
    }

    /**
     * 列表数据加载完成后刷新界面
     */
    @Override
    public void onFollowChanged(boolean flag, int position) {
        //如果是最后一页，就显示没有更多数据
        requestDataFinish(presenter.getListResponse().isLastPaged());
        //加载到空数据为了的空视图显隐
        setVisibility(R.id.tv_empty, flag);
        // The loading state and the empty view are updated before this check, so they change even
        // when no adapter exists yet.
        if(adapter==null){
            return;
        }
        //表示全局刷新
        if (position == -1) {
            // The presenter sends -1 after a page load and after a delete, and both change the
            // whole list.
            adapter.notifyDataSetChanged();
            //设置动态列表总数
            if (totalCountListener != null) {
                totalCountListener.onTotalCount(presenter.getListResponse().getTotal_entries());
            }
        } else {
            // Any other position redraws that row only.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * 点赞动画
     */
    @Override
    public void onVisibilityChanged(boolean flag, int position) {
        if(recyclerView!=null){
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if(view!=null){
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_like);
                AnsenImageView likeView = view.findViewById(R.id.iv_like);
                ((AnsenTextView) view.findViewById(R.id.tv_like)).setText(presenter.getDynamic(position).getLike_num());
                // The count text comes from the presenter's already updated item, while the icon
                // waits for the animation's end.
                likeView.setSelected(false);
                // The like icon is hidden while the animation plays. It is shown and selected from
                // the callback's onFinished().
                likeView.setVisibility(View.INVISIBLE);
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        likeView.setVisibility(View.VISIBLE);
                        likeView.setSelected(true);
                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });

                svgaImageView.setLoops(1);
                svgaImageView.M("svag_dynamic_like.svga");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Integer id) {
        // Only event id 18 triggers a resync; any other Integer posted on the bus is ignored.
        if (id == 18) {
            //获取当前角色对应的值，同步点赞状态
            if(adapter!=null){
                // syncLikeStates overwrites item fields in place, so the whole list is redrawn
                // afterwards.
                presenter.syncLikeStates();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus registration made in onCreateContent is kept until here, so events arrive across
        // pause and resume.
        if(adapter!=null){
            adapter.stopAudio();
        }
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
        // Reloads from the first page after pausing any audio.
        presenter.refreshFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The presenter checks isLastPaged; on the last page it only ends the loading state.
        presenter.loadMore();
    }
}
