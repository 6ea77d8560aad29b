/*
 * Keeps one guard list for a GuardListView. refresh starts over with a new page object and an
 * empty list, and loadMore fetches with the page the last answer returned. Each good answer is
 * appended and reported through onGuardsChanged. The adapter and fragment read this same list and
 * page.
 */
package guard;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

/**
 * One guard list, page by page: the guards of a user (GuardInfo.GUARD_ME) or those he guards
 * (GuardInfo.MY_GUARD).
 */
public class GuardListPresenter extends BasePresenter {

    private final GuardListView view;
    private final List<User> guards = new ArrayList<>();
    /**
     * The last answer from the server, passed back with the next request; refresh replaces it with
     * a new one.
     */
    private GuardListP page = new GuardListP();
    private String type;
    private int userId;

    public GuardListPresenter(GuardListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The user whose list it is; 0 for the signed-in user. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<User> getGuards() {
        return guards;
    }

    public User getGuard(int position) {
        return position >= 0 && position < guards.size() ? guards.get(position) : null;
    }

    public GuardListP getPage() {
        return page;
    }

    /**
     * The fragment uses this to decide whether the host's title follows this list.
     */
    public boolean isLoaded() {
        return page.getCurrent_page() > 0;
    }

    public void refresh() {
        page = new GuardListP();
        guards.clear();
        load();
    }

    public void loadMore() {
        // On the last page nothing is fetched, but the view is still told to end its load-more
        // state.
        if (page.isLastPaged()) {
            view.requestDataFinish();
        } else {
            load();
        }
    }

    private void load() {
        // A userId of 0 or less means the signed-in user.
        int id = userId > 0 ? userId : getCurrentUser().getId();
        AppFacade.getRoomService().fetchGuards(String.valueOf(id), type, page, new RequestDataCallback<GuardListP>(this) {
            @Override
            public void dataCallback(GuardListP result) {
                // Runs before any check, so the refresh or load-more indicator stops on every
                // answer, failed ones too.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // A server error shows its reason and keeps the list and page as they were.
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                page = result;
                // A page without guards adds nothing but still notifies the view, so an empty
                // first page shows the empty state.
                if (result.getGuards() != null) {
                    guards.addAll(result.getGuards());
                }
                view.onGuardsChanged(guards.isEmpty());
            }
        });
    }

    public void openUser(int position) {
        User user = getGuard(position);
        if (user != null) {
            getRouter().openUserDetailById(user.getId());
        }
    }
}
