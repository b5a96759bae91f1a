package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static MainActivity launch()
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startsWithAdsRequestedAndWifiSwitchChecked()
    {
        MainActivity activity = launch();

        assertNotNull(activity.topAdView.getLastRequest());
        assertNotNull(activity.bottomAdView.getLastRequest());
        assertTrue(((SwitchButton) activity.findViewById(R.id.wifi)).isChecked());
    }
}
