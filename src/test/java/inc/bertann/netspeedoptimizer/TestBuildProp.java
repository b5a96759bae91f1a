/*
 * Gives each test a build.prop of its own in a TemporaryFolder and reads back whatever
 * PropEditor's current path holds.
 */
package inc.bertann.netspeedoptimizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.TemporaryFolder;

/** A build.prop of a test's own, which PropEditor is pointed at. */
class TestBuildProp
{
    static void create(TemporaryFolder folder, String... lines) throws IOException
    {
        // newFile fails if build.prop already exists in the folder, so create is called once per
        // test.
        File file = folder.newFile("build.prop");
        Files.write(file.toPath(), Arrays.asList(lines));
        PropEditor.buildPropPath = file.getPath();
    }

    static List<String> lines() throws IOException
    {
        return Files.readAllLines(new File(PropEditor.buildPropPath).toPath());
    }
}
