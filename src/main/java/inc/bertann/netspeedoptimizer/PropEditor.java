package inc.bertann.netspeedoptimizer;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads build.prop, a key=value line per key, and changes it as a rooted device allows: the new
 * file is written to a copy in the app's files dir and put in place through su.
 */
public class PropEditor
{
    /** The file read and changed; a test may point it at a file of its own. */
    static String buildPropPath = "/system/build.prop";

    public static boolean hasProp(Context context, String key)
    {
        return lineOf(key) != null;
    }

    /** The key's value, or "" when the key has no line. */
    public static String getProp(String key)
    {
        String line = lineOf(key);
        return line == null ? "" : line.substring(line.indexOf('=') + 1).trim();
    }

    /** Replaces the key's line, or appends one. */
    public static void setProp(Context context, String key, String value)
    {
        List<String> lines = readLines();
        boolean replaced = false;
        for (int i = 0; i < lines.size(); i++)
        {
            if (isLineOf(lines.get(i), key))
            {
                lines.set(i, key + "=" + value);
                replaced = true;
            }
        }
        if (!replaced)
        {
            lines.add(key + "=" + value);
        }
        write(context, lines);
    }

    public static void removeProp(Context context, String key)
    {
        List<String> lines = readLines();
        lines.removeIf(line -> isLineOf(line, key));
        write(context, lines);
    }

    private static String lineOf(String key)
    {
        for (String line : readLines())
        {
            if (isLineOf(line, key))
            {
                return line;
            }
        }
        return null;
    }

    private static boolean isLineOf(String line, String key)
    {
        int equals = line.indexOf('=');
        return equals > 0 && line.substring(0, equals).trim().equals(key);
    }

    private static List<String> readLines()
    {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(buildPropPath)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                lines.add(line);
            }
        }
        catch (IOException e)
        {
            Log.e("PropEditor", "error reading " + buildPropPath);
        }
        return lines;
    }

    private static void write(Context context, List<String> lines)
    {
        File copy = new File(context.getFilesDir(), "build.prop");
        try (FileWriter writer = new FileWriter(copy))
        {
            for (String line : lines)
            {
                writer.write(line + "\n");
            }
        }
        catch (IOException e)
        {
            Log.e("PropEditor", "error writing " + copy);
            return;
        }
        try
        {
            Process su = Runtime.getRuntime().exec(new String[] { "su", "-c",
                    "mount -o remount,rw /system; cp " + copy + " " + buildPropPath
                            + " && chmod 644 " + buildPropPath });
            if (su.waitFor() != 0)
            {
                Log.e("PropEditor", "su could not put " + buildPropPath + " in place");
            }
        }
        catch (IOException | InterruptedException e)
        {
            Log.e("PropEditor", "error running su");
        }
    }
}
