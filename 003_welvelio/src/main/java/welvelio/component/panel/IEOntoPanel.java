/*
 * Assembles an ontology browser: a toggle bar on top, and a vertical split with a labelled
 * ontology tree above a details pane. The panel registers itself as property-change listener on
 * the bar and the tree. propertyChange routes each event by its source and property name, either
 * into the tree's display filters followed by a tree refresh, or into the details pane and the
 * tree label. Package callers switch model kinds on and off through the doShow methods, which
 * rebuild the tree root. Menu cleanup runs when the panel leaves its container hierarchy, using
 * the menu site passed in or the one found among its ancestors.
 */
package welvelio.component.panel;

import welvelio.component.bar.IEOntoBar;
import welvelio.component.menu.IEMenuSite;
import welvelio.component.plugin.IEInOutPlugin;
import welvelio.component.tree.IEOntoTree;
import welvelio.utils.IEUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.tree.TreePath;

public class IEOntoPanel extends JPanel implements PropertyChangeListener {

	// labels name
	private static final String LBL_ONTOLOGIES = "Ontologies:";

	// main components of this panel
	private PropertyChangeSupport pcs;
	private IEOntoBar bar = null;
	private IEOntoTree tree = null;
	private IEMenuSite menusite = null;
	private IEInfoPanel iPane = null;

	// components which can be updated
	private JLabel treeLabel = null;

	// getter
	public String getOntologyName() {
		// The getters guard against a tree or details pane not yet created, answering null or
		// false instead of throwing; once the constructor has assigned them, they forward straight
		// to those components.
		if (iPane == null)
			return null;
		return iPane.getOntologyName();
	}
	public TreePath getOntologyPath() {
		if (tree == null)
			return null;
		return tree.getOntologyPath();
	}
	public String getNodeName() {
		if (tree == null)
			return null;
		return tree.getCurrentNodeName();
	}
	public boolean isOntology() {
		if (tree == null)
			return false;
		return tree.isOntology();
	}
	public boolean isTask() {
		if (tree == null)
			return false;
		return tree.isTask();
	}
	public boolean isMethod() {
		if (tree == null)
			return false;
		return tree.isMethod();
	}

	/**
	 * Builds the ontology bar, the ontology tree and the details pane.
	 */
    public IEOntoPanel(IEInOutPlugin controller, IEMenuSite menu) {
        super();
        //create menu
        menusite = menu;

        // create pcs
        pcs = new PropertyChangeSupport(this);

        // create the ontology bar
		bar = new IEOntoBar();
		bar.addPropertyChangeListener(this);

		// init InfoPane
		iPane = new IEInfoPanel();
        iPane.setInput(controller);

        setLayout(new BorderLayout());

        // Create the specific panel for ontologies (on the top of the SplitPane)
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        treeLabel = new JLabel(LBL_ONTOLOGIES);
        leftPanel.add(treeLabel,BorderLayout.NORTH);
        // The tree gets the same controller as the details pane, and this panel is registered as
        // its listener before any filter is set on it.
        tree = new IEOntoTree(controller);
        tree.addPropertyChangeListener(this);
		// Initial item filters show tasks and methods and hide classes/slots and inherited items;
		// the bar's toggles later overwrite each of these through the doDisplay methods.
		tree.setItemTasksSelected(true);
		tree.setItemMethodsSelected(true);
		tree.setItemClassesSelected(false);
		tree.setItemInheritedSelected(false);

		// All four model kinds start visible; updateTreeRoot runs once, after every setter, so the
		// root is built from the complete filter set.
		tree.setModelTasksSelected(true);
		tree.setModelPSMsSelected(true);
		tree.setModelDomainsSelected(true);
		tree.setModelApplicationsSelected(true);
		tree.updateTreeRoot();

        // add this Tree to a ScrollPane
        JScrollPane treeScrollPane = new JScrollPane(tree);
        leftPanel.add(treeScrollPane, BorderLayout.CENTER);

        // Create the specific panel for details (on the bottom of the SplitPane)
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(new JLabel("Details:"), BorderLayout.NORTH);
		rightPanel.add(iPane, BorderLayout.CENTER);

		// create the OntoBar
		JPanel panelOntoBar = new JPanel();
		panelOntoBar.setLayout(new GridLayout(1,1));
        panelOntoBar.add(bar);
        panelOntoBar.addPropertyChangeListener(this);
        add(panelOntoBar, BorderLayout.NORTH);

		// create the JSplitPane
		JSplitPane ontoPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, rightPanel);
        // The divider starts 350 pixels from the top, giving the tree most of the initial height,
        // and the one-touch arrows let the user collapse either side.
        ontoPane.setDividerLocation(350);
        ontoPane.setOneTouchExpandable(true);
        IEUtils.buildDimension(ontoPane, 200, 400, 250, 500, 300, 600);

		add(ontoPane, BorderLayout.CENTER);

		// When no menu site was passed in, the enclosing IEMenuSite is looked up once the panel
		// joins a hierarchy; getAncestorOfClass returns null if there is none, which removeMenu
		// tolerates.
		this.addAncestorListener(new AncestorListener() {
			  public void ancestorAdded(AncestorEvent ae) {
			  	if (menusite == null)
					menusite = (IEMenuSite) SwingUtilities.getAncestorOfClass(IEMenuSite.class, IEOntoPanel.this);
			  }
			  // On removal the lookup is tried again if the site is still unset, and then this
			  // panel's menus are taken off that site.
			  public void ancestorRemoved(AncestorEvent ae) {
			  	if (menusite == null)
					menusite = (IEMenuSite) SwingUtilities.getAncestorOfClass(IEMenuSite.class, IEOntoPanel.this);
				removeMenu();
			  }
			  public void ancestorMoved(AncestorEvent ae) {
		  	  }
		  }
      );

	}

	// Listeners
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		// Listeners registered here go to this panel's own PropertyChangeSupport, not to the
		// support that JComponent keeps for Swing's bound properties.
		pcs.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	public void propertyChange(final PropertyChangeEvent pce) {

		Object caller = pce.getSource();
		String name = pce.getPropertyName();

		// Tree events carry the selected item in the new value; property names not matched below
		// are ignored, as are events from any other source.
		if (caller instanceof IEOntoTree) {

			// For "display_info" the old value carries the component and the new value the
			// ontology element, and both are handed unchanged to the details pane.
			if (name.equals("display_info"))
				doDisplayInfo(pce.getOldValue(),
							  pce.getNewValue());
			else if (name.equals("ontology_node_selected"))
				doOntologySelected(pce.getNewValue());
			else if (name.equals("class_node_selected"))
				doClassSelected(pce.getNewValue());
			else if (name.equals("method_node_selected"))
				doMethodSelected(pce.getNewValue());
			else if (name.equals("task_node_selected"))
				doTaskSelected(pce.getNewValue());
			else if (name.equals("slot_node_selected"))
				doSlotSelected(pce.getNewValue());

		} else if (caller instanceof IEOntoBar) {

			// The bar reports each toggle under its displayed label, one of its ITEM_ names.
			if (name.equals(IEOntoBar.ITEM_METHODS))
				doDisplayMethods();
			else if (name.equals(IEOntoBar.ITEM_TASKS))
				doDisplayTasks();
			else if (name.equals(IEOntoBar.ITEM_CLASSES_AND_SLOTS))
				doDisplayClassesAndSlots();
			else if (name.equals(IEOntoBar.ITEM_INHERITED))
				doDisplayInherited();

		}
	}

	// Internal Event Handlers
	private void doDisplayInfo(Object component, Object ontoElement) {
		iPane.updateInfoPanel(component, ontoElement);
	}

	/**
	 * Each bar toggle copies the bar's current checked state into the matching item filter and
	 * calls updateTree, whereas the model switches below call updateTreeRoot.
	 */
	private void doDisplayTasks() {
		tree.setItemTasksSelected(bar.isItemTasksSelected());
		tree.updateTree();
	}

	private void doDisplayMethods() {
		tree.setItemMethodsSelected(bar.isItemMethodsSelected());
		tree.updateTree();
	}

	/**
	 * Package-private switch for one model kind; each call rebuilds the tree root straight away,
	 * so changing several kinds costs one rebuild per call.
	 */
	void doShowTasks(boolean show) {
		tree.setModelTasksSelected(show);
		tree.updateTreeRoot();
	}

	void doShowPSMs(boolean show) {
		tree.setModelPSMsSelected(show);
		tree.updateTreeRoot();
	}

	void doShowDomains(boolean show) {
		tree.setModelDomainsSelected(show);
		tree.updateTreeRoot();
	}

	void doShowApplications(boolean show) {
		tree.setModelApplicationsSelected(show);
		tree.updateTreeRoot();
	}

	private void doDisplayClassesAndSlots() {
		tree.setItemClassesSelected(bar.isItemClassesSelected());
		tree.updateTree();
	}

	private void doDisplayInherited() {
		tree.setItemInheritedSelected(bar.isItemInheritedSelected());
		tree.updateTree();
	}

	private void doOntologySelected(Object ont) {
		// The ontology value must be a String, otherwise the cast throws ClassCastException.
		updateTreeLabel((String)ont);
	}

	private void doClassSelected(Object cls) {
	}

	private void doMethodSelected(Object method) {
	}

	private void doTaskSelected(Object task) {
	}

	private void doSlotSelected(Object slot) {
	}

	/**
	 * Refresh requests are forwarded to the tree and silently dropped while it does not exist.
	 */
	public void refreshTreeView(final TreePath tPath) {
		if (tree == null) return;
		tree.refreshTreeView(tPath);
	}

	public void refreshTreeRoot() {
		if (tree == null) return;
		tree.refreshTreeRoot();
	}

	// Firing PropertyChangeEvent utility
	private void firePCSEvent(String pcEventName,
							  Object oldValue,
							  Object newValue) {

		pcs.firePropertyChange(new PropertyChangeEvent(this,
													   pcEventName,
													   oldValue,
													   newValue));
	}

	// Utility to update ontology selection
	private void updateTreeLabel(String oName) {
		// The label wraps the local name in brackets, so a local name of "Pizza" gives "Ontology:
		// [Pizza]".
		StringBuffer buf = new StringBuffer("Ontology: [");
		buf.append(IEUtils.localName(oName)).append("]");
		treeLabel.setText(buf.toString());
	}

	/**
	 * Also called from ancestorRemoved; it does nothing while no menu site is known.
	 */
	public void removeMenu(){
		if (menusite != null)
			menusite.remove_my_menus(this);
	}
}
