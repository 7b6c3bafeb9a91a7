/*
 * Shows a modeless dialog that deletes a named task description from an ontology on an IRS server.
 * The constructor takes the server host and port from the first plug-in in the supplied map,
 * prefills the delete panel with the task name, and always shows the dialog. Delete sends the
 * request and, on success, hides the dialog and may refresh the ontology tree in the given
 * IEOntoPanel. Cancel or closing the window only hides it. For the tree refresh to happen, the
 * caller must store the current ontology path with setCacheOntology before the user presses
 * Delete.
 */
package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.component.panel.IEErrorPanel;
import welvelio.component.panel.IEOntoPanel;
import welvelio.component.panel.IESlotsPanel;
import welvelio.component.plugin.IEIOServerPlugin;
import welvelio.component.plugin.IEInOutPlugin;
import welvelio.utils.IEUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;

public class IETaskDeleteDialog extends JDialog implements PropertyChangeListener {
  private static final String[] bNames = {"Delete", "Cancel"};
  private ButtonGroup group = null;
  private IESlotsPanel sPane = null;
  private IEButtonsPanel bPane = null;
  private JPanel pane = null;
  private JPanel subPane = null;
  private JButton butt = null;
  private Map inoutPlugins = null;
  private IEInOutPlugin selectedPlugin = null;
  private String selected = null;
  private boolean okExit = false;
  private DeletePanel deletePanel;
  private String username;
  private String password;
  private String server;
  private String port;
  /**
   * The task name passed in, used only to prefill the delete panel's node name.
   */
  private String task;
  /**
   * Tree path the caller registers; after a successful delete it decides whether the ontology tree
   * is refreshed, and it is cleared afterwards.
   */
  private TreePath cacheOntology = null;
  private IEOntoPanel ontoPane;

  public IETaskDeleteDialog(String task, String ontologyName, String username,
                  String password, JFrame parent, Map inout, IEOntoPanel ontoPane) {
    super(parent, "Delete Task", false);
    this.task = task;
    this.ontoPane = ontoPane;
    inoutPlugins = inout;

    // Only the first map entry is read, so an empty map throws NoSuchElementException here.
    IEInOutPlugin plugin = (IEInOutPlugin) (inoutPlugins.get(((Map.Entry) inoutPlugins.entrySet().iterator()
           .next()).getKey()));
    server = ((IEIOServerPlugin) plugin).getServer();
    port = "" + ((IEIOServerPlugin) plugin).getPort();
    this.username = username;
    this.password = password;
    GridBagLayout  gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pane = new JPanel();
    pane.setLayout(gridbag);

    group = new ButtonGroup();

    subPane = new JPanel();
    subPane.setLayout(new BorderLayout(0,0));

    // The panel holds the ontology and node names; doDeleteDialog reads both back from it, so
    // edits the user makes in the panel are what gets sent.
    deletePanel = new DeletePanel(ontologyName);
    deletePanel.setNodeName(this.task);
    subPane.add(deletePanel, BorderLayout.CENTER);

    JScrollPane scPane = new JScrollPane(subPane);
    gridbag.setConstraints(scPane, c);
    pane.add(scPane);

    IEUtils.buildConstraints(c, 0, 3, 1, 1, 0, 10);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;

    bPane = new IEButtonsPanel(bNames);
    bPane.addPropertyChangeListener(this);
    gridbag.setConstraints(bPane, c);
    pane.add(bPane);

    getContentPane().add(pane);
    // add Window Listener
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        doCloseDialog();
      }
    });

    pack();
    setLocationRelativeTo(parent);
    setResizable(true);
    // Unlike the publish dialog, this one is shown without any server check beforehand.
    setVisible(true);
  }

  /**
   * Button presses arrive as property changes named after the button labels; Delete is index 0 and
   * Cancel is index 1.
   */
  public void propertyChange(PropertyChangeEvent evt){
    java.lang.Object src = evt.getSource();
    String prop = evt.getPropertyName();
    if(src instanceof IEButtonsPanel){
      // test if Delete is pushed
      if(prop.equals(bNames[0]))
        doDeleteDialog();
      // check if Cancel is pushed
      else if(prop.equals(bNames[1]))
        doCloseDialog();
    }
  }

  final void doCloseDialog(){
    okExit = false;
    selectedPlugin = null;
    setVisible(false);
  }

  /**
   * Performs the delete request and shows the server's reply. On any exception it reports the
   * error and returns with the dialog still visible and okExit unchanged.
   */
  private void doDeleteDialog(){
    try{
    	IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap",
                                    username, password);

     JOptionPane.showMessageDialog(null, irs.deleteTaskDescription(
     	                          deletePanel.getNodeName(), deletePanel.getOntologyName()));
    } catch (IRSServerException ex) {
    	JOptionPane.showMessageDialog(null, ex.getMessage());
    	return;
	} catch (Exception ex1) {
		IEErrorPanel.showErrorMessage(ex1);
		return;
	}
    okExit = true;
    setVisible(false);
    // This is a reference comparison, so the tree refreshes only when the panel currently holds
    // the very TreePath object passed to setCacheOntology.
    if (ontoPane.getOntologyPath() == cacheOntology) {
   		ontoPane.refreshTreeView(cacheOntology);
    }
    // Cleared so that a later delete refreshes only if a path is registered again.
    cacheOntology = null;
  }

  private void doSetFocusOnButton(){
    bPane.setFocusOnFirstButton();
  }

  /** gets the selected Plugin*/
  public IEInOutPlugin getSelectedPlugin(){
    return selectedPlugin;
  }

  /** returns the exit status of the dialog*/
  public boolean okExitStatus(){
    return okExit;
  }
  /**
   * Must be called before Delete is pressed for the tree refresh after deletion to take effect.
   */
  public void setCacheOntology(TreePath node) {
  	cacheOntology = node;
  }

  public TreePath getCacheOntology() {
  	return cacheOntology;
  }
}
