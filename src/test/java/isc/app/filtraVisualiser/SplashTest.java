/*
 * Checks the start screen when no user is registered. It must ask for READ_PHONE_STATE with
 * request code 100. It must then open SettingActivity only once five seconds have passed, not
 * after four.
 */
package isc.app.filtraVisualiser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startUnregisteredOpensSettingsAfterFiveSeconds() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        assertNotNull(splash.findViewById(R.id.company_name));
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any activity already started during setup, so the later checks see only the
        // delayed start.
        shadowOf(splash).getNextStartedActivity();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds nothing has been started yet, so the delay is longer than four
        // seconds and at most five.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
