package family;

import com.app.model.protocol.bean.Family;

import app.family.FamilyListView;
import app.family.FamilyPresenter;

/**
 * The family list page's presenter (TmyhFamilyListPageWidget): the family tab's presenter under
 * the names the page calls.
 */
public class ConfirmDialog extends FamilyPresenter {

    public ConfirmDialog(FamilyListView view) {
        super(view);
    }

    /** The page hides the card, the create button and the search as the tab does. */
    public boolean isInFamily() {
        return isRestricted();
    }

    public Family getFamily() {
        return getMyFamily();
    }

    public void requestFamilyInfo() {
        requestMyFamily();
    }

    /** The search box's text. */
    public void sendMessage(String keyword) {
        searchFamily(keyword);
    }

    /** Once the views are found. */
    public void onViewReady() {
        requestBanners();
    }

    /** On resume and on pull to refresh. */
    public void refreshData() {
        requestMyFamily();
        requestGroupChats();
    }
}
