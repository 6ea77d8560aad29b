package app.family;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import mvp.BaseView;

/**
 * View contract for the family page, implemented by FamilyListFragment.
 */
public interface FamilyListView extends BaseView {

    /**
     * true hides the group chat title and list, and false shows them again.
     */
    void setGroupListHidden(boolean hide);

    /**
     * The tabs of the family list (the tab page builds them itself).
     */
    default void reInitFragments(List<TabMenu> list) {
    }

    //有家族
    void showFamily(Family family);

    //无家族
    void showNoFamily();

    //有家族列表
    void showFamilyList(FamilyListP familyList);

    //banner
    void showBanners(List<Banner> list);
}
