package welvelio.utils.jar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The entries of a JAR file, read once, by name. A JAR that cannot be read holds no entries.
 */
public final class JarResources
{
    private Hashtable contents = new Hashtable();

    public JarResources(String jarName)
    {
        try
        {
            JarFile jar = new JarFile(jarName);
            for (Enumeration e = jar.entries(); e.hasMoreElements();)
            {
                JarEntry entry = (JarEntry) e.nextElement();
                if (entry.isDirectory())
                    continue;
                InputStream in = jar.getInputStream(entry);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;)
                    out.write(buf, 0, n);
                in.close();
                contents.put(entry.getName(), out.toByteArray());
            }
            jar.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The bytes of the named entry, or null.
     */
    public byte[] getResource(String name)
    {
        return (byte[]) contents.get(name);
    }
}
