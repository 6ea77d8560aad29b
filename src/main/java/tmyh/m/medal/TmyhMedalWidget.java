/*
 * Wires a three-column grid to a MedalListAdapter over the presenter's list. After creation it
 * takes the user form from the screen's parameter, shows the avatar and name from it, and asks the
 * presenter to load. When the medals arrive, the count line is written and the grid is redrawn.
 */
package tmyh.m.medal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.presenter.Presenter;

import image.ImageLoader;
import tmyh.m.assemble.R;

/**
 * The medal hall of a user (the screen's UserForm): his avatar and name, how many medals he has
 * collected and the grid of all medals.
 */
public class TmyhMedalWidget extends BaseWidget implements MedalView {

    private MedalPresenter presenter;
    private MedalListAdapter adapter;

    public TmyhMedalWidget(Context context) {
        super(context);
    }

    public TmyhMedalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhMedalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MedalPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_medal_tmyh);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MedalListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        // A missing parameter also fails this test, so the screen closes before anything is
        // loaded.
        if (!(param instanceof UserForm)) {
            finish();
            return;
        }
        UserForm form = (UserForm) param;
        presenter.setUserForm(form);
        new ImageLoader(R.mipmap.icon_default_avatar).displayCircleImage(form.avatar_url, (android.widget.ImageView) findViewById(R.id.iv_avatar));
        setText(R.id.tv_nickname, form.nickName);
        presenter.loadMedals();
    }

    @Override
    public void onMedalsLoaded(int medalNum) {
        // The subject is 我 for one's own hall and TA otherwise; three earned medals of one's own
        // read 我已收集3枚勋章.
        setText(R.id.tv_medal_num, (presenter.isSelf() ? "我" : "TA") + "已收集" + medalNum + "枚勋章");
        // The adapter reads the presenter's list, which is already refilled, so a full redraw
        // shows it.
        adapter.notifyDataSetChanged();
    }
}
