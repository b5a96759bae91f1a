/*
 * Drives the settings screen under Robolectric against a test build.prop that already holds
 * ro.ril.hsxpa. Spinner presets and the mode radios decide what Apply writes through PropEditor.
 * The menu removes those keys or shows help, and two entries start other screens. Helpers idle the
 * main looper after each action, since spinner selection and dialog button handlers run from
 * posted work.
 */
package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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

    private AlertDialog checkRadio(int radioId)
    {
        activity.modeGroup.check(radioId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing a non-default mode is expected to raise this warning dialog first.
        assertEquals(activity.getString(R.string.gwarning), shadowOf(dialog).getMessage());
        return dialog;
    }

    private void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedActivity()
    {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithAdDefaultModeAndPresetZero()
    {
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLastRequest());
        assertEquals(R.id.defaultRadio, activity.modeGroup.getCheckedRadioButtonId());
        // hsxpaMode starts at 2 with the default radio, and Apply writes it as ro.ril.hsxpa.
        assertEquals(2, activity.hsxpaMode);
        assertEquals(0, activity.speedSpinner.getSelectedItemPosition());
    }

    @Test
    public void applyWritesThePresetsEightKeys() throws Exception
    {
        select(3);
        activity.findViewById(R.id.applyButton).performClick();

        // ro.ril.hsxpa, already in the file, changes in place from 1 to 2. The other seven keys
        // are new and appended in the order set, with preset 3 giving HSDPA category 15 and HSUPA
        // category 7.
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

        // Menu item 2 removes all eight keys, the pre-existing ro.ril.hsxpa included, and leaves
        // the unrelated lines.
        shadowOf(activity).clickMenuItem(2);

        assertEquals(Arrays.asList("ro.build.id=A", "ro.product.name=B"), TestBuildProp.lines());
        assertEquals(activity.getString(R.string.reboot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedDownloadModeIsApplied() throws Exception
    {
        // The negative button is the one that confirms the mode; with download confirmed, Apply
        // writes mode 1.
        press(checkRadio(R.id.downloadRadio), DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.applyButton).performClick();

        assertEquals("1", PropEditor.getProp("ro.ril.hsxpa"));
    }

    @Test
    public void uploadModeIsKeptOnlyWhenConfirmed()
    {
        // The positive button backs out: the radio returns to default and the mode stays 2.
        press(checkRadio(R.id.uploadRadio), DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.defaultRadio, activity.modeGroup.getCheckedRadioButtonId());
        assertEquals(2, activity.hsxpaMode);

        // Cancelling the dialog backs out the same way.
        checkRadio(R.id.uploadRadio).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.defaultRadio, activity.modeGroup.getCheckedRadioButtonId());

        press(checkRadio(R.id.uploadRadio), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.id.uploadRadio, activity.modeGroup.getCheckedRadioButtonId());
        // Only a confirmed upload choice sets mode 3.
        assertEquals(3, activity.hsxpaMode);
    }

    @Test
    public void customEntryOpensCustomScreenAndKeepsThePreset()
    {
        select(2);
        // Position 7 is the custom entry: it opens CustomActivity and the spinner goes back to the
        // preset chosen before it.
        select(7);

        assertEquals(CustomActivity.class.getName(), startedActivity());
        assertEquals(2, activity.speedSpinner.getSelectedItemPosition());
        assertEquals(2, activity.selectedIndex);
    }

    @Test
    public void moreTweaksOpensAdvancedScreen()
    {
        // The more-tweaks button starts the advanced screen.
        activity.findViewById(R.id.moretwk).performClick();

        assertEquals(AdvancedActivity.class.getName(), startedActivity());
    }

    @Test
    public void helpShowsHelpTextWithOkay()
    {
        // Menu item 3 shows the help text in a dialog whose single neutral button reads okay and
        // closes it.
        shadowOf(activity).clickMenuItem(3);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.helptext), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.okay),
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
    }
}
