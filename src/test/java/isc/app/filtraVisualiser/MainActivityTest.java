/*
 * Robolectric tests of the home screen's start-up sync and of the test screen's hand-off to it.
 * The base class runs each AsyncTask inline and counts finished ones in tasksRun. openHomeAndSync
 * can therefore wait for the sync, drain the main looper and check that it reached "End".
 * Notifications are then checked in the shadow NotificationManager. Without a running web service,
 * the sync must still finish but post nothing.
 */
package isc.app.filtraVisualiser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WebServiceTest {

    /**
     * No comp_id extra is put on this intent, so that value reaches the activity as null.
     */
    private MainActivity openHomeAndSync() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userId", "101").putExtra("mobileno", "9876543210").putExtra("user_type", "A");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The sync thread sets "Start" before its task runs; only onPostExecute sets "End" again.
        assertTrue(tasksRun.tryAcquire(10, TimeUnit.SECONDS));
        // The task has run on the executor, but its result is delivered through the main looper,
        // so the looper is idled before checking the status.
        shadowOf(getMainLooper()).idle();
        assertEquals("End", main.syncData.Tstatus);
        return main;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    @Test
    public void homeSyncPostsOneNotificationPerReplyRow() throws Exception {
        startWebService();
        openHomeAndSync();
        // The two rows for user 101 in the notifications data are expected under ids 1 and 2, in
        // that order.
        assertEquals(2, notifications().size());
        assertEquals("Filter cartridge change due on 20 Dec", shadowOf(notifications().getNotification(1)).getContentText());
        assertEquals("Service engineer visit booked for Monday", shadowOf(notifications().getNotification(2)).getContentText());

        // getSavedIntent gives the intent wrapped by the PendingIntent, which is what a tap would
        // start.
        Intent tap = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("userId"));
        assertEquals("9876543210", tap.getStringExtra("mobileno"));
        assertEquals("A", tap.getStringExtra("user_type"));
    }

    @Test
    public void syncWithoutReplyPostsNothing() throws Exception {
        // startWebService is not called, so nothing answers the sync's request.
        openHomeAndSync();
        assertEquals(0, notifications().size());
    }

    @Test
    public void testScreenOpensHomeAndFinishes() {
        // setupActivity runs create, start and resume before the checks, so the hand-off to
        // MainActivity has already happened.
        TestActivity test = Robolectric.setupActivity(TestActivity.class);
        assertEquals("Test activity", ((TextView) shadowOf(test).getContentView()).getText().toString());
        Intent toHome = shadowOf(test).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(toHome.hasExtra("userId") && toHome.hasExtra("comp_id") && toHome.hasExtra("mobileno") && toHome.hasExtra("user_type"));
        assertTrue(test.isFinishing());
    }
}
