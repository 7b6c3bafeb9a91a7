/*
 * Builds single-selection Swing file choosers that open at a given path and offer IEFileFilter
 * filters made from extension and description pairs. It reads back the active filter's extension
 * and description, or the chosen file's path.
 */
package welvelio.utils.file;

import javax.swing.JFileChooser;

public class IEFileChooser extends JFileChooser 
{
    public IEFileChooser(Object currentPath)
    {
        // The path is cast to String, so an argument of any other type throws ClassCastException.
        super((String) currentPath);
        setMultiSelectionEnabled(false);
    }

    public IEFileChooser(Object currentPath, String extension, String description)
    {
        super((String) currentPath);

        addChoosableFileFilter(new IEFileFilter(extension, description));
        setMultiSelectionEnabled(false);
    }

    public IEFileChooser(Object currentPath, String[] extension, String description)
    {
        super((String) currentPath);

        addChoosableFileFilter(new IEFileFilter(extension, description));
        setMultiSelectionEnabled(false);
    }

    public IEFileChooser(Object currentPath, String[] extension, String[] description)
    {
        super((String) currentPath);
        // If the two arrays differ in length, no filters are added at all.
        if (extension.length == description.length)
        {
            for (int i=0; i<extension.length; i++)
                addChoosableFileFilter(new IEFileFilter(extension[i], description[i]));
        }
        setMultiSelectionEnabled(false);
    }


    public void addFileFilter(String extension, String description)
    {
        addChoosableFileFilter(new IEFileFilter(extension, description));
    }


    public void addFileFilter(String[] extension, String description)
    {
        addChoosableFileFilter(new IEFileFilter(extension, description));
    }


    public String getSelectedDescription()
    {
        javax.swing.filechooser.FileFilter filter = getFileFilter();
        // Any other filter, such as the built-in accept-all one, yields null.
        if (filter instanceof IEFileFilter)
            return ((IEFileFilter) filter).getDescription();

        return null;
    }


    public String getSelectedExtension()
    {
        javax.swing.filechooser.FileFilter filter = getFileFilter();
        if (filter instanceof IEFileFilter)
            return ((IEFileFilter) filter).getExtension();

        return null;
    }


    public String getSelectedPath()
    {
        // A file must have been chosen first, because a null selection makes this line throw.
        return getSelectedFile().getPath();
    }
}
