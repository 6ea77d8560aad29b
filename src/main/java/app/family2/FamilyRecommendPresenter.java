/*
 * Loads family list pages and merges them into one list that the adapter reads directly. The last
 * response is kept as listPage and passed back on each request as the paging cursor. A first-page
 * request empties that page's families as a marker, so the next response replaces the list;
 * otherwise responses are appended. The tab URL, if set, chooses between two service calls. Every
 * response path ends in finishRequest, so the view's loading state is always closed.
 */
package app.family2;

import android.text.TextUtils;

import api.AppFacade;
import api.FamilyService;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

public class FamilyRecommendPresenter extends BasePresenter {
    private FamilyListView view;
    private FamilyService api;
    /**
     * Null until the first page arrives; it also decides rank mode and whether more pages exist.
     */
    private FamilyListP listPage;
    private TabMenu tabMenu;
    /**
     * Rows from every loaded page in order; for example, two pages of 20 give 40 rows.
     */
    private List<Family> families;

    public FamilyRecommendPresenter(FamilyListView view) {
        api = AppFacade.getFamilyService();
        this.view = view;
        families = new ArrayList<>();
    }

    /**
     * Any position outside 0..size-1, such as -1, yields null instead of an exception.
     */
    public Family getFamily(int position) {
        if (families != null && position >= 0 && position < families.size()) {
            return families.get(position);
        }
        return null;
    }

    public FamilyListP getListPage() {
        return listPage;
    }

    public void requestFirstPage() {
        // Nulling the families marks this as a reload, so the callback clears the old rows before
        // adding new ones.
        if (listPage != null) {
            listPage.setFamilies(null);
        }
        view.showProgress();
        // A tab with a non-empty URL uses updateFamilyList with that URL; otherwise
        // refreshFamilyList is used.
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())){
            api.updateFamilyList("", tabMenu.getUrl(), listPage, listCallback);
        }else {
            api.refreshFamilyList(listPage,listCallback);
        }
    }

    public List<Family> getFamilies() {
        return families;
    }

    public void loadNextPage() {
        // Without a loaded page there is no cursor yet, because listPage stays null until the first
        // successful response.
        if (listPage == null || listPage.isLastPaged()) {
            finishRequest();
        } else {
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())){
                api.updateFamilyList("", tabMenu.getUrl(), listPage, listCallback);
            }else {
                api.refreshFamilyList(listPage,listCallback);
            }
        }
    }

    /**
     * False until a page has loaded.
     */
    public boolean isShowRank() {
        return listPage != null && listPage.isIs_show_rank();
    }

    public void finishRequest() {
        view.requestDataFinish();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTabMenu(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    private RequestDataCallback<FamilyListP> listCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP obj) {
            super.dataCallback(obj);
            // Finishing runs after the checks on every path, so the loading indicator stops on
            // errors too and the view sees the new page.
            if (checkCallbackData(obj, false)) {
                if (obj.isSuccess()) {
                    // The clear happens only after the first-page marker; a normal next page has a
                    // non-null list and is appended.
                    if (listPage != null && listPage.getFamilies() == null) {
                        families.clear();
                    }
                    listPage = obj;
                    if (obj.getFamilies() != null) {
                        families.addAll(obj.getFamilies());
                    }
                    // The view is told about emptiness only on success; failures show the error
                    // message instead.
                    view.showEmptyState(families.isEmpty());
                } else {
                    view.showToast(obj.getError_reason());
                }
            }
            finishRequest();
        }
    };

    /**
     * Installs a page obtained without a request and sets the expiry time that drives reloading on
     * visibility.
     */
    public void applyListPage(FamilyListP familyListP){
        if (familyListP == null){return;}

        setExpireTime(familyListP.getExpired_at());

        // A page without families clears the list; a page with families is appended to the
        // existing rows.
        if (familyListP.getFamilies() == null) {
            families.clear();
        }
        listPage = familyListP;
        if (familyListP.getFamilies() != null) {
            families.addAll(familyListP.getFamilies());
        }
        view.showEmptyState(families.isEmpty());

    }

    private RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol baseProtocol) {
            super.dataCallback(baseProtocol);
            if (checkCallbackData(baseProtocol, false)) {
                view.showToast(baseProtocol.getError_reason());
            }
        }
    };
}
