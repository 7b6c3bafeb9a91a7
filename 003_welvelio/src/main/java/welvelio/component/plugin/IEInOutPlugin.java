package welvelio.component.plugin;

import welvelio.component.plugin.exception.IEInOutPluginException;

import javax.swing.ImageIcon;

/**
 * abstract class for an plugin that loads/saves ontologies. Every specialized
 * plugin that retrieves or edits can be implemented from this class.
 */
public abstract class IEInOutPlugin implements IEPlugin {

    /** plugin name */
    private String name = null;

    /** plugin type */
    private String type = null;

    /** plugin icon */
    private ImageIcon icon = null;

    /** plugin configurator */
    private IEPluginConfigurator configurator = null;

    /** class overrides toString method to return plugin name */
    public String toString() {
        return name;
    }

    /**
     * Returns the set of ontologies that this plugin can retrieve
     * 
     * @param type The type or extension which we are looking for
     * @return An object model that functions as a tree of ontologies
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getOntologies(String type)
            throws IEInOutPluginException;

    /**
     * Creates a hierarchical structure of the classes in a given ontology
     * 
     * @param ontology The ontology from which we want to retrieve the classes
     * @param slots Every classes slot
     * @return An object model that functions as a tree of classes
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getClasses(String ontology, boolean slots)
            throws IEInOutPluginException;

    /**
     * Creates a hierarchical structure of the slots of an ontology class
     * 
     * @param cls The class that we want to use
     * @param ontology The ontology from which we want to retrieve the classes
     * @return An object model that functions as a tree of slots
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getSlots(String cls, String ontology)
            throws IEInOutPluginException;

    /**
     * Returns the methods of an ontology
     * 
     * @param ontology The ontology from which we want to retrieve the methods
     * @param extended If the retrieval is extended
     * @return An object model that functions as a tree of methods
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getOntologyMethods(String ontology, boolean extended)
            throws IEInOutPluginException;

    /**
     * Returns the tasks of an ontology
     * 
     * @param ontology The ontology from which we want to retrieve the tasks
     * @param extended If the retrieval is extended
     * @return An object model that functions as a tree of tasks
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getOntologyTasks(String ontology, boolean extended)
            throws IEInOutPluginException;

    /**
     * Returns the methods of a task
     * 
     * @param task The task for which we want to retrieve the methods
     * @param ontology The ontology that contains the task
     * @return An object model that functions as a tree of methods
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract Object[] getTaskMethods(String task, String ontology)
            throws IEInOutPluginException;

    /**
     * Returns the information of an ontology
     * 
     * @param ontology The ontology of which the information needs to be
     *        retrieved.
     * @return A String that contains the ontology information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getOntologyInfo(String ontology)
            throws IEInOutPluginException;

    /**
     * Returns the information of a class
     * 
     * @param ontology The ontology which contains the requested class
     * @param cls The class of which the information is needed
     * @return A String that contains the class information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getClassInfo(String ontology, String cls)
            throws IEInOutPluginException;

    /**
     * Returns the information of a slot
     * 
     * @param ontology The ontology which contains the requested slot
     * @param slot The slot of which the information is needed
     * @return A String that contains the class information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getSlotInfo(String ontology, String slot)
            throws IEInOutPluginException;

    /**
     * Returns the information of an item of unknown kind
     * 
     * @param ontology The ontology which contains the requested item
     * @param unknown The item of which the information is needed
     * @return A String that contains the unknown information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getUnknownInfo(String ontology, String unknown)
            throws IEInOutPluginException;

    /**
     * Returns the information of a method
     * 
     * @param ontology The ontology which contains the requested method
     * @param method The method of which the information is needed
     * @return A String that contains the method information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getMethodInfo(String ontology, String method)
            throws IEInOutPluginException;

    /**
     * It returns the information of a task
     * 
     * @param ontology The ontology which contains the requested task
     * @param task The task of which we need the information
     * @return A String that contains the task information
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract String getTaskInfo(String ontology, String task)
            throws IEInOutPluginException;

    /**
     * It formats an instance in order to be stored in the plugin
     * 
     * @param domain The domain in which the instance will be stored
     * @param instance The instance that will be inserted
     * @param content The instance content as a Vector
     */
    public abstract void format(String domain, String instance, Object content);

    /**
     * It prints the formatted instance as a String
     */
    public abstract void print();

    /**
     * it saves the in-out changes in the ontologies
     * 
     * @param target Saves the content of the in-out plugin on the target
     *        location
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract void save(String target) throws IEInOutPluginException;

    /**
     * Stores the content in the server, file etc.
     * 
     * @throws IEInOutPluginException if anything goes wrong
     */
    public abstract void commit() throws IEInOutPluginException;

    /**
     * Returns the plugin's configurator
     * 
     * @return The plugin's configurator
     */
    public IEPluginConfigurator getConfigurator() {
        return configurator;
    }

    /**
     * Returns the plugin's icon
     * 
     * @return The plugin's icon
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Returns the plugin's name
     * 
     * @return The plugin's name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the plugin's type
     * 
     * @return The plugin's type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the plugin's configurator
     * 
     * @param configurator The plugin's configurator
     */
    public void setConfigurator(IEPluginConfigurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Sets the plugin's icon
     * 
     * @param icon The plugin's icon
     */
    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    /**
     * Sets the plugin's name
     * 
     * @param name The plugin's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the plugin's type
     * 
     * @param type The plugin's type
     */
    public void setType(String type) {
        this.type = type;
    }
}
