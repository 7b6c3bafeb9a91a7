/*
 * Shows a modeless "New Task" dialog for defining a task description and saving it to an IRS
 * server. The constructor reads the server host and port from the first plug-in in the map and
 * places a TaskPanel for the ontology above Save/Cancel buttons. On Save, doOk collects the
 * input-role rows and the output role from the panel's components into TaskRole objects and builds
 * a TaskDescription. It sends that description with the ontology name, shows the server reply and
 * hides the dialog. After a successful save the ontology tree is refreshed only if the caller
 * registered the current path through setCacheOntology.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;
import kmi.irs.irsServer.TaskDescription;
import kmi.irs.irsServer.TaskRole;

public class IETaskDescriptionDialog extends JDialog implements PropertyChangeListener {
  private static final String os = System.getProperty("os.name");
  private static final String[] bNames = {"Save", "Cancel"};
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
  private TaskPanel taskPanel;
  private String username;
  private String password;
  private String server;
  private String port;
  private TreePath cacheOntology = null;
  private IEOntoPanel ontoPane;

  /**
   * The dialog is shown before the constructor returns; setCacheOntology can therefore only be
   * called after it is already visible.
   */
  public IETaskDescriptionDialog(String ontologyName, String username,
                  String password, JFrame parent, Map inout, IEOntoPanel ontoPane) {
    super(parent, "New Task", false);
    inoutPlugins = inout;
    this.ontoPane = ontoPane;
    // Only the first map entry is read; an empty map throws NoSuchElementException, and a
    // non-server plug-in fails the casts below.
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

    taskPanel = new TaskPanel(ontologyName);
    subPane.add(taskPanel, BorderLayout.CENTER);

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
    setVisible(true);
  }

  public void propertyChange(PropertyChangeEvent evt){
    java.lang.Object src = evt.getSource();
    String prop = evt.getPropertyName();
    if(src instanceof IEButtonsPanel){
      // test if Save is pushed
      if(prop.equals(bNames[0]))
        doOk();
        // check if Cancel is pushed
      else if(prop.equals(bNames[1]))
        doCloseDialog();
    }
  }

  /**
   * Builds and saves the task description. Failures while reading components, building the
   * description or calling the server all land in the catch blocks, which leave the dialog open
   * and okExit unchanged.
   */
  private void doOk(){
    try{
    	ArrayList inRoles = new ArrayList();
    	JPanel roles;
    	JTextField label;
      	JTextField inID;
      	JComboBox type;
    	// Each element is expected to be a JPanel representing one input-role row.
    	Iterator rolesIter = taskPanel.getInputRoles().iterator();
    	while (rolesIter.hasNext()) {
    		roles = (JPanel) rolesIter.next();
			// In each row, children 1, 3 and 5 are taken as the label field, the id field and the
			// type combo box; a different layout fails with ClassCastException or an index error,
			// which is reported by the generic catch.
			label = (JTextField) roles.getComponent(1);
      		inID = (JTextField) roles.getComponent(3);
      		type = (JComboBox) roles.getComponent(5);
      		// The first row with a blank or whitespace-only label ends the loop, so later rows are
      		// ignored even if filled. For example, labels "a", "", "c" yield only the role "a".
      		if (label.getText()!=null && !label.getText().trim().equals("")) {
	      		inRoles.add(new TaskRole(label.getText(), inID.getText(), (String) type.getSelectedItem()));
      		} else {
	      		break;
      		}
    	}
      	// The output role is read from the same child positions, but without the blank check, so
      	// an empty output label is still sent.
      	JPanel outPanel = taskPanel.getOutputRole();
      	JTextField outLabel = (JTextField) outPanel.getComponent(1);
      	JTextField outID = (JTextField) outPanel.getComponent(3);
      	JComboBox outType = (JComboBox) outPanel.getComponent(5);
      	TaskRole outRole = new TaskRole(outLabel.getText(), outID.getText(), (String) outType.getSelectedItem());
      	// Name, parent, precondition and goal are passed to TaskDescription exactly as the panel
      	// returns them.
      	TaskDescription taskDesc = new TaskDescription(taskPanel.getTaskName(),
                                                      taskPanel.getTaskParent(),
      	                                                inRoles, outRole,
                                                      taskPanel.getTaskPreCondition(),
                                                      taskPanel.getTaskGoal());
      	// The server connection is created only after the description has been assembled, so a
      	// malformed form fails before any server contact.
      	IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap",
                                    username, password);

     // The ontology name is read back from the panel at save time, and the server's reply is shown
     // as the message.
     JOptionPane.showMessageDialog(null, irs.saveTaskDescription(taskDesc, taskPanel.getOntologyName()));
    } catch (IRSServerException ex) {
    	JOptionPane.showMessageDialog(null, ex.getMessage());
    	return;
	} catch (Exception ex1) {
		IEErrorPanel.showErrorMessage(ex1);
		return;
	}
    okExit = true;
    setVisible(false);
    // Reference comparison: the tree refreshes only if the panel still holds the exact TreePath
    // object passed to setCacheOntology.
    if (ontoPane.getOntologyPath() == cacheOntology) {
   		ontoPane.refreshTreeView(cacheOntology);
    }
    // Cleared so that each save needs a fresh registration to trigger a refresh.
    cacheOntology = null;
  }

  final void doCloseDialog(){
    okExit = false;
    selectedPlugin = null;
    setVisible(false);
  }

  private void doSetFocusOnButton(){
    bPane.setFocusOnFirstButton();
  }

  /** gets the selected Plugin*/
  public IEInOutPlugin getSelectedPlugin(){
    return selectedPlugin;
  }

  /** returns true if Save has succeeded*/
  public boolean okExitStatus(){
    return okExit;
  }
  /**
   * Registers the path compared in doOk after a successful save.
   */
  public void setCacheOntology(TreePath node) {
  	cacheOntology = node;
  }

  public TreePath getCacheOntology() {
  	return cacheOntology;
  }
}
