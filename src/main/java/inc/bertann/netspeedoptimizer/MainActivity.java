/*
 * Main screen: two switches turn wifi and mobile data on and off, a boost button cycles airplane
 * mode and runs a background task, and a settings button opens Setting when AccessGate.isOpen()
 * allows it. onCreate sets the layout and ads, binds the views, attaches the listeners, then
 * checks the wifi switch if wifi is already on. wifiManager is shared by the listeners and
 * BoostTask. Mobile data is changed and read through reflection on hidden framework members, and a
 * failed change resets the switch and icon to what isMobileDataEnabled reports.
 */
package inc.bertann.netspeedoptimizer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gate.access.AccessGate;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.suke.widget.SwitchButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity
{
AdView bottomAdView;
private WifiManager wifiManager;
private SwitchButton wifiSwitch;
private SwitchButton mobileSwitch;
private Button boostButton;
/**
 * Set true on each timer tick and false when the timer in cycleAirplaneMode finishes.
 */
private boolean boosting = false;
AdView topAdView;
Button settingsButton;

ImageView wifiImage;
ImageView mobileImage;


/**
 * Toggles airplane mode at once, then starts a 20 ms timer with a 200 ms interval; the tick
 * counter lets only the first onTick toggle it back.
 */
private void cycleAirplaneMode()
{
    toggleAirplaneMode();
    new CountDownTimer(20, 200)
    {
        // Counts ticks so later ticks do not toggle a third time.
        int tick =0;
        @Override
        public void onTick(long millisUntilFinished)
        {
            if(tick == 0)
            {
                toggleAirplaneMode();
            }
            tick++;
            boosting = true;
        }

        @Override
        public void onFinish()
        {
            boosting = false;
        }
    }.start();
}

/**
 * Reads the current flag, with 0 (off) as the default when unset, writes the opposite value and
 * then announces the new state.
 */
private void toggleAirplaneMode()
{
    try
    {
        boolean enabled = Settings.System.getInt(
                getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        Settings.System.putInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, enabled ? 0 : 1);
        // broadcast an intent to inform
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        // The extra carries the new state, the negation of the value read, e.g. read 1 (on), write
        // 0, send false.
        intent.putExtra("state", !enabled);
        this.sendBroadcast(intent);
    }
    catch (Exception e)
    {
        // Any failure, such as a refused settings write, is only printed; if putInt throws, no
        // broadcast is sent and the flag stays as it was.
        e.printStackTrace();
    }
}

/**
 * Runs on the UI thread before and after a background wait: onPreExecute turns wifi on and shows a
 * spinner, doInBackground delegates to runBoost, onPostExecute delegates to onBoostFinished.
 */
@SuppressLint("StaticFieldLeak")
private class BoostTask extends AsyncTask<Void, Integer, Integer>
{
    /**
     * Created when the task is constructed in the click handler, so each press gets its own dialog
     * bound to this activity.
     */
    ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

    /**
     * Runs off the UI thread and returns null, so onPostExecute receives null.
     */
    protected Integer runBoost(Void... voids)
    {

        ConnectivityManager conmgr = (ConnectivityManager) MainActivity
                .this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conmgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // If wifi is connected, asks it to disconnect, then polls by fetching a fresh NetworkInfo
        // until the connected flag clears.
        if (info.isConnected())
        {
            // disconnect wifi
            wifiManager.disconnect();
            while (info.isConnected())
            {
                info = conmgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
        }

        long startTime = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();

        // Spins until 10000 ms have passed since startTime, keeping the dialog up for about ten
        // seconds.
        while (currentTime < startTime + 10000)
        {
            currentTime = System.currentTimeMillis();
        }

        return null;
    }

    /**
     * Closes the spinner shown in onPreExecute and announces completion; the result value is not
     * read.
     */
    protected void onBoostFinished(Integer integerResult)
    {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Boosted!", Toast.LENGTH_SHORT).show();
    }

    protected void updateProgress(Integer... progress)
    {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected Integer doInBackground(Void... voids)
    {
        return runBoost(voids);
    }

    @Override
    protected void onPostExecute(Integer integerResult)
    {
        onBoostFinished(integerResult);
    }

    /**
     * Fetches wifiManager if it is still null, enables wifi when it is off, then shows a
     * non-cancelable spinner that the user cannot dismiss before onBoostFinished runs.
     */
    @Override
    protected void onPreExecute()
    {
        if (wifiManager == null)
        {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
        }
        if (!wifiManager.isWifiEnabled())
        {
            Toast.makeText(MainActivity.this, "Enabling wifi...", Toast.LENGTH_SHORT).show();
            wifiManager.setWifiEnabled(true);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Please wait!");
        progressDialog.setMessage("Refreshing...");
        progressDialog.setMax(1);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        updateProgress(progress);
    }
}

/**
 * Chooses between two reflection routes by API level: level 8 calls enable/disableDataConnectivity
 * on the object returned by TelephonyManager's hidden getITelephony, any other level calls
 * setMobileDataEnabled on ConnectivityManager's private mService.
 */
void setMobileData(boolean enable, Context context)
{
    try
    {
        if(Build.VERSION.SDK_INT == 8)
        {
            //then it is a FROYO and use telephony
            final TelephonyManager telephonyService = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            // getDeclaredMethod only finds methods declared on that exact runtime class, not
            // inherited ones, so a method that lives on a superclass throws and lands in the
            // catch.
            Method getITelephonyMethod =
                    Class.forName(telephonyService.getClass().getName()).
                            getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyService);

            Method enableDataConnectivityMethod =
                    Class.forName(iTelephony.getClass().getName()).
                            getDeclaredMethod(enable ? "enableDataConnectivity" :
                                    "disableDataConnectivity");
            enableDataConnectivityMethod.setAccessible(true);
            enableDataConnectivityMethod.invoke(iTelephony);


        }

        else
        {
            final ConnectivityManager conman = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class conmanClass = Class.forName(conman.getClass().getName());
            // Reads the private service object held by the manager; setAccessible is needed before
            // get() on a private field.
            Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(conman);
            Class iConnectivityManagerClass = Class.forName(iConnectivityManager.
                    getClass().getName());
            // Looks up the one-argument form taking a primitive boolean, matching the enable value
            // passed to invoke below.
            Method setMobileDataEnabledMethod =
                    iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
                            Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
        }
    }

    catch (Exception e)
    {
        // Every reflection failure ends here. Data stays unchanged, so the icon and switch go back
        // to what the device reports.
        Log.e("Mobile Data Switch", "error turning on/off data");
        final boolean enabled = isMobileDataEnabled();
        mobileImage.setImageResource(enabled ? R.drawable.ic_data_on : R.drawable.ic_data_off);
        // The switch can't change inside its own listener; without the effect it tells no listener.
        mobileSwitch.post(new Runnable()
        {
            @Override
            public void run()
            {
                mobileSwitch.setEnableEffect(false);
                mobileSwitch.setChecked(enabled);
                mobileSwitch.setEnableEffect(true);
            }
        });
    }
}

/**
 * Builds a separate request for each of the two banner views; both lookups need the activity_main
 * layout already set.
 */
public void loadAds()
{
    topAdView = (AdView) this.findViewById(R.id.activity_main);
    bottomAdView = (AdView) this.findViewById(R.id.activity_main1);
    AdRequest toprequest = new AdRequest.Builder().build();
    topAdView.loadAd(toprequest);
    AdRequest bottomrequest = new AdRequest.Builder().build();
    bottomAdView.loadAd(bottomrequest);
}
public void setupListeners()
{
    // Turning on always calls setWifiEnabled(true); turning off only acts, and only changes the
    // icon, when wifi is currently enabled.
    wifiSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean isChecked)
        {
            if(isChecked)
            {
                Toast.makeText(getApplicationContext() , "Turning On wifi" , Toast.LENGTH_LONG).show();
                wifiManager.setWifiEnabled(true);
                wifiImage.setImageResource(R.drawable.ic_wifi_on);

            }
            else
            {
                if (wifiManager.isWifiEnabled())
                {
                    Toast.makeText(getApplicationContext(), "Turning off wifi", Toast.LENGTH_LONG).show();
                    wifiManager.setWifiEnabled(false);
                    wifiImage.setImageResource(R.drawable.ic_wifi_off);
                }
            }
        }
    });

    mobileSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(SwitchButton switchButton, boolean isChecked)
        {
            if(isChecked)
            {
                Toast.makeText(getApplicationContext() , "Turning On mobile data" , Toast.LENGTH_LONG).show();
                // The icon changes before the call; setMobileData puts it back if the call fails.
                mobileImage.setImageResource(R.drawable.ic_data_on);
                setMobileData(true, getApplicationContext());
            }
            else
                {
                    // Acts only when data reads as on; if the reflective read fails it reports
                    // false, so the off path then does nothing.
                    if (isMobileDataEnabled()){
                        mobileImage.setImageResource(R.drawable.ic_data_off);
                        Toast.makeText(getApplicationContext(), "Turning off mobile data", Toast.LENGTH_LONG).show();
                        setMobileData(false, getApplicationContext());
                    }
                }
        }
    });
}
/**
 * Calls the hidden getMobileDataEnabled on the connectivity manager; any failure leaves the
 * default false. Example: if both the set and this read fail, the rollback in setMobileData shows
 * the data-off icon and unchecks the switch.
 */
boolean isMobileDataEnabled(){
    boolean mobileDataEnabled = false; // Assume disabled
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
        Class cmClass = Class.forName(cm.getClass().getName());
        Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
        method.setAccessible(true); // Make the method callable
        // get the setting for "mobile data"
        mobileDataEnabled = (Boolean)method.invoke(cm);
    } catch (Exception e) {
        // Some problem accessible private API
    }
    return mobileDataEnabled;
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Initialises the ads library before loadAds makes its requests.
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    loadAds();


    wifiSwitch = (SwitchButton) findViewById(R.id.wifi);
    mobileSwitch = (SwitchButton) findViewById(R.id.mobile);
    boostButton = (Button) findViewById(R.id.boostButton);
    wifiImage = (ImageView) findViewById(R.id.wifi_image);
    mobileImage = (ImageView) findViewById(R.id.mobile_image);


    // Each press starts a fresh BoostTask, since an AsyncTask can only be executed once.
    boostButton.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            //enable/disable airplane mode
            cycleAirplaneMode();

            //start boost task
            new BoostTask().execute();
        }
    });

    // Must be set before setupListeners and the isWifiEnabled check below, both of which use it.
    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    setupListeners();
    // Runs after setupListeners, so the switch already has its listener attached when it is
    // checked here.
    if (wifiManager.isWifiEnabled())
    {
        wifiSwitch.setChecked(true);
    }

    settingsButton = (Button) findViewById(R.id.settings);

    settingsButton.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
           // When AccessGate.isOpen() returns false the click does nothing.
           if(AccessGate.isOpen())
           {
               Intent intent = new Intent(getApplicationContext(), Setting.class);
               startActivity(intent);
           }
        }
    });

}
}
