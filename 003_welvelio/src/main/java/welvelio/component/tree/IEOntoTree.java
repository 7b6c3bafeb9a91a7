package welvelio.component.tree;

import welvelio.component.plugin.IEInOutPlugin;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the ontologies of the kinds chosen with the model flags. Each ontology node gets the item
 * flags before it loads its tasks, methods and classes. A selection is announced as property
 * changes with this tree as source: display_info (old value: the tree, new: the node),
 * ontology_node_selected (new: the ontology's full name) and one of class_node_selected,
 * method_node_selected, task_node_selected or slot_node_selected (new: the node's full name).
 */
public class IEOntoTree extends JTree implements TreeSelectionListener {

	private static final String ROOT_DESCRIPTION = "Knowledge Models";

	private IEInOutPlugin controller = null;
	private DefaultTreeModel model = null;
	private TreePath ontologyPath = null;

	private boolean itemTasksSelected;
	private boolean itemMethodsSelected;
	private boolean itemClassesSelected;
	private boolean itemInheritedSelected;
	private boolean modelTasksSelected;
	private boolean modelPSMsSelected;
	private boolean modelDomainsSelected;
	private boolean modelApplicationsSelected;

	public IEOntoTree(IEInOutPlugin controller) {
		super(new DefaultTreeModel(null));
		this.controller = controller;
		model = (DefaultTreeModel) getModel();
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The nodes have no user object, so they are drawn by their description.
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				IETreeNode node = (IETreeNode) value;
				super.getTreeCellRendererComponent(tree, node.getElemDescription(), sel, expanded,
						leaf, row, hasFocus);
				setToolTipText(node.getToolTipText());
				return this;
			}
		});
		ToolTipManager.sharedInstance().registerComponent(this);
		addTreeSelectionListener(this);
	}

	public void setItemTasksSelected(boolean selected) { itemTasksSelected = selected; }
	public void setItemMethodsSelected(boolean selected) { itemMethodsSelected = selected; }
	public void setItemClassesSelected(boolean selected) { itemClassesSelected = selected; }
	public void setItemInheritedSelected(boolean selected) { itemInheritedSelected = selected; }
	public void setModelTasksSelected(boolean selected) { modelTasksSelected = selected; }
	public void setModelPSMsSelected(boolean selected) { modelPSMsSelected = selected; }
	public void setModelDomainsSelected(boolean selected) { modelDomainsSelected = selected; }
	public void setModelApplicationsSelected(boolean selected) { modelApplicationsSelected = selected; }

	/**
	 * Builds a new root with the model flags; its ontologies are loaded at once and get the item
	 * flags.
	 */
	public void updateTreeRoot() {
		IETreeNode root = new IETreeNode(ROOT_DESCRIPTION, IETreeNode.ROOT, controller);
		root.setModelTasksSelected(modelTasksSelected);
		root.setModelPSMsSelected(modelPSMsSelected);
		root.setModelDomainsSelected(modelDomainsSelected);
		root.setModelApplicationsSelected(modelApplicationsSelected);
		for (int i = 0; i < root.getChildCount(); i++)
			giveItemFlags((IETreeNode) root.getChildAt(i));
		model.setRoot(root);
	}

	public void refreshTreeRoot() {
		updateTreeRoot();
	}

	/**
	 * Gives the ontology nodes the current item flags and drops what they loaded, so that they load
	 * again with them.
	 */
	public void updateTree() {
		IETreeNode root = (IETreeNode) model.getRoot();
		if (root == null)
			return;
		for (int i = 0; i < root.getChildCount(); i++)
			reload((IETreeNode) root.getChildAt(i));
	}

	/**
	 * Reloads the ontology node at tPath and keeps it expanded.
	 */
	public void refreshTreeView(TreePath tPath) {
		if (tPath == null)
			return;
		reload((IETreeNode) tPath.getLastPathComponent());
		expandPath(tPath);
	}

	private void reload(IETreeNode ontology) {
		giveItemFlags(ontology);
		ontology.removeAllChildren();
		ontology.setHasLoaded(false);
		model.nodeStructureChanged(ontology);
	}

	private void giveItemFlags(IETreeNode ontology) {
		ontology.setItemTasksSelected(itemTasksSelected);
		ontology.setItemMethodsSelected(itemMethodsSelected);
		ontology.setItemClassesSelected(itemClassesSelected);
		ontology.setItemInheritedSelected(itemInheritedSelected);
	}

	public void valueChanged(TreeSelectionEvent tse) {
		TreePath path = getSelectionPath();
		if (path == null || path.getPathCount() < 2) {
			ontologyPath = null;
			return;
		}
		// The ontology node is the root's child on the path; the path object is kept while the
		// selection stays in that ontology.
		if (ontologyPath == null || ontologyPath.getLastPathComponent() != path.getPathComponent(1))
			ontologyPath = new TreePath(new Object[] {path.getPathComponent(0), path.getPathComponent(1)});

		IETreeNode node = (IETreeNode) path.getLastPathComponent();
		firePropertyChange("display_info", this, node);
		firePropertyChange("ontology_node_selected", null, node.getOntoDescription());
		switch (node.getNodeType()) {
			case IETreeNode.CLASS:
				firePropertyChange("class_node_selected", null, node.getElemFullDescription());
				break;
			case IETreeNode.METHOD:
				firePropertyChange("method_node_selected", null, node.getElemFullDescription());
				break;
			case IETreeNode.TASK:
				firePropertyChange("task_node_selected", null, node.getElemFullDescription());
				break;
			case IETreeNode.SLOT:
				firePropertyChange("slot_node_selected", null, node.getElemFullDescription());
				break;
			default:
		}
	}

	private IETreeNode selectedNode() {
		TreePath path = getSelectionPath();
		return path == null ? null : (IETreeNode) path.getLastPathComponent();
	}

	public String getCurrentNodeName() {
		IETreeNode node = selectedNode();
		return node == null ? null : node.getElemFullDescription();
	}

	public boolean isOntology() {
		IETreeNode node = selectedNode();
		return node != null && node.getNodeType() == IETreeNode.ONTOLOGY;
	}

	public boolean isTask() {
		IETreeNode node = selectedNode();
		return node != null && node.getNodeType() == IETreeNode.TASK;
	}

	public boolean isMethod() {
		IETreeNode node = selectedNode();
		return node != null && node.getNodeType() == IETreeNode.METHOD;
	}

	public TreePath getOntologyPath() {
		return ontologyPath;
	}
}
