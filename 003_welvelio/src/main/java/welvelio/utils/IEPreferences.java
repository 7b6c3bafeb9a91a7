/*
 * Reads and writes the application's user settings in the per-user java.util.prefs node for this
 * class's package: folders, look-and-feel choices, window bounds, home page and proxy options.
 * Each load method returns the stored value or a fixed default, and each save method overwrites
 * one key. Window position and size are stored as doubles and truncated to int when read. The
 * default window position is centred on the screen using the stored size.
 */
package welvelio.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

public class IEPreferences {

    /**
     * Key names in the preferences node; renaming one leaves values already stored under the old
     * name unread.
     */
    private static final String WORKING_DIR = "working_dir";
    private static final String PLUGINS_DIR = "plugins_dir";
    private static final String SCENARIO_DIR = "scenario_dir";
    private static final String LF_DIR = "lf_dir";
    private static final String LF_THEME = "lf_theme";
    private static final String LF_ICONS = "lf_icons";
    private static final String LOC_X = "loc_x";
    private static final String LOC_Y = "loc_y";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String HOME_PAGE = "home_page";
    private static final String PROXY_SET = "proxy_set";
    private static final String PROXY_HOST = "proxy_host";
    private static final String PROXY_PORT = "proxy_port";
    /**
     * The default folders are all built from this one root with the platform separator, and each
     * ends in a separator.
     */
    public static final String DEFAULT_WORKING_DIR = "C:" + IEUtils.fs
        + "Program Files" + IEUtils.fs + "MnM2" + IEUtils.fs;
    public static final String DEFAULT_PLUGINS_DIR = DEFAULT_WORKING_DIR +
        "Plugins" + IEUtils.fs;
    public static final String DEFAULT_SCENARIO_DIR = DEFAULT_WORKING_DIR +
        "Scenario" + IEUtils.fs;
    public static final String DEFAULT_LF_DIR = DEFAULT_WORKING_DIR +
        "LookAndFeel" + IEUtils.fs;
    public static final String DEFAULT_LF_THEME = "Metal";
    public static final String DEFAULT_LF_ICONS = "Default";
    public static final int DEFAULT_WIDTH = 800;
    public static final int DEFAULT_HEIGHT = 600;
    /**
     * Not final, because loadLocation overwrites these with a centred position each time it runs.
     */
    public static int DEFAULT_LOC_X = 0;
    public static int DEFAULT_LOC_Y = 0;
    public static final String DEFAULT_HOME_PAGE = "http://www.google.com";
    public static final boolean DEFAULT_PROXY_SET = false;
    public static final String DEFAULT_PROXY_HOST = "";
    public static final String DEFAULT_PROXY_PORT = "";
    private Preferences prefs = null;

    public IEPreferences() {
        // Uses the package of the runtime class, so a subclass in another package would read a
        // different node.
        prefs = Preferences.userNodeForPackage(this.getClass());
    }

    public String loadScenarioDir() {
        return prefs.get(SCENARIO_DIR, DEFAULT_SCENARIO_DIR);
    }

    public String loadWorkingDir() {
        return prefs.get(WORKING_DIR, DEFAULT_WORKING_DIR);
    }

    public String loadPluginsDir() {
        return prefs.get(PLUGINS_DIR, DEFAULT_PLUGINS_DIR);
    }

    public String loadLFDir() {
        return prefs.get(LF_DIR, DEFAULT_LF_DIR);
    }

    public String loadLFTheme() {
        return prefs.get(LF_THEME, DEFAULT_LF_THEME);
    }

    public String loadLFIcons() {
        return prefs.get(LF_ICONS, DEFAULT_LF_ICONS);
    }

    public Point loadLocation() {
        // Size is read first because the centred default depends on it. For example, a 1920x1080
        // screen and the 800x600 default size give x = 960 - 400 = 560 and y = 540 - 300 = 240. A
        // stored location still wins over this default.
        int height = (int) prefs.getDouble(HEIGHT, DEFAULT_HEIGHT);
        int width = (int) prefs.getDouble(WIDTH, DEFAULT_WIDTH);
        final Dimension screenSize = Toolkit.getDefaultToolkit().
            getScreenSize();
        DEFAULT_LOC_X = screenSize.width / 2 - width / 2;
        DEFAULT_LOC_Y = screenSize.height / 2 - height / 2;
        return new Point( (int) prefs.getDouble(LOC_X, DEFAULT_LOC_X),
                         (int) prefs.getDouble(LOC_Y, DEFAULT_LOC_Y));
    }

    public Dimension loadSize() {
        return new Dimension( (int) prefs.getDouble(WIDTH, DEFAULT_WIDTH),
                             (int) prefs.getDouble(HEIGHT, DEFAULT_HEIGHT));
    }

    public String loadHomepage() {
        return prefs.get(HOME_PAGE, DEFAULT_HOME_PAGE);
    }

    public boolean loadProxySet() {
      return prefs.getBoolean(PROXY_SET,
                            DEFAULT_PROXY_SET);
    }

    public String loadProxyHost() {
      return prefs.get(PROXY_HOST,
                            DEFAULT_PROXY_HOST);
    }

    public String loadProxyPort() {
      return prefs.get(PROXY_PORT,
                            DEFAULT_PROXY_PORT);
    }

    public void saveScenarioDir(final String scenarioDir) {
        // Preferences.put throws NullPointerException for a null value, so callers must pass a
        // non-null string; the other string save methods follow the same rule.
        prefs.put(SCENARIO_DIR, scenarioDir);
    }

    public void saveWorkingDir(final String workingDir) {
        prefs.put(WORKING_DIR, workingDir);
    }

    public void savePluginsDir(final String pluginsDir) {
        prefs.put(PLUGINS_DIR, pluginsDir);
    }

    public void saveLFDir(final String LFDir) {
        prefs.put(LF_DIR, LFDir);
    }

    public void saveLFTheme(final String LFTheme) {
        prefs.put(LF_THEME, LFTheme);
    }

    public void saveLFIcons(final String LFIcons) {
        prefs.put(LF_ICONS, LFIcons);
    }

    public void saveLocation(final Point location) {
        // Stored as doubles to match the getDouble reads in loadLocation and loadSize.
        prefs.putDouble(LOC_X, location.getX());
        prefs.putDouble(LOC_Y, location.getY());
    }

    public void saveSize(final Dimension size) {
        prefs.putDouble(HEIGHT, size.getHeight());
        prefs.putDouble(WIDTH, size.getWidth());
    }

    public void saveHomepage(final String homePage) {
        prefs.put(HOME_PAGE, homePage);
    }

    public void saveProxySet(final boolean proxySet) {
        prefs.putBoolean(PROXY_SET, proxySet);
    }

    public void saveProxyHost(final String proxyHost) {
        prefs.put(PROXY_HOST, proxyHost);
    }

    public void saveProxyPort(final String proxyPort) {
        prefs.put(PROXY_PORT, proxyPort);
    }
}
