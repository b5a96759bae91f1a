package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Setting activity;

    @Before
    public void open() throws Exception
    {
        TestBuildProp.create(folder, "ro.build.id=A", "ro.ril.hsxpa=1", "ro.product.name=B");
        activity = Robolectric.buildActivity(Setting.class).setup().get();
    }

    private void select(int position)
    {
        activity.speedSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applyWritesThePresetsEightKeys() throws Exception
    {
        select(3);
        activity.findViewById(R.id.applyButton).performClick();

        assertEquals(Arrays.asList("ro.build.id=A", "ro.ril.hsxpa=2", "ro.product.name=B",
                "ro.ril.gprsclass=12", "ro.ril.hep=1", "ro.ril.enable.dtm=1",
                "ro.ril.hsdpa.category=15", "ro.ril.hsupa.category=7", "ro.ril.enable.a53=1",
                "ro.ril.enable.3g.prefix=1"), TestBuildProp.lines());
        assertEquals(activity.getString(R.string.reboot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallRemovesTheEightKeysOnly() throws Exception
    {
        activity.findViewById(R.id.applyButton).performClick();
        ShadowToast.reset();

        shadowOf(activity).clickMenuItem(2);

        assertEquals(Arrays.asList("ro.build.id=A", "ro.product.name=B"), TestBuildProp.lines());
        assertEquals(activity.getString(R.string.reboot), ShadowToast.getTextOfLatestToast());
    }
}
