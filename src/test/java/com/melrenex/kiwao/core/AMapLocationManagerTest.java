/*
 * Checks that each locate call of AMapLocationManager owns its own timeout. A first locate is
 * answered by a fix and stopped. A second locate gets no fix, and its timer task is run by hand,
 * which must report failure with the location error message. Each callback result is appended to
 * one string, so both answers and their order are checked in a single comparison.
 */
package com.melrenex.kiwao.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.melrenex.kiwao.Board;
import com.melrenex.kiwao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationManagerTest {

    /** A fix stops only its own request's timeout: locating again and getting none reports failure. */
    @Test
    public void timeoutOfALaterRequestReportsFailure() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled on the shadow manager, locate has a provider to request.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final StringBuilder heard = new StringBuilder();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void locateComplete(boolean success, String errMsg, double latitude, double longitude) {
                heard.append(success).append(' ').append(errMsg).append(';');
            }
        };
        AMapLocationManager manager = new AMapLocationManager();
        manager.locate(app, callback);
        Board.fix(22.5, 114.1, 60000);
        manager.stopLocate();
        manager.locate(app, callback);
        // Runs the inner timer task directly instead of waiting for its delay. Board.idle then
        // delivers anything it posted to the main looper.
        manager.new LocationTimerTask().run();
        Board.idle();
        manager.stopLocate();
        // "true null;" comes from the first fix and "false <error>;" from the second request's
        // timeout.
        assertEquals("true null;false " + app.getString(R.string.label_error_location) + ";", heard.toString());
    }
}
