/*
 * Static helpers shared by the UI. They provide platform separators read once from system
 * properties, labels and extension names for document types, and layout shortcuts for
 * GridBagConstraints and component sizes. They also apply small string fixes to paths, URLs and
 * qualified names.
 */
package welvelio.utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class IEUtils {

    public static final String ls = System.getProperty("line.separator");
    public static final String fs = System.getProperty("file.separator");
    public static final String os = System.getProperty("os.name");
    public static final String defaultDescription = "Default Document";
    public static final String htmlDescription = "HTML Document";
    public static final String ocmlDescription = "OCML Document";
    public static final String rdfDescription = "RDF Document";
    public static final String rdfsDescription = "RDFS Document";
    public static final String txtDescription = "Text Document";
    public static final String xmlDescription = "XML Document";
    public static final String DEFAULT = "default";
    public static final String HTML = "html";
    public static final String OCML = "ocml";
    public static final String RDF = "rdf";
    public static final String RDFS = "rdfs";
    public static final String TXT = "txt";
    public static final String XML = "xml";
    public static final boolean DEFAULT_LOCAL_CLASSES = true;

    /**
     * Sets position, span and weights in one call; the int weights widen to double, and other
     * constraint fields keep their current values.
     */
    public static void buildConstraints(GridBagConstraints gbc, int gx, int gy,
        int gw, int gh, int wx, int wy) {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }

    public static void buildDimension(JComponent component, int minWidth,
        int minHeight, int prefWidth, int prefHeight, int maxWidth,
        int maxHeight) {
        component.setMinimumSize(new Dimension(minWidth, minHeight));
        component.setPreferredSize(new Dimension(prefWidth, prefHeight));
        component.setMaximumSize(new Dimension(maxWidth, maxHeight));
    }

    public static String checkPathname(String pathname) {
        return checkPathname(pathname, false);
    }

    /**
     * Separators are rewritten only when os.name starts with Windows or Linux; other systems keep
     * the path as given. For example, 'C:/a/b' on Windows with addLastSeparator gives 'C:\a\b\'.
     * The final check uses fs, so it matches the converted separator.
     */
    public static String checkPathname(String pathname, boolean addLastSeparator) {
        if (os.startsWith("Windows")) {
            pathname = pathname.replace('/', '\\');
        }
        else if (os.startsWith("Linux")) {
            pathname = pathname.replace('\\', '/');
        }
        if (addLastSeparator) {
            if (!pathname.endsWith(fs)) {
                pathname += fs;
            }
        }
        return pathname;
    }

    public static String checkUrl(String url) {
        return checkUrl(url, false);
    }

    public static String checkUrl(String url, boolean addSlash) {
        // Backslashes always become slashes, whatever the platform.
        url = url.replace('\\', '/');
        if (addSlash) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        return url;
    }

    /**
     * Returns the text after the last '#', or else after the last ':', e.g. 'rdf:type' gives
     * 'type'; with neither character, lastIndexOf gives -1 and the whole string is kept.
     */
    public static String localName(String value) {
        return (value.indexOf('#') != -1) ?
            value.substring(value.lastIndexOf('#') + 1) :
            value.substring(value.lastIndexOf(':') + 1);
    }
}
