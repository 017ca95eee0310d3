/*
 * Starts the SendLocation service under Robolectric with the GPS provider enabled, then checks
 * when it registers a location listener and what it sends. Each fix of a logged-in contractor
 * reaches the backend's contractor row. No listener exists without the fine-location permission or
 * when the login flag is 0.
 */
package ir.galrarix.nazif.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import host.Host;

import ir.galrarix.nazif.pro.service.SendLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationTest extends AppTestBase {

    private ServiceController<SendLocation> service;

    private ShadowLocationManager startService(boolean permitted) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted only when asked for, so the refused case starts with none.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create is followed by a first start command with start id 1, as the system would deliver
        // them.
        service = Robolectric.buildService(SendLocation.class).create().startCommand(0, 1);
        return locations;
    }

    @Test
    public void eachFixOfALoggedInContractorIsSent() throws Exception {
        loggedIn(1, 1);
        ShadowLocationManager locations = startService(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.75);
        fix.setLongitude(51.41);
        locations.simulateLocation(fix);
        Host.follow();
        assertEquals("35.75", row("contractors", 0).getString("lat"));
        // Latitude and longitude arrive as the strings 35.75 and 51.41 in the first contractor
        // row.
        assertEquals("51.41", row("contractors", 0).getString("long"));
    }

    @Test
    public void aStartedAgainServiceKeepsOneListenerAndStoppingRemovesIt() {
        loggedIn(1, 1);
        ShadowLocationManager locations = startService(true);
        // A second start command must not add another listener.
        service.startCommand(0, 2);
        assertEquals(1, locations.getLocationUpdateListeners().size());
        service.destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noReportsWhenLoggedOutOrWithoutPermission() {
        loggedIn(1, 1);
        assertTrue(startService(false).getLocationUpdateListeners().isEmpty());
        // Here the login flag, not the id, stops reporting: the id stays 1 while login turns to 0.
        loggedIn(1, 0);
        assertTrue(startService(true).getLocationUpdateListeners().isEmpty());
    }
}
