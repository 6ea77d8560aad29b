package com.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionRequester;
import com.app.presenter.Presenter;
import com.base.location.LocationPresenter;
import com.base.location.LocationView;
import com.torvedor.meetassemble.R;

import java.util.List;

/**
 * Place picker: once the location permission is granted it lists the places around the device's
 * location; a tap selects one, and confirmLocation hands it back to the caller as the screen's
 * result (RESULT_OK with its name, latitude and longitude) and closes the screen.
 */
public class LocationWidget extends BaseWidget implements LocationView {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    private LocationPresenter presenter;
    private PlaceAdapter adapter;

    public LocationWidget(Context context) {
        super(context);
    }

    public LocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LocationPresenter(this);
        }
        return presenter;
    }

    /** The list is the widget's child in the screen's layout. */
    @Override
    protected void onCreateContent() {
        RecyclerView list = findViewById(R.id.rv_location);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter = new PlaceAdapter());
    }

    @Override
    protected void onAfterCreate() {
        // On denial the list stays empty.
        PermissionRequester.getInstance().requestLocationPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.loadPlaces();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, false);
    }

    @Override
    public void placesChanged() {
        adapter.notifyDataSetChanged();
    }

    /** Hands the selected place back and closes; with none selected nothing happens. */
    public void confirmLocation() {
        Address place = presenter.getSelected();
        if (place == null) return;
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME, place.getAddressLine(0));
        data.putExtra(EXTRA_LATITUDE, place.getLatitude());
        data.putExtra(EXTRA_LONGITUDE, place.getLongitude());
        getActivity().setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** One row a place, named by its address line; the selected row shows activated. */
    private class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_location, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Address place = presenter.getPlaces().get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(place.getAddressLine(0));
            row.setActivated(place == presenter.getSelected());
            row.setOnClickListener(v -> presenter.select(place));
        }

        @Override
        public int getItemCount() {
            return presenter.getPlaces().size();
        }
    }
}
