package presenter;

import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;

/**
 * Today's fate: the users offered to greet at once (TodayFateAdapter lists them). All are picked
 * at first; the user unpicks whom he does not want to greet, keeping at least one.
 */
public class TodayFatePresenter extends BasePresenter {

    private final List<User> users = new ArrayList<>();

    public TodayFatePresenter(List<User> offered) {
        if (offered != null) {
            for (User user : offered) {
                user.setSelect(true);
                users.add(user);
            }
        }
    }

    public List<User> getUsers() {
        return users;
    }

    /** Null for a position outside the list. */
    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public boolean hasOnlyOneSelected() {
        int selected = 0;
        for (User user : users) {
            if (user.isSelect()) {
                selected++;
            }
        }
        return selected == 1;
    }
}
