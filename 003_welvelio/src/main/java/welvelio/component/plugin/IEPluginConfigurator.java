package welvelio.component.plugin;

import javax.swing.JPanel;

/**
 * Configurator of IEPlugin derivative instances
 */
public abstract class IEPluginConfigurator extends JPanel {

    /**
     * Applies settings made on the plugin
     */
    public abstract void applySettings();

    /**
     * Applies the default settings of the plugin
     */
    public abstract void applyDefaultSettings();

    /**
     * Discards the settings that were made on the plugin
     */
    public abstract void discardSettings();

    /**
     * Shows the settings created on the plugins using the configurator
     */
    public abstract void showSettings();
}
