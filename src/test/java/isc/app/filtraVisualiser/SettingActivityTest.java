/*
 * Robolectric tests of the registration screen. submit fills the name, email and mobile fields,
 * clicks submit and drains the main looper so alerts and toasts show before checks. tasksRun
 * counts how many requests ran. Success stores one row in mm_user of the app's mudraDB database
 * and starts Splash with the mobile number; Splash shows the stored user and after five seconds
 * opens MainActivity. A blank field gives an alert and no request. An unknown user gives a
 * different alert. No reply gives a toast. No network gives two toasts and no request. In none of
 * the failures does the screen move on.
 */
package isc.app.filtraVisualiser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends WebServiceTest {

    private SettingActivity submit(String name, String email, String mobile) {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        ((TextView) setting.findViewById(R.id.editText1)).setText(name);
        ((TextView) setting.findViewById(R.id.editText2)).setText(email);
        ((TextView) setting.findViewById(R.id.editText3)).setText(mobile);
        setting.findViewById(R.id.settingsubmit).performClick();
        // Tasks run inline, but their results are posted to the main looper, so idling here is
        // what lets onPostExecute show its dialog, toast or next screen.
        shadowOf(getMainLooper()).idle();
        return setting;
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registrationStoresTheUserAndTheStartOpensHome() throws Exception {
        startWebService();
        SettingActivity setting = submit("Asha Rao", "asha@example.com", "9876543210");
        assertEquals("Filtra-Setting", ((Toolbar) setting.findViewById(R.id.toolbar)).getTitle());
        // Exactly one request task ran for the submit.
        assertEquals(1, tasksRun.availablePermits());

        Intent toSplash = shadowOf(setting).getNextStartedActivity();
        assertEquals(Splash.class.getName(), toSplash.getComponent().getClassName());
        assertEquals("9876543210", toSplash.getStringExtra("mobileno"));
        assertTrue(setting.isFinishing());
        // The database is opened directly to check what registration stored, not what the screen
        // shows.
        Cursor row = RuntimeEnvironment.getApplication().openOrCreateDatabase("mudraDB", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT userId, mobileNo, Name, emailid, last_dt FROM mm_user", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The user id "101" comes from the service reply, and the other three values come from the
        // form.
        assertEquals("101|9876543210|Asha Rao|asha@example.com", row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
        assertFalse(row.getString(4).isEmpty());

        // Splash is started with the intent SettingActivity produced, so it sees the same mobileno
        // extra and the row just stored.
        Splash splash = Robolectric.buildActivity(Splash.class, toSplash).setup().get();
        assertEquals("101", ((TextView) splash.findViewById(R.id.userid)).getText().toString());
        assertEquals("Registered to Asha Rao", ((TextView) splash.findViewById(R.id.company_name)).getText().toString());
        assertEquals("Mobile No.:9876543210", ((TextView) splash.findViewById(R.id.mobileno)).getText().toString());
        // Splash opens the home screen after a delay, which idling five seconds lets run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("101", toHome.getStringExtra("userId"));
        assertEquals("9876543210", toHome.getStringExtra("mobileno"));
    }

    @Test
    public void blankFieldIsRefusedWithoutACall() {
        SettingActivity setting = submit("Asha Rao", "", "9876543210");
        assertEquals("Invalid Details or Blank, try again.", alertMessage());
        // No permit means validation refused the form before any request task was started.
        assertEquals(0, tasksRun.availablePermits());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void unknownUserGetsTheInvalidUserAlert() throws Exception {
        startWebService();
        SettingActivity setting = submit("Nobody", "nobody@example.com", "1111111111");
        assertEquals("Invalid User or Already Login on Other Device, try again.", alertMessage());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void noReplyGivesTheTryAgainToast() {
        SettingActivity setting = submit("Asha Rao", "asha@example.com", "9876543210");
        // The request task still ran once, though no service was started to answer it.
        assertEquals(1, tasksRun.availablePermits());
        assertEquals("Invalid User Name or Password Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void noNetworkGivesBothToasts() {
        // A null active network makes the screen see no connection, so it shows both toasts and
        // starts no task.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingActivity setting = submit("Asha Rao", "asha@example.com", "9876543210");
        assertTrue(ShadowToast.showedToast(" Not Connected "));
        assertEquals("Net Connection issue", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tasksRun.availablePermits());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
