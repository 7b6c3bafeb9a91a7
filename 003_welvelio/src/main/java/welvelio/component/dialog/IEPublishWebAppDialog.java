/*
 * Shows a modeless dialog for publishing a web application for a given PSM through an IRS server.
 * The constructor reads the server host and port from the first plug-in in the supplied map and
 * builds the form and the Publish/Cancel button panel. It shows the dialog only if the form's URL
 * field could be filled. A button press arrives as a property change and is routed to a publish
 * step or to a close step. Both steps hide the dialog and record in okExit whether publishing
 * succeeded, so callers should read okExitStatus only after the dialog has been hidden.
 */
package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.component.panel.IEErrorPanel;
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

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;

public class IEPublishWebAppDialog extends JDialog implements PropertyChangeListener {
  private static final String os = System.getProperty("os.name");
  /**
   * The index order matters: propertyChange treats index 0 as Publish and index 1 as Cancel.
   */
  private static final String[] bNames = {"Publish", "Cancel"};
  private ButtonGroup group = null;
  private IESlotsPanel sPane = null;
  private IEButtonsPanel bPane = null;
  private JPanel pane = null;
  private JPanel subPane = null;
  private JButton butt = null;
  private Map inoutPlugins = null;
  private IEInOutPlugin selectedPlugin = null;
  private String selected = null;
  /**
   * Set to true only after the server call in doOk returns without an exception; reset to false on
   * every cancel or window close.
   */
  private boolean okExit = false;
  private PublishWebAppPanel publishWebAppPanel;
  private String username;
  private String password;
  private String server;
  private String port;

  public IEPublishWebAppDialog(String psmName, String psmOntology, String username,
                  String password, JFrame parent, Map inout){
    // The false argument makes the dialog modeless, so the constructor returns without waiting for
    // the user.
    super(parent, "Publish Web Application", false);
    inoutPlugins = inout;
    // Only the map's first entry is used, so an empty map throws NoSuchElementException here. A
    // first plug-in that is not an IEIOServerPlugin fails on the casts below.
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

    publishWebAppPanel = new PublishWebAppPanel(psmName, psmOntology);
    subPane.add(publishWebAppPanel, BorderLayout.CENTER);
    // This runs before the dialog is packed, and its result decides whether the dialog is ever
    // shown.
    boolean visible = populatePublishWebAppPanel(psmName, psmOntology);

    JScrollPane scPane = new JScrollPane(subPane);
    gridbag.setConstraints(scPane, c);
    pane.add(scPane);

    // The button panel gets its own constraints and keeps its natural size, centred, while the
    // scroll pane used the default constraints above.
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
        // Closing the window has the same effect as Cancel, so okExit is false afterwards.
        doCloseDialog();
      }
    });

    pack();
    setLocationRelativeTo(parent);
    setResizable(true);
    // If filling the form failed, the dialog is still built but stays hidden, and okExitStatus
    // reports false.
    if (visible){
        setVisible(true);
    }
  }

  /**
   * The button panel signals a press by firing a property change named after the button's label,
   * which is matched against bNames. Events from other sources, or with other names, are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt){
    java.lang.Object src = evt.getSource();
    String prop = evt.getPropertyName();
    if(src instanceof IEButtonsPanel){
      // test if Publish is pushed
      if(prop.equals(bNames[0]))
        doOk();
        // check if Cancel is pushed
      else if(prop.equals(bNames[1]))
        doCloseDialog();
    }
  }

  /**
   * Returns true once the URL field is set. Any failure is reported to the user in a message box
   * and makes the method return false.
   */
  private boolean populatePublishWebAppPanel(String psmName, String psmOntology) {
  	boolean success;
  	try {
  		IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap",
      								  username, password);
  		// no entry point is looked up, so the URL field starts with the bare scheme
  		String entryPoint = "";
  		if (entryPoint != null && !entryPoint.equals("")){
	  				publishWebAppPanel.setWebAppURL(entryPoint);
  		} else {
  			publishWebAppPanel.setWebAppURL("http://");
  		}
  		success = true;
  	} catch (IRSServerException ex) {
  		JOptionPane.showMessageDialog(null,
        		                          ex.getMessage());
        success = false;
	} catch (Exception ex1) {
		IEErrorPanel.showErrorMessage(ex1);
		success = false;
	}
	return success;
  }
  /**
   * Reads the PSM name, ontology, URL and query variables from the panel at click time and sends
   * them to the server.
   */
  private void doOk(){
    try{
    	IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap",
                                    username, password);

 		// The server's reply to the publish request is shown as the message text.
 		JOptionPane.showMessageDialog(null, irs.publishHttpGetRequest(
					publishWebAppPanel.getPSMName(), publishWebAppPanel.getPSMOntology(),
					publishWebAppPanel.getWebAppURL(), publishWebAppPanel.getQueryVars()));
    } catch (IRSServerException ex) {
    	JOptionPane.showMessageDialog(null, ex.getMessage());
    	// On failure the dialog stays open with okExit unchanged, so the user can correct the
    	// fields and press Publish again.
    	return;
	} catch (Exception ex1) {
		IEErrorPanel.showErrorMessage(ex1);
		return;
	}
    okExit = true;
    setVisible(false);
  }

  /**
   * Hides rather than disposes, so the dialog and its fields remain usable if shown again.
   */
  final void doCloseDialog(){
    okExit = false;
    selectedPlugin = null;
    setVisible(false);
  }

  /** gets the selected Plugin*/
  public IEInOutPlugin getSelectedPlugin(){
    return selectedPlugin;
  }

  /** returns true if Publish has succeeded*/
  public boolean okExitStatus(){
    return okExit;
  }
}
