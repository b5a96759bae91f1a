/*
 * Drives the advanced-tweaks screen under Robolectric against a build.prop of the test's own. When
 * the screen opens, its four checkboxes must show what the file holds. The OK button must then
 * turn the chosen boxes into PropEditor edits of that same file.
 */
package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest
{
    /**
     * One buffer-size value of six comma-separated numbers, used for both the default and the wifi
     * key so that the test file holds the TCP buffer group.
     */
    private static final String BUFFERS = "4096,87380,256960,4096,16384,256960";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdvancedActivity activity;

    @Before
    public void openOnAFileWithSomeTweaks() throws Exception
    {
        TestBuildProp.create(folder, "ro.build.id=A", "wifi.supplicant_scan_interval=150",
                "pm.sleep_mode=1", "net.tcp.buffersize.default=" + BUFFERS,
                "net.tcp.buffersize.wifi=" + BUFFERS);
        activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
    }

    @Test
    public void checkboxesReflectTheFile()
    {
        assertTrue(activity.wifiInterval.isChecked());
        assertFalse(activity.rilSleep.isChecked());
        assertTrue(activity.tcpBuff.isChecked());
        assertFalse(activity.otherRilTweak.isChecked());
    }

    @Test
    public void okWritesCheckedGroupsAndRemovesUncheckedOnes() throws Exception
    {
        activity.wifiInterval.setChecked(false);
        activity.rilSleep.setChecked(true);
        activity.tcpBuff.setChecked(false);
        activity.otherRilTweak.setChecked(true);
        activity.findViewById(R.id.okButton).performClick();

        // Lines already in the file keep their order and the two buffer lines are gone. The keys
        // added by the checked boxes follow at the end, because setProp appends any key the file
        // lacks.
        assertEquals(Arrays.asList("ro.build.id=A", "wifi.supplicant_scan_interval=90",
                "pm.sleep_mode=1", "ro.ril.disable.power.collapse=0",
                "ro.ril.htcmaskw1.bitmask=4294967295", "ro.ril.htcmaskw1=14449",
                "ro.ril.def.agps.mode=2", "ro.ril.def.agps.feature=1", "ro.ril.enable.sdr=1",
                "ro.ril.enable.gea3=1", "ro.ril.enable.fd.plmn.prefix=23402,23410,23411",
                "ro.ril.enable.a52=1"), TestBuildProp.lines());
    }
}
