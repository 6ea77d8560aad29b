/*
 * Runs LocationActivity from its plain intent with fine and coarse location granted, and replaces
 * Geocoder through ShadowPlaces so any geocoder the screen creates answers with the test's list.
 * One test sets a last known GPS location, waits for two places, taps the second row and confirm,
 * and reads the name and coordinates from the result intent. The other gives no location and
 * checks that the list stays empty and that confirm leaves the screen open. The list is static, so
 * clearPlaces empties it after each test.
 */
package com.torvedor.meet.xunhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.module.location.LocationWidget;
import com.torvedor.meetassemble.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.StandIn;

/**
 * The place picker, started by its intent: the places around the device's last known location,
 * and the selected one handed back as the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationActivityTest.ShadowPlaces.class)
public class LocationActivityTest {

    /**
     * The platform geocoder answering with the places a test gives (Robolectric's ShadowGeocoder
     * keeps them per instance, and the screen makes its own).
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Static so a geocoder created inside the activity sees the same list; place() fills it
         * before the screen opens.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns a fresh copy. The screen
            // therefore gets every added place in insertion order, and nothing it does to the
            // result reaches the shared list.
            return new ArrayList<>(places);
        }
    }

    @After
    public void clearPlaces() {
        ShadowPlaces.places.clear();
    }

    private static void place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        ShadowPlaces.places.add(address);
    }

    /** The screen by its intent, with the location permission granted and a last known location if given. */
    private static LocationActivity open(android.location.Location known) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so it starts with both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (known != null) {
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider gets a location; with null, no last known location is set at
            // all.
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        }
        return Robolectric.buildActivity(LocationActivity.class, new Intent(app, LocationActivity.class)).setup().get();
    }

    private static void tapConfirm(Activity screen) {
        StandIn.clearTapGuard();
        // performClick returns true only when a click listener is attached, so this also checks
        // that confirm is wired.
        assertTrue(screen.findViewById(R.id.view_top_right).performClick());
        // Runs work posted to the main looper by confirm, such as setting the result and
        // finishing, before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmHandsTheSelectedPlaceBack() throws Exception {
        place("Harbour Market", 31.23, 121.47);
        place("North Park", 31.25, 121.45);
        android.location.Location known = new android.location.Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(31.24);
        known.setLongitude(121.46);
        LocationActivity screen = open(known);

        RecyclerView list = screen.findViewById(R.id.rv_location);
        // The list is polled until both places arrive; the looper is then idled so the rows are
        // laid out and a view holder exists for position 1.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 2));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.clearTapGuard();
        // Position 1 is North Park, the second place added, so the result must carry 31.25 and
        // 121.45 rather than the first place's values.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        tapConfirm(screen);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("North Park", data.getStringExtra(LocationWidget.EXTRA_NAME));
        // Compared within 1e-9; the default 0 would fail the comparison if the extra were missing.
        assertEquals(31.25, data.getDoubleExtra(LocationWidget.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(121.45, data.getDoubleExtra(LocationWidget.EXTRA_LONGITUDE, 0), 1e-9);
    }

    @Test
    public void withoutALocationNothingIsListedAndConfirmKeepsTheScreen() throws Exception {
        place("Harbour Market", 31.23, 121.47);
        LocationActivity screen = open(null);
        // Idled so anything the screen posted while loading has run before the empty list is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.rv_location);
        assertEquals(0, list.getAdapter().getItemCount());
        tapConfirm(screen);
        // With nothing selected, confirm neither sets a result nor finishes the screen.
        assertFalse(screen.isFinishing());
    }
}
