/*
 * Checks PropEditor's line edits on a build.prop in a temporary folder: replacing, appending and
 * removing by exact key, and logging when su cannot put the file in place.
 */
package inc.bertann.netspeedoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PropEditorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setReplacesTheKeysLineOrAppendsOne() throws Exception
    {
        // The comment line has no '=' and ro.ril.hsxpa.x has a longer key, so neither matches
        // ro.ril.hsxpa. Only that key's own line is replaced, and ro.ril.hep, which is absent,
        // goes to the end.
        TestBuildProp.create(folder, "# build", "ro.ril.hsxpa=1", "ro.ril.hsxpa.x=5", "ro.build.id=A");

        PropEditor.setProp(context, "ro.ril.hsxpa", "3");
        PropEditor.setProp(context, "ro.ril.hep", "1");

        assertEquals(Arrays.asList("# build", "ro.ril.hsxpa=3", "ro.ril.hsxpa.x=5", "ro.build.id=A",
                "ro.ril.hep=1"), TestBuildProp.lines());
        assertEquals("3", PropEditor.getProp("ro.ril.hsxpa"));
    }

    @Test
    public void removeDropsOnlyTheKeysLineAndTheKeyReadsAsEmpty() throws Exception
    {
        TestBuildProp.create(folder, "ro.build.id=A", "ro.ril.hep=1", "ro.ril.hep.x=2");

        PropEditor.removeProp(context, "ro.ril.hep");

        assertEquals(Arrays.asList("ro.build.id=A", "ro.ril.hep.x=2"), TestBuildProp.lines());
        assertFalse(PropEditor.hasProp(context, "ro.ril.hep"));
        assertEquals("", PropEditor.getProp("ro.ril.hep"));
        assertTrue(PropEditor.hasProp(context, "ro.ril.hep.x"));
    }

    @Test
    public void failedCopyThroughSuIsLogged() throws Exception
    {
        // This path lies in a folder that does not exist, so reading yields no lines and the cp
        // run through su cannot land there. The static path stays set until a later
        // TestBuildProp.create points it elsewhere.
        PropEditor.buildPropPath = folder.getRoot() + "/missing/build.prop";

        PropEditor.setProp(context, "ro.ril.hep", "1");

        assertEquals("", PropEditor.getProp("ro.ril.hep"));
        assertTrue(ShadowLog.getLogsForTag("PropEditor").stream()
                .anyMatch(log -> log.msg.startsWith("su could not put")));
    }
}
