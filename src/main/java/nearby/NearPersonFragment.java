package nearby;

import com.app.model.protocol.bean.TabMenu;

import recommend.RecommendFragment;

/**
 * The nearby users of the video chat screen (cards as in the recommended list).
 */
public class NearPersonFragment extends RecommendFragment {

    public NearPersonFragment() {
    }

    public NearPersonFragment(TabMenu tabMenu) {
        super(tabMenu);
    }

    @Override
    protected boolean isNearby() {
        return true;
    }
}
