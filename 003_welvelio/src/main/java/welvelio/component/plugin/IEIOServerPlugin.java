package welvelio.component.plugin;

import welvelio.component.plugin.exception.IEInOutPluginException;

/**
 * abstract class for a plugin that uses a server for retrieving/saving
 * ontologies.
 */
public abstract class IEIOServerPlugin extends IEInOutPlugin {

    /** extension that this plugin handles */
    private String extension = null;
    /** server hostname */
    private String server = null;
    /** port number */
    private int port = 0;

    /**
     * Initializes the connection to a server with the current IP and port
     * 
     * @param server The hostname
     * @param port The port number
     * @throws IEInOutPluginException if anything fails.
     */
    public abstract void initializeServer(String server, int port)
            throws IEInOutPluginException;

    /**
     * Logs the current user into the server
     * 
     * @param login The user ID
     * @param password The password
     * @return The server's login response
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String logIntoServer(String login, String password)
            throws IEInOutPluginException;

    /**
     * Returns the extension that this plugin handles
     * 
     * @return The extension that this plugin handles
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Returns the hostname of the server that this plugin connects to
     * 
     * @return The hostname of the server that this plugin connects to
     */
    public String getServer() {
        return server;
    }

    /**
     * Returns the port number
     * 
     * @return the port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the extension that this plugin handles
     * 
     * @param extension The extension that this plugin handles
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Sets the hostname of the server that this plugin connects to
     * 
     * @param server The hostname of the server that this plugin connects to
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Sets the port number
     * 
     * @param port The port number
     */
    public void setPort(int port) {
        this.port = port;
    }
}
