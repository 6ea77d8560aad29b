package live.tabs;

import com.app.model.protocol.LiveRoomP;

import mvp.BaseView;

public interface LiveRoomView extends BaseView {


    /**
     * The result may be null. The fragment handles that case by showing a single fallback tab.
     */
    void onLiveRoomLoaded(LiveRoomP result);
}
