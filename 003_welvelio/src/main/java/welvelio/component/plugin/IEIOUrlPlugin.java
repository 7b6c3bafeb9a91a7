package welvelio.component.plugin;

import welvelio.component.plugin.exception.IEInOutPluginException;

/**
 * abstract class for a plugin that uses an URL for retrieving/saving ontologies
 */
public abstract class IEIOUrlPlugin extends IEInOutPlugin {

    private String[] extensions = null;
    private String description = null;
    private String ontologyUrl = null;

    /**
     * Initializes the URL
     * 
     * @param targetUrl The target URL
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract void initializeUrl(String targetUrl)
            throws IEInOutPluginException;

    /**
     * Returns the extensions that this plugin handles
     * 
     * @return The extensions that this plugin handles
     */
    public String[] getExtensions() {
        return extensions;
    }

    /**
     * Returns the description of the plugin
     * 
     * @return The description of the plugin
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the ontology URL
     * 
     * @return The ontology URL
     */
    public String getOntologyUrl() {
        return ontologyUrl;
    }

    /**
     * Sets the extension that this plugin must handle
     * 
     * @param extensions The extension that this plugin must handle
     */
    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    /**
     * Sets the description of the plugin
     * 
     * @param description The description of the plugin
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the ontology URL
     * 
     * @param ontologyUrl The ontology URL
     */
    public void setOntologyUrl(String ontologyUrl) {
        this.ontologyUrl = ontologyUrl;
    }
}
