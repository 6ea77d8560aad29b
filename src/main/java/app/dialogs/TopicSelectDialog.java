/*
 * Bottom sheet for picking a topic from tabbed categories, with data and requests delegated to
 * TopicSelectPresenter and results coming back through TopicSelectView callbacks. The constructor
 * sets up the list and tab bar, shows progress and requests the tabs; the dialog is shown only
 * when onTabsLoaded builds the tabs and selects the flagged category. Selecting a tab or tapping
 * change batch requests page 1 of topics for the presenter's current category, and onTopicsLoaded
 * refreshes the list. Picking a topic passes its content to the listener, and every dismiss then
 * calls the listener's onDismiss.
 */
package app.dialogs;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TopicAdapter;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.util.MLog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bravatro.kiwi.R;

import contract.TopicSelectView;
import presenters.TopicSelectPresenter;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectDialog extends BaseDialog
        implements TopicSelectView, View.OnClickListener {
    private RecyclerView recyclerView;
    private TopicAdapter topicAdapter;
    private TopicSelectPresenter presenter;
    private CommonTabLayout tabLayout;
    private TopicSelectListener listener;


    public TopicSelectDialog(AppCompatActivity context, String tabName) {
        this(context, R.style.bottom_dialog, tabName);
    }

    public TopicSelectDialog(AppCompatActivity context, int themeResId, String tabName) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select_topic);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the presenter rather than a list of topics.
        topicAdapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(topicAdapter);
        tabLayout = findViewById(R.id.commonTabLayout);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        View changeBatchTV = findViewById(R.id.tv_change_batch);
        changeBatchTV.setOnClickListener(this);
        // Progress is shown before the tab request, and show() is called only from onTabsLoaded.
        showProgress("", false);
        presenter.requestTabs(tabName);
    }

    /**
     * Builds the presenter once and returns the same instance on later calls.
     */
    @Override
    public TopicSelectPresenter createPresenter() {
        if (presenter == null) {
            presenter = new TopicSelectPresenter(this);
        }
        return presenter;
    }


    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTopicsLoaded(boolean canLoadMore) {
        topicAdapter.notifyDataSetChanged();
    }


    @Override
    public void onTopicClick(int position) {
        // A null topic skips the listener, but the dialog still closes.
        Topic topic = presenter.getTopic(position);
        if (listener != null && topic != null) {
            listener.onTopicSelected(topic.getContent());
        }
        dismiss();
    }

    /**
     * onDismiss follows every dismissal, including right after onTopicSelected and on an outside
     * touch or back press.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {

        }

        @Override
        public void onTabSelect(int position) {
            MLog.d("xiaolin", "选中的position:" + position);
            List<TopicTab> topicTabs = presenter.getTopicTabs();
            // Guards against a position past the loaded tabs; such a selection requests nothing.
            if (topicTabs.size() > position) {
                TopicTab topicTab = topicTabs.get(position);
                presenter.setCategoryId(topicTab.getCategory_id());
                presenter.requestTopics(1);
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            presenter.requestTopics(1);
        }
    }


    @Override
    public void onTabsLoaded(List<TopicTab> lstTopicTabs) {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Stays -1 when no tab is flagged; then the tab bar keeps its default and the category is
        // not set. When several are flagged, the last one wins: for tabs A, B and C with B
        // flagged, the index becomes 1.
        int currentIndex = -1;
        for (int i = 0; i < lstTopicTabs.size(); i++) {
            TopicTab topicTab = lstTopicTabs.get(i);
            tabs.add(new TopicTabEntity(topicTab.getName()));
            if (topicTab.getIs_select() == 1) {
                presenter.setCategoryId(topicTab.getCategory_id());
                currentIndex = i;
            }
        }
        tabLayout.setTabData(tabs);
        if (currentIndex != -1) {
            tabLayout.setCurrentTab(currentIndex);
        }
        topicAdapter.notifyDataSetChanged();
        show();
    }

    public interface TopicSelectListener {
        void onTopicSelected(String topic);

        void onDismiss();
    }

    /** A tab of the topic categories (its title only). */
    private static final class TopicTabEntity implements CustomTabEntity {
        private final String title;

        TopicTabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            // 0 means no icon resource, for both the selected and unselected state.
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }


}
