/*
 * Exercises the main screen under Robolectric: the wifi and mobile-data switches, the boost button
 * and the gated settings button, checked through shadow wifi, telephony, connectivity, log and
 * toast state. Each test launches from the app's launcher intent and drains the main looper, since
 * switch listeners and boost steps run from posted work. AccessGate's flag is static and shared by
 * every test in the run, so the test that opens it closes it again.
 */
package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.gate.access.AccessGate;
import com.suke.widget.SwitchButton;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private MainActivity launch()
    {
        // Launching through the package's launcher intent also proves the manifest makes
        // MainActivity the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Two seconds of main-looper time lets work the activity posted during setup run before
        // the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Sets a switch as a tap would; its listener runs at the end of the toggle animation. */
    private static void flip(MainActivity activity, int switchId, boolean checked)
    {
        ((SwitchButton) activity.findViewById(switchId)).setChecked(checked);
        // Without this idle the toggle animation never ends, so the listener under test never
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int iconOf(ImageView image)
    {
        // The resource id the shown drawable was created from, so an icon can be compared with
        // R.drawable values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsWithAdsRequestedAndWifiSwitchChecked()
    {
        MainActivity activity = launch();

        // AdView keeps the request last given to loadAd, so a non-null value here shows that both
        // banners were asked to load.
        assertNotNull(activity.topAdView.getLastRequest());
        assertNotNull(activity.bottomAdView.getLastRequest());
        // No wifi state is set in this test, so the switch follows the shadow wifi manager's
        // starting state.
        assertTrue(((SwitchButton) activity.findViewById(R.id.wifi)).isChecked());
    }

    @Test
    public void wifiSwitchTurnsWifiOnAndOff()
    {
        // Wifi is turned off before launch so the switch starts unchecked and the first flip is a
        // real change.
        wifi.setWifiEnabled(false);
        MainActivity activity = launch();
        assertFalse(((SwitchButton) activity.findViewById(R.id.wifi)).isChecked());

        flip(activity, R.id.wifi, true);
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Turning On wifi", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_wifi_on, iconOf(activity.wifiImage));

        flip(activity, R.id.wifi, false);
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Turning off wifi", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_wifi_off, iconOf(activity.wifiImage));
    }

    /** Turns data on where getMobileDataEnabled reads it; tests turn it off through the result. */
    private TelephonyManager telephonyWithDataOn()
    {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers this manager as the one for the default data subscription, so a lookup by that
        // id returns the same instance whose data flag the test sets.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);
        return telephony;
    }

    @Test
    public void mobileSwitchGoesThroughSetMobileDataWhichTheHostLacks()
    {
        TelephonyManager telephony = telephonyWithDataOn();
        MainActivity activity = launch();
        SwitchButton mobile = activity.findViewById(R.id.mobile);

        flip(activity, R.id.mobile, true);
        assertEquals("Turning On mobile data", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_data_on, iconOf(activity.mobileImage));

        flip(activity, R.id.mobile, false);
        assertEquals("Turning off mobile data", ShadowToast.getTextOfLatestToast());
        // The call failed and data is still on, so switch and icon show it on again.
        assertTrue(mobile.isChecked());
        assertEquals(R.drawable.ic_data_on, iconOf(activity.mobileImage));

        // One log line comes from the attempt to turn data on and one from the attempt to turn it
        // off, and both fail on the host.
        assertEquals(2, ShadowLog.getLogsForTag("Mobile Data Switch").stream()
                .filter(log -> log.msg.equals("error turning on/off data")).count());
        assertTrue(telephony.isDataEnabled());
    }

    @Test
    public void switchingOffWhatIsAlreadyOffDoesNothing()
    {
        TelephonyManager telephony = telephonyWithDataOn();
        MainActivity activity = launch();
        flip(activity, R.id.mobile, true);
        // The system state is turned off directly, so the off flips below only match what is
        // already the case.
        shadowOf(telephony).setDataEnabled(false);
        wifi.setWifiEnabled(false);
        int wifiIcon = iconOf(activity.wifiImage);
        ShadowToast.reset();

        flip(activity, R.id.wifi, false);
        flip(activity, R.id.mobile, false);

        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(wifiIcon, iconOf(activity.wifiImage));
        // The mobile icon is expected to still show data on from the earlier flip.
        assertEquals(R.drawable.ic_data_on, iconOf(activity.mobileImage));
    }

    private static void setWifiState(ConnectivityManager connectivity, NetworkInfo.State state,
            NetworkInfo.DetailedState detailedState)
    {
        // The NetworkInfo arguments are the detailed state, the wifi type, subtype 0, available,
        // then the coarse state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                detailedState, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void boostCyclesAirplaneModeAndRefreshesWifi() throws Exception
    {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setWifiState(connectivity, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        MainActivity activity = launch();
        // Wifi is off when boost is pressed, so the wifi check and toast below show boost turning
        // it back on.
        wifi.setWifiEnabled(false);

        activity.findViewById(R.id.boostButton).performClick();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0));
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Enabling wifi...", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Forty milliseconds of looper time lets the activity's posted step that ends airplane
        // mode run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0));
        // Broadcasts with the airplane-mode action, in send order, reduced to their state extra;
        // true then false means the mode was switched on and then back off.
        List<Boolean> states = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().filter(intent -> intent.getAction().equals("android.intent.action.AIRPLANE_MODE"))
                .map(intent -> intent.getBooleanExtra("state", false)).collect(Collectors.toList());
        assertEquals(List.of(true, false), states);

        // The device's part: wifi drops after the disconnect.
        setWifiState(connectivity, NetworkInfo.State.DISCONNECTED,
                NetworkInfo.DetailedState.DISCONNECTED);
        CountDownLatch boosted = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in queue order, so this countdown runs only
        // after the background work queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(boosted::countDown);
        assertTrue(boosted.await(30, TimeUnit.SECONDS));
        // Results posted back to the main thread run only when the looper is idled, and the dialog
        // and toast checks below depend on them.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Boosted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensOnlyWhileTheGateIsOpen()
    {
        MainActivity activity = launch();

        activity.findViewById(R.id.settings).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        AccessGate.setOpenForTest(true);
        try
        {
            activity.findViewById(R.id.settings).performClick();
            assertEquals(Setting.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        finally
        {
            // The gate is static, so it is closed again even when an assertion fails, and later
            // tests find it closed.
            AccessGate.setOpenForTest(false);
        }
    }
}
