package welvelio.component.plugin;

import welvelio.utils.jar.JarClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * This class takes care of managing plugins. It loads plugins from the plugins
 * directory and stores them in a Map. Then, the main class asks for the plugins
 * and searches the Map for the right entry.
 */
public class IEPluginManager {

    /** the inout plugins */
    Map inoutPlugins = null;

    /**
     * Default constructor. It looks for plugins inside the given folder and
     * loads them in the plugin list.
     * 
     * @param pluginPath The path where the plugin *.jar are located
     */
    public IEPluginManager(String pluginPath) {
        inoutPlugins = new TreeMap();
        File[] plugins = new File(pluginPath).listFiles();
        IEPlugin plugin = null;
        JarFile jarFile = null;
        String classStr = null;
        Class cls = null;

        if (plugins != null) {
            for (int i = 0; i < plugins.length; i++) {
                try {
                    /* opens the jar file */
                    jarFile = new JarFile(plugins[i].getAbsolutePath());
                    /*
                     * gets the name of the main class inside the .jar file
                     */
                    classStr = jarFile.getManifest().getMainAttributes()
                            .getValue(Attributes.Name.MAIN_CLASS);
                    /*
                     * gets a loader and loads the class and instantiates it
                     */
                    cls = (new JarClassLoader(jarFile.getName()))
                            .loadClass(classStr);
                    plugin = (IEPlugin) cls.newInstance();
                    /* checks if the plugin is an InOutPlugin instance */
                    if (plugin instanceof IEInOutPlugin) {
                        inoutPlugins.put(plugin.getName(), plugin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (jarFile != null)
                            jarFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns a reference to all the registered plugin arrays. Only the first
     * entry (the InOutPlugins) is filled.
     * 
     * @return the references to the different plugin kinds
     */
    public Map[] getAllPlugins() {
        Map[] plugins = new Map[2];
        plugins[0] = inoutPlugins;

        return plugins;
    }

    /**
     * Returns a reference to the registered InOutPlugins
     * 
     * @return the reference to the InOutPlugin plugins
     */
    public Map getInOutPlugins() {
        return inoutPlugins;
    }
}
