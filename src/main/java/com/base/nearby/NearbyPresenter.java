package com.base.nearby;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.base.userlist.UserListPresenter;

import api.AppFacade;

/**
 * The users near the signed-in user, page by page, and his location.
 */
public class NearbyPresenter extends UserListPresenter {

    public NearbyPresenter(NearbyUserAdapter view) {
        super(view);
    }

    @Override
    protected void fetch(UserListP after, RequestDataCallback<UserListP> callback) {
        AppFacade.getProfileService().fetchNearbyUsers(after, callback);
    }

    @Override
    protected void onUsersChanged(boolean failed) {
        ((NearbyUserAdapter) getView()).showEmptyView(getUsers().isEmpty(), !failed, null);
    }

    /** The location known to the app; null before one came. */
    public Location getLocation() {
        return RuntimeData.getInstance().getLocation();
    }

    /** Sends the known location to the backend. */
    public void updateLocation() {
        Location location = getLocation();
        if (location != null) {
            AppFacade.getUserSession().saveLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }
}
