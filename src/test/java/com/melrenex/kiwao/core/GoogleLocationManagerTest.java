/*
 * Checks GoogleLocationManager against fixes pushed by Board. Fixes that arrive while a locate is
 * active reach the callback, and the fix between stopLocate and the next locate is dropped. A
 * failed connection is reported with the location error text and zero coordinates. Each callback
 * appends success, message and coordinates, so the whole sequence is compared as one string.
 */
package com.melrenex.kiwao.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleLocationManagerTest {

    /** Job 24: locate reports each fix to the callback until stopLocate; locating again resumes; a failed connection is reported. */
    @Test
    public void reportsFixesUntilStopped() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final StringBuilder heard = new StringBuilder();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void locateComplete(boolean success, String errMsg, double latitude, double longitude) {
                heard.append(success).append(' ').append(errMsg).append(' ').append(latitude).append(',').append(longitude).append(';');
            }
        };
        GoogleLocationManager manager = new GoogleLocationManager();
        manager.locate(app, callback);
        Board.fix(22.5, 114.1, 60000);
        manager.stopLocate();
        // Sent after stopLocate, so 22.6,114.2 must be absent from the result.
        Board.fix(22.6, 114.2, 60000);
        // Locating again on the same manager resumes delivery; 22.7,114.3 is the second entry.
        manager.locate(app, callback);
        Board.fix(22.7, 114.3, 60000);
        manager.stopLocate();
        assertEquals("true null 22.5,114.1;true null 22.7,114.3;", heard.toString());
        // A default ConnectionResult is enough to take the failure path; latitude and longitude
        // print as 0.0.
        manager.onConnectionFailed(new ConnectionResult());
        assertEquals("true null 22.5,114.1;true null 22.7,114.3;false " + app.getString(R.string.label_error_location) + " 0.0,0.0;",
                heard.toString());
    }
}
