package com.base.location;

import android.location.Address;
import android.location.Geocoder;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.AppController;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/**
 * The places around the device's location, found by the platform's Geocoder, and the one the
 * user selected. Without a location or a geocoder answer the list stays empty.
 */
public class LocationPresenter extends BasePresenter {

    private static final int MAX_PLACES = 20;

    private final LocationView view;
    private final List<Address> places = new ArrayList<>();
    private Address selected;

    public LocationPresenter(LocationView view) {
        this.view = view;
    }

    /** Asks the device's location, then (off the main thread) the places around it. */
    public void loadPlaces() {
        AppController.getInstance().requestLocation(new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(final Location location) {
                if (location == null) return;
                AppExecutors.getInstance().execute(() -> {
                    List<Address> found = null;
                    try {
                        found = new Geocoder(AppController.getInstance().getContext())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), MAX_PLACES);
                    } catch (IOException e) {
                        MLog.e("location", "no places: " + e.getMessage());
                    }
                    final List<Address> result = found;
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        places.clear();
                        if (result != null) places.addAll(result);
                        view.placesChanged();
                    });
                });
            }
        });
    }

    public List<Address> getPlaces() {
        return places;
    }

    public void select(Address place) {
        selected = place;
        view.placesChanged();
    }

    /** The selected place; null before one was selected. */
    public Address getSelected() {
        return selected;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
