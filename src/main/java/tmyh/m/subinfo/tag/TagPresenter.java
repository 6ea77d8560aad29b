/*
 * Keeps the tags the backend offers and the set the user has chosen, capped at MAX. The
 * constructor fills the choice from the signed-in user's current tags. loadTags fetches the
 * "personal_tags" option and passes the list to the view. toggle edits the choice, and
 * getChosenText joins it for saving.
 */
package tmyh.m.subinfo.tag;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The personal tags: those the backend offers, and the ones chosen (at most MAX), starting
 * from the signed-in user's.
 */
public class TagPresenter extends BasePresenter {

    public static final int MAX = 5;
    private final TagView view;
    private final List<String> tags = new ArrayList<>();
    /**
     * A LinkedHashSet keeps tags in the order they were first chosen, so the joined text follows
     * that order and no tag is held twice.
     */
    private final Set<String> chosen = new LinkedHashSet<>();

    public TagPresenter(TagView view) {
        this.view = view;
        User me = getCurrentUser();
        // The seed is not capped, so a user who already has more than MAX tags starts above the
        // limit; toggle then only allows removals until the set drops below MAX.
        if (me != null && me.getPersonal_tags() != null && me.getPersonal_tags().getList() != null) {
            chosen.addAll(me.getPersonal_tags().getList());
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadTags() {
        AppFacade.getRoomService().fetchUserOptions(String.valueOf(getCurrentUser().getId()), new RequestDataCallback<UserOptionP>(false, false, this) {
            @Override
            public void dataCallback(UserOptionP p) {
                // If any check fails, the offered list and the view stay as they were.
                if (checkCallbackData(p, true) && p.isSuccess() && p.getOptions() != null && p.getOptions().get("personal_tags") != null) {
                    tags.clear();
                    tags.addAll(p.getOptions().get("personal_tags"));
                    view.showTags(tags);
                }
            }
        });
    }

    public boolean isChosen(String tag) {
        return chosen.contains(tag);
    }

    /** Chooses or drops the tag; false when it would be one too many. */
    public boolean toggle(String tag) {
        // A chosen tag is always dropped, even at the cap. With 5 chosen, a sixth tag returns
        // false and the set stays at 5.
        if (chosen.remove(tag)) {
            return true;
        }
        if (chosen.size() >= MAX) {
            return false;
        }
        chosen.add(tag);
        return true;
    }

    /** The chosen tags, comma-joined. */
    public String getChosenText() {
        return android.text.TextUtils.join(",", chosen);
    }
}
