/*
 * Checks the custom screen end to end: values typed into its fields are written to a test
 * build.prop, then a reboot toast shows and the screen finishes.
 */
package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void okWritesTheTypedValuesAndCloses() throws Exception
    {
        TestBuildProp.create(folder, "ro.build.id=A", "ro.ril.gprsclass=10");
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.gprss)).setText("12");
        ((EditText) activity.findViewById(R.id.maxdown)).setText("24");
        activity.findViewById(R.id.jokButton).performClick();

        // ro.ril.gprsclass was already present, so it is replaced where it stood. The rest are
        // appended: the typed 24 becomes the HSDPA category, and ro.ril.hsupa.category, whose
        // field the test leaves untouched, is written with an empty value.
        assertEquals(Arrays.asList("ro.build.id=A", "ro.ril.gprsclass=12", "ro.ril.hep=1",
                "ro.ril.enable.dtm=1", "ro.ril.hsdpa.category=24", "ro.ril.hsupa.category=",
                "ro.ril.enable.a53=1", "ro.ril.enable.3g.prefix=1"), TestBuildProp.lines());
        assertEquals(activity.getString(R.string.reboot_c), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
