package welvelio.component.plugin;

import javax.swing.ImageIcon;

/**
 * The interface of a IEPlugin
 */
public interface IEPlugin {
    /**
     * Returns the plugin's configurator
     * 
     * @return The plugin's configurator
     */
    public IEPluginConfigurator getConfigurator();

    /**
     * Returns the plugin's icon
     * 
     * @return The plugin's icon
     */
    public ImageIcon getIcon();

    /**
     * Returns the plugin's name
     * 
     * @return The plugin's name
     */
    public String getName();

    /**
     * Returns the plugin's type
     * 
     * @return The plugin's type
     */
    public String getType();

    /**
     * Sets the plugin's configurator
     * 
     * @param configurator The plugin's configurator
     */
    public void setConfigurator(IEPluginConfigurator configurator);

    /**
     * Sets the plugin's icon
     * 
     * @param icon The plugin's icon
     */
    public void setIcon(ImageIcon icon);

    /**
     * Sets the plugin's name
     * 
     * @param name The plugin's name
     */
    public void setName(String name);

    /**
     * Sets the plugin's type
     * 
     * @param type The plugin's type
     */
    public void setType(String type);

}
