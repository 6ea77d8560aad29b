package urlshare;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

import friendshare.FriendShareFragment;

/** A tab of the share picker with a url: the users that url lists, chosen as friends are. */
public class UrlShareFragment extends FriendShareFragment {

    public static UrlShareFragment newInstance(TabMenu tab, ShareParam param) {
        return init(new UrlShareFragment(), tab, param);
    }
}
