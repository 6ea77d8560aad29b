/*
 * Callbacks FamilyDetailPresenter uses to report join, leave and dismiss results, load success or
 * failure, invite requests and live member-group updates to the screen.
 */
package family.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;

import mvp.BaseView;

public interface FamilyDetailView extends BaseView {

    void showMemberGroup(MemberGroup group);

    void onFamilyJoined(Family family);

    void onQuitSuccess();

    void onFamilyLoaded(Family family, boolean isLoadMore);

    void showInviteDialog();


    /**
     * 解散家族成功
     */
    void onDismissSuccess();


    void onFamilyLoadFailed(Family family);
}
