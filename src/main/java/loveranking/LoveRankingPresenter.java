package loveranking;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;

import api.AppFacade;
import base.BasePresenter;
import cm.tm.yh.group.ranking.LoveRankingHeaderView;

/**
 * The love ranking header's presenter: loads the couples of a group chat (closest first) into the
 * header, whose avatars open the users' profiles through the router.
 */
public class LoveRankingPresenter extends BasePresenter {

    private final LoveRankingHeaderView header;

    public LoveRankingPresenter(LoveRankingHeaderView header) {
        this.header = header;
        header.setPresenter(this);
    }

    public void loadGroupLoves(int groupId) {
        AppFacade.getGroupChatService().loadGroupLoveList(groupId, null, new RequestDataCallback<LoveListP>(this) {
            @Override
            public void dataCallback(LoveListP list) {
                if (checkCallbackData(list, false) && list.isSuccess()) {
                    header.setData(list.getLoves());
                }
            }
        });
    }
}
