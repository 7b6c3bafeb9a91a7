/*
 * Swing tree node that fills its children lazily from a shared IEInOutPlugin. It builds a
 * hierarchy of ontologies under the root, then classes, methods and tasks under each ontology,
 * then slots under each class. The first getChildCount call runs loadChildren, which picks a
 * plugin query by node type and by the node's selection flags, inserts the results as new nodes
 * and marks the node loaded. Info and ontology lookups walk up to the parent or grandparent to
 * find the owning ontology name. The plugin is static, so it has to be supplied through the
 * three-argument constructor before any node loads or asks for info.
 */
package welvelio.component.tree;

import welvelio.component.panel.IEErrorPanel;
import welvelio.component.plugin.IEInOutPlugin;
import welvelio.component.plugin.exception.IEInOutPluginException;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class IETreeNode
    extends DefaultMutableTreeNode {

    public static final String EMPTY = "";
    public static final String NIL = "nil";
    /**
     * Node kinds stored in nodeType and fixed by the constructors; only SLOT counts as a leaf.
     */
    public static final int ROOT = 0;
    public static final int ONTOLOGY = 1;
    public static final int CLASS = 2;
    public static final int SLOT = 3;
    public static final int METHOD = 4;
    public static final int TASK = 5;
    /**
     * Selectors for toVector that choose which field of each child to collect; their values
     * overlap the node kinds, but the two sets are used in separate comparisons.
     */
    public static final int FULL_DESCRIPTION = 0;
    public static final int DESCRIPTION = 1;
    public static final int PREFIX = 2;
    public static final int VALUE = 3;
    /**
     * One plugin shared by every node; only the three-argument constructor sets it, and a null
     * argument keeps the previous one.
     */
    private static IEInOutPlugin ioPlugin = null;
    /**
     * Per-node filters that loadChildren reads once; nodes built by the populate methods start
     * with all of them false, so a caller must set them on a node before its children are first
     * counted.
     */
    private boolean itemTasksSelected;
    private boolean itemMethodsSelected;
    private boolean itemClassesSelected;
    private boolean itemInheritedSelected;
    private boolean modelTasksSelected;
    private boolean modelPSMsSelected;
    private boolean modelDomainsSelected;
    private boolean modelApplicationsSelected;
    private Argument[] arguments = null;
    /**
     * Full identifier, possibly with a prefix before the last '#'; the description and prefix
     * getters split it at that point.
     */
    private String elemFullDescription = null;
    private String elemValue = null;
    private String toolTipText = null;
    private int nodeType;//node type (@see int values defined above)
    /**
     * Set after a successful load; while it is false, each getChildCount tries to load again.
     */
    private boolean hasLoaded;

    public IETreeNode() {
        super();
    }

    public IETreeNode(Object obj) {
        super(obj);
    }

    public IETreeNode(Object obj, boolean isAllowed) {
        super(obj, isAllowed);
    }

    /**
     * Used for top nodes; it also registers the shared plugin and gives the node an empty value.
     */
    public IETreeNode(String elemFullDescription,
        int nodeType, IEInOutPlugin ioPlugin) {
        super();
        if (ioPlugin != null) {
            IETreeNode.ioPlugin = ioPlugin;
        }
        this.elemFullDescription = elemFullDescription;
        this.elemValue = EMPTY;
        this.nodeType = nodeType;
    }

    public IETreeNode(String elemFullDescription,
        String elemValue, int nodeType) {
        super();
        this.elemFullDescription = elemFullDescription;
        this.elemValue = elemValue;
        this.nodeType = nodeType;
    }

    public IETreeNode(String elemFullDescription,
        String elemValue, String toolTipText, int nodeType) {
        super();
        this.elemFullDescription = elemFullDescription;
        this.elemValue = elemValue;
        this.toolTipText = toolTipText;
        this.nodeType = nodeType;
    }

    /**
     * This check never triggers loading, so non-slot nodes report themselves as non-leaves even
     * when they will turn out to have no children.
     */
    public boolean isLeaf() {
        return (nodeType == SLOT);
    }

    /**
     * Entry point for lazy loading: the first count fills the children through loadChildren, and
     * later counts return the stored number.
     */
    public int getChildCount() {
        if (!hasLoaded) {
            loadChildren();
        }
        return super.getChildCount();
    }

    /**
     * Asks the plugin for a text summary of this node and passes the owning ontology name: the
     * parent's for classes, methods and tasks, and the grandparent's for slots because a slot sits
     * under a class. Root nodes and unknown kinds give null; a plugin failure is shown in the
     * error panel and also gives null.
     */
    public String getNodeInfo() {
        try {
            switch (nodeType) {
                case ONTOLOGY:
                    return ioPlugin.getOntologyInfo(elemFullDescription);
                case CLASS:
                    return ioPlugin.getClassInfo(
                        ( (IETreeNode) this.getParent()).getElemFullDescription(),
                        elemFullDescription);
                case SLOT:
                    return ioPlugin.getSlotInfo(
                        ( (IETreeNode) this.getParent().getParent()).getElemFullDescription(),
                        elemFullDescription);
                case METHOD:
                    return ioPlugin.getMethodInfo(
                        ( (IETreeNode) this.getParent()).getElemFullDescription(),
                        elemFullDescription);
                case TASK:
                    return ioPlugin.getTaskInfo(
                        ( (IETreeNode) this.getParent()).getElemFullDescription(),
                        elemFullDescription);
                default:
                    return null;
            }
        }
        catch (IEInOutPluginException e) {
            IEErrorPanel.showErrorMessage(e);
            return null;
        }
    }

    /**
     * Same walk up the tree as getNodeInfo, but returns the ontology name itself; root and unknown
     * kinds give null.
     */
    public String getOntoDescription() {
        switch (nodeType) {
            case ONTOLOGY:
                return elemFullDescription;
            case CLASS:
                return ( (IETreeNode) this.getParent()).getElemFullDescription();
            case SLOT:
                return ( (IETreeNode) this.getParent().getParent()).
                    getElemFullDescription();
            case METHOD:
                return ( (IETreeNode) this.getParent()).getElemFullDescription();
            case TASK:
                return ( (IETreeNode) this.getParent()).getElemFullDescription();
        }
        return null;
    }

    /**
     * @param includeValue boolean
     * @param what int
     * @return Vector
     */
    public Vector toVector(boolean includeValue, int what) {
        // With includeValue, this node's own value comes first, then one entry per child picked by
        // the what selector; an unknown selector adds nothing for the children. Counting the
        // children here loads them if needed.
        Vector vector = new Vector();
        if (includeValue) {
            vector.add(elemValue);
        }
        for (int i = 0; i < this.getChildCount(); i++) {
            if (what == FULL_DESCRIPTION) {
                vector.add( ( (IETreeNode) this.getChildAt(i)).
                           getElemFullDescription());
            }
            else if (what == DESCRIPTION) {
                vector.add( ( (IETreeNode) this.getChildAt(i)).getElemDescription());
            }
            else if (what == PREFIX) {
                vector.add( ( (IETreeNode) this.getChildAt(i)).getElemPrefix());
            }
            else if (what == VALUE) {
                vector.add( ( (IETreeNode) this.getChildAt(i)).getElemValue());
            }
        }
        return vector;
    }

    public String getElemFullDescription() {
        return elemFullDescription;
    }

    /**
     * Text after the last '#', e.g. 'a#b#c' gives 'c'.
     */
    public String getElemDescription() {
        return createElemDescription(elemFullDescription);
    }

    /**
     * Text before the last '#', e.g. 'a#b#c' gives 'a#b'; a name without '#' gives EMPTY.
     */
    public String getElemPrefix() {
        return createElemPrefix(elemFullDescription);
    }

    public String getElemValue() {
        return elemValue;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public int getNodeType() {
        return nodeType;
    }

    public boolean getHasLoaded() {
        return hasLoaded;
    }

    public void setElemFullDescription(String elemFullDescription) {
        this.elemFullDescription = elemFullDescription;
    }

    public void setElemValue(String elemValue) {
        this.elemValue = elemValue;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Setting true stops the next count from querying the plugin; setting false makes it query
     * again and add to any children already present.
     */
    public void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    /**
     * Chooses the query by node kind; slot, method and task nodes load nothing but are still
     * marked loaded.
     */
    private void loadChildren() {
        // Used only for root nodes: with tasks and domains selected the filter becomes '( Task
        // Domain )', and with nothing selected it becomes '()'.
        String filter = "(";
        try {
            switch (nodeType) {
                case ROOT:
                    if (modelTasksSelected) {
                        filter += " Task ";
                    }
                    if (modelPSMsSelected) {
                        filter += " Method ";
                    }
                    if (modelDomainsSelected) {
                        filter += " Domain ";
                    }
                    if (modelApplicationsSelected) {
                        filter += " Application ";
                    }
                    filter += ")";
                    this.populateRootNode(ioPlugin.getOntologies(filter));
                    break;
                case ONTOLOGY:
                    // Each group is inserted from index 0 and pushes earlier groups down, so the
                    // final order is tasks, then methods, then classes. The inherited flag is
                    // passed negated to each query.
                    if (itemClassesSelected) {
                        this.populateOntoNodeWithClasses(ioPlugin.getClasses(elemFullDescription,
                            !itemInheritedSelected));
                    }
                    if (itemMethodsSelected) {
                        this.populateOntoNodeWithMethods(ioPlugin.getOntologyMethods(elemFullDescription,
                            !itemInheritedSelected), false);
                    }
                    if (itemTasksSelected) {
                        this.populateOntoNodeWithTasks(ioPlugin.getOntologyTasks(elemFullDescription,
                            !itemInheritedSelected));
                    }
                    break;
                case CLASS:
                    // The parent is the ontology node, so the query names both the ontology and
                    // this class.
                    this.populateClassNode( ioPlugin.getSlots( ( (IETreeNode) this.getParent()).getElemFullDescription(),
                        elemFullDescription));
                    break;
                default:
            }
            // Reached only if every plugin call succeeded. Children inserted before a failure
            // are dropped, and the node loads again on the next count.
            hasLoaded = true;
        }
        catch (IEInOutPluginException e) {
            // Removing from the end keeps the remaining indexes valid while the loop runs.
            for (int i = super.getChildCount() - 1; i >= 0; i--)
                remove(i);
            IEErrorPanel.showErrorMessage(e);
        }
    }

    /**
     * Each returned name becomes an ontology node that uses it as both description and value; a
     * null array adds nothing.
     */
    private void populateRootNode(Object[] child) {
        IETreeNode tnRoot = this;
        String elemName;
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                elemName = (String) child[i];
                tnRoot.insert(new IETreeNode(elemName, elemName, ONTOLOGY), i);
            }
        }
    }

    private void populateOntoNodeWithClasses(Object[] child) {
        IETreeNode tnOnto = this;
        String elemName, elemValue;
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                elemName = (String) child[i];
                // The value is the local name with hyphens dropped, e.g. 'onto#my-class' gives
                // 'myclass'.
                elemValue = createElemDescription(elemName).replaceAll("-", "");
                tnOnto.insert(new IETreeNode(elemName, elemValue, CLASS), i);
            }
        }
    }

    private void populateOntoNodeWithMethods(Object[] child,
        boolean populateWithTasks) {
        IETreeNode tnOnto = this;
        String elemName, elemValue;
        int numberOfTasks = 0;
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                elemName = (String) child[i];
                elemValue = createElemDescription(elemName).replaceAll("-", "");
                // Methods take positions from 0, ahead of any classes already inserted.
                tnOnto.insert(new IETreeNode(elemName, elemValue, METHOD), i + numberOfTasks);
            }
        }
    }

    private void populateOntoNodeWithTasks(Object[] child) {
        IETreeNode tnOnto = this;
        String elemName, elemValue;
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                elemName = (String) child[i];
                elemValue = createElemDescription(elemName).replaceAll("-", "");
                tnOnto.insert(new IETreeNode(elemName, elemValue, TASK), i);
            }
        }
    }

    private void populateClassNode(Object[] child) {
        IETreeNode tnChild, tnClass = this;
        StringBuffer sbValue;
        if (child != null) {
            // The prefix comes from this class node's own description, read before the loop
            // variable below hides the field.
            String prefix = createPrefixForSlot(elemFullDescription);
            for (int i = 0; i < child.length; i++) {
                String elemFullDescription = (String) child[i];
                sbValue = new StringBuffer();
                // The slot value joins the class prefix and the slot's local name without hyphens,
                // e.g. class 'onto#my-class' and slot 'onto#has-name' give 'mc_hasname'.
                sbValue.append(prefix).append("_").append(createElemDescription(
                    elemFullDescription).replaceAll("-", ""));
                tnChild = new IETreeNode(elemFullDescription,
                                         sbValue.toString(), SLOT);
                tnClass.insert(tnChild, i);
            }
        }
    }

    private void populateTaskNode(Object[] child) {
        IETreeNode tnTask = this;
        StringBuffer sbValue;
        String elemName, elemValue;
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                String data = (String) child[i];
                elemName = data.substring(0, data.indexOf(" "));
                elemValue = data.substring(data.indexOf(" "), data.length());
                sbValue = new StringBuffer();
                sbValue.append(createElemDescription(elemName).replaceAll("-", ""));
                tnTask.insert(new IETreeNode(elemName, sbValue.toString(), elemValue,
                    METHOD), i);
            }
        }
    }

    /**
     * @param slotDescription String
     * @return String
     */
    private String createPrefixForSlot(String slotDescription) {
        // The search starts at 1 because the character at index 0 is already taken as the first
        // letter.
        int foundAt = 1;
        StringBuffer sbPrefix = new StringBuffer();
        String description = this.createElemDescription(slotDescription);
        // Collects the first character plus the one after each hyphen, or after each underscore
        // when there is no hyphen, e.g. 'my-big-class' gives 'mbc' and 'has_name' gives 'hn'.
        sbPrefix.append(description.charAt(0));
            if (description.indexOf("-") != -1) {
                while ( (foundAt = description.indexOf("-",
                    foundAt)) > 0) {
                    // Stepping past the separator both points at the letter to take and makes the
                    // next search start beyond it.
                    foundAt++;
                    sbPrefix.append(description.charAt(foundAt));
                }
            }
            else if (description.indexOf("_") != -1) {
                while ( (foundAt = description.indexOf("_",
                    foundAt)) > 0) {
                    foundAt++;
                    sbPrefix.append(description.charAt(foundAt));
                }
            }
        return sbPrefix.toString();
    }

    /**
     * @param value String
     * @return String
     */
    private String createElemDescription(String value) {
        return (value.indexOf('#') != -1) ?
            value.substring(value.lastIndexOf('#') + 1) :
            value;
    }

    /**
     * @param value String
     * @return String
     */
    private String createElemPrefix(String value) {
        return (value.indexOf('#') != -1) ?
            value.substring(0, value.lastIndexOf('#')):
            EMPTY;
    }

    public void setItemTasksSelected(boolean itemTasksSelected) {
        this.itemTasksSelected = itemTasksSelected;
    }

    public void setItemMethodsSelected(boolean itemMethodsSelected) {
        this.itemMethodsSelected = itemMethodsSelected;
    }

    public void setItemClassesSelected(boolean itemClassesSelected) {
        this.itemClassesSelected = itemClassesSelected;
    }

    public void setItemInheritedSelected(boolean itemInheritedSelected) {
        this.itemInheritedSelected = itemInheritedSelected;
    }

    public void setModelTasksSelected(boolean modelTasksSelected) {
        this.modelTasksSelected = modelTasksSelected;
    }

    public void setModelPSMsSelected(boolean modelPSMsSelected) {
        this.modelPSMsSelected = modelPSMsSelected;
    }

    public void setModelDomainsSelected(boolean modelDomainsSelected) {
        this.modelDomainsSelected = modelDomainsSelected;
    }

    public void setModelApplicationsSelected(boolean modelApplicationsSelected) {
        this.modelApplicationsSelected = modelApplicationsSelected;
    }

    /**
     * Holder for a name, type and value string; the shorter constructors leave the missing parts
     * null.
     */
    class Argument {
        private String argName = null;
        private String argType = null;
        private String argValue = null;

        Argument() {
        }

        Argument(String argName) {
            this(argName, null, null);
        }

        Argument(String argName, String argType) {
            this(argName, argType, null);
        }

        Argument(String argName, String argType, String argValue) {
            this.argName = argName;
            this.argType = argType;
            this.argValue = argValue;
        }

        public String getArgName() {
            return argName;
        }

        public String getArgType() {
            return argType;
        }

        public String getArgValue() {
            return argValue;
        }

        public void setArgName(String argName) {
            this.argName = argName;
        }

        public void setArgType(String argType) {
            this.argType = argType;
        }

        public void setArgValue(String argValue) {
            this.argValue = argValue;
        }
    }
}
