/*
 * Filters a file chooser by extension. Directories always pass so the user can move through
 * folders; a file passes when its lowercased name ends with a dot and one of the extensions in
 * lower case. For example "Model.JAR" passes with "jar", but "modeljar" does not, since the dot is
 * required.
 */
package welvelio.utils.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files whose name ends with one of the extensions (case ignored).
 */
public class IEFileFilter extends FileFilter
{
    private String[] extensions;
    private String description;

    public IEFileFilter(String extension, String description)
    {
        this(new String[] {extension}, description);
    }

    public IEFileFilter(String[] extensions, String description)
    {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++)
            if (name.endsWith("." + extensions[i].toLowerCase()))
                return true;
        return false;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * The first extension.
     */
    public String getExtension()
    {
        // Only the first extension is returned, even when the filter was built with several.
        return extensions[0];
    }
}
