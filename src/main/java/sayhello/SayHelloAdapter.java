/*
 * Binds each row of the presenter's greet list, which the adapter reads live instead of keeping
 * its own copy, so the item count and rows follow the presenter's list. A tap on a row's greet
 * button goes back to the presenter with that row's position.
 */
package sayhello;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.sayhello.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * The users to greet: avatar, name, age and city, and the greet button.
 */
public class SayHelloAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final SayHelloPresenter presenter;

    public SayHelloAdapter(SayHelloPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_say_hello_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        User user = presenter.getUser(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // The 岁 suffix is added only when an age is present. With age "25" and city "Beijing" the
        // line reads "25岁 · Beijing"; with no city it reads "25岁"; with no age it reads " ·
        // Beijing".
        String age = TextUtils.isEmpty(user.getAge()) ? "" : user.getAge() + "岁";
        holder.setText(R.id.tv_age, TextUtils.isEmpty(user.getCity_name()) ? age : age + " · " + user.getCity_name());
        holder.setClickListener(R.id.tv_say_hello, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.greet(position);
            }
        });
    }
}
