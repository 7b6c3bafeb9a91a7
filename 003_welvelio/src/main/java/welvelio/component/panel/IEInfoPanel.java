package welvelio.component.panel;

import welvelio.component.bar.IEInfoButtonsBar;
import welvelio.component.plugin.IEInOutPlugin;
import welvelio.component.plugin.exception.IEInOutPluginException;
import welvelio.component.tree.IETreeNode;
import welvelio.utils.text.IECustomCaret;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Details pane: the HTML description of the selected tree node, with Back, Home and Forward above
 * it. Every node shown goes into the history; Home shows the details of the current node's
 * ontology. History items are tree nodes, or ontology names for ontology details.
 */
public class IEInfoPanel extends JPanel implements PropertyChangeListener {

	private IEInfoButtonsBar buttonsBar = null;
	private JEditorPane htmlPane = null;
	private IEInOutPlugin plugin = null;
	private String ontologyName = null;

	public IEInfoPanel() {
		setLayout(new BorderLayout());
		buttonsBar = new IEInfoButtonsBar();
		buttonsBar.addPropertyChangeListener(IEInfoButtonsBar.LOAD, this);
		add(buttonsBar, BorderLayout.NORTH);

		htmlPane = new JEditorPane("text/html", "");
		htmlPane.setEditable(false);
		htmlPane.setCaret(new IECustomCaret());
		add(new JScrollPane(htmlPane), BorderLayout.CENTER);
	}

	public void setInput(IEInOutPlugin plugin) {
		this.plugin = plugin;
	}

	public String getOntologyName() {
		return ontologyName;
	}

	/**
	 * Shows the details of the ontology element (a tree node) selected in the component.
	 */
	public void updateInfoPanel(Object component, Object ontoElement) {
		IETreeNode node = (IETreeNode) ontoElement;
		String ontology = node.getOntoDescription();
		if (ontology == null)
			return;
		ontologyName = ontology;
		// A new ontology becomes the home, which records it; its own node needs no second entry.
		boolean newHome = !ontology.equals(buttonsBar.getHome());
		if (newHome)
			buttonsBar.setHome(ontology);
		if (!newHome || node.getNodeType() != IETreeNode.ONTOLOGY)
			buttonsBar.updateHistory(node);
		show(node);
	}

	/**
	 * LOAD events of the buttons bar show an earlier item again.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		show(pce.getOldValue());
	}

	private void show(Object item) {
		String html = null;
		if (item instanceof IETreeNode) {
			html = ((IETreeNode) item).getNodeInfo();
		} else if (item instanceof String && plugin != null) {
			try {
				html = plugin.getOntologyInfo((String) item);
			} catch (IEInOutPluginException e) {
				IEErrorPanel.showErrorMessage(e);
			}
		}
		htmlPane.setText(html == null ? "" : html);
		htmlPane.setCaretPosition(0);
	}
}
