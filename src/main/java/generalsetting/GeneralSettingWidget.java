/*
 * Builds the rows of a settings list from the signed-in user and hands them to the presenter,
 * which holds them while the adapter draws them. Each row carries a type, a key naming the setting
 * and its current status. Rows of type 1 are section titles with no key. When a row changes, the
 * presenter calls notifyMenuChanged to redraw just that row.
 */
package generalsetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import tmyh.m.assemble.R;

/**
 * The general settings: message and effect switches, the effect mode and the matching switches,
 * each row showing the signed-in user's value (0 on, 1 off).
 */
public class GeneralSettingWidget extends BaseWidget implements GeneralSettingView {

    private GeneralSettingPresenter presenter;
    private GeneralSettingAdapter adapter;

    public GeneralSettingWidget(Context context) {
        super(context);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new GeneralSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_general_setting);
        RecyclerView recyclerView = findViewById(R.id.rv_general_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the presenter, which holds the rows it draws.
        adapter = new GeneralSettingAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        // The current user supplies each row's starting value.
        User user = presenter.getCurrentUser();
        // Rows appear in the order of the calls below; type 1 rows are titles with no key and
        // status 0.
        addMenu(1, null, getString(R.string.general_setting_message), 0);
        addMenu(0, "feed_notice_status", getString(R.string.general_setting_feed_notice), user.getFeed_notice_status());
        addMenu(1, null, getString(R.string.general_setting_effects), 0);
        addMenu(0, "gift_svga_status", getString(R.string.general_setting_gift_svga), user.getGift_svga_status());
        addMenu(0, "mount_svga_status", getString(R.string.general_setting_mount_svga), user.getMount_svga_status());
        // The effect mode is stored as 0 when the user is vivid and 1 otherwise.
        addMenu(2, "special_effects_type", getString(R.string.general_setting_effects_mode), user.isVivid() ? 0 : 1);
        addMenu(3, "close_chat_matching", getString(R.string.general_setting_matching), user.getClose_chat_matching());
        addMenu(4, "today_fate_status", getString(R.string.general_setting_today_fate), user.getToday_fate_status());
        // One full redraw after all the rows are in.
        adapter.notifyDataSetChanged();
    }

    private void addMenu(int type, String key, String title, int status) {
        GeneralMenu menu = new GeneralMenu();
        menu.setType(type);
        menu.setKey(key);
        menu.setTitle(title);
        menu.setStatus(status);
        presenter.addMenu(menu);
    }

    @Override
    public void notifyMenuChanged(int position) {
        // Redraws only the row at that position, which must match the presenter's row list.
        adapter.notifyItemChanged(position);
    }
}
