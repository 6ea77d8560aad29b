/*
 * Fetches the live room tab list from the profile service for a LiveRoomView. It shows progress
 * first; when the callback fires it ends the loading state and passes the result on, and the view
 * handles a null result with its fallback page.
 */
package live.tabs;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;

public class LiveTabsPresenter extends BasePresenter {
    public LiveRoomView view;

    public LiveTabsPresenter(LiveRoomView view) {
        this.view = view;
    }


    @Override
    public BaseView getView() {
        return view;
    }

    public void loadLiveRoom() {
        view.showProgress();
        AppFacade.getProfileService().fetchLiveRooms(new RequestDataCallback<LiveRoomP>(false, true, this) {
            @Override
            public void dataCallback(LiveRoomP result) {
                super.dataCallback(result);

               view.requestDataFinish();
                view.onLiveRoomLoaded(result);

            }
        });


    }


}
