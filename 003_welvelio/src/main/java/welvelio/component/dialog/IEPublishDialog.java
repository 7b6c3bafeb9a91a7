/*
 * Collects a method name, ontology and service URL and registers that URL as a web service with an
 * IRS server over SOAP. The constructor reads the server host and port from the first plugin in
 * the given map and builds a PublishPanel. Before laying out the rest, it calls
 * populatePublishPanel to seed the URL field. If that step fails, the dialog is fully built but
 * never shown. Publish and Cancel presses arrive as property change events. doOk sends the three
 * panel values and hides the dialog only when the server call succeeds, setting the flag that
 * okExitStatus returns.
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

/**
 * IEPublishDialog class prompts the user to enter the information to be used with Publish
 **/

public class IEPublishDialog extends JDialog implements PropertyChangeListener {

	@SuppressWarnings("unused")
	private static final String os = System.getProperty("os.name");
	/**
	 * The labels are also the property names matched in propertyChange, so their order decides
	 * which button publishes and which cancels.
	 */
	private static final String [] bNames = {"Publish", "Cancel"};

	@SuppressWarnings("unused")
	private ButtonGroup  group = null;
	@SuppressWarnings("unused")
	private IESlotsPanel sPane = null;
	private IEButtonsPanel bPane = null;
	private JPanel pane = null;
	private JPanel subPane = null;
	@SuppressWarnings("unused")
	private JButton butt = null;
	private Map  inoutPlugins = null;
	@SuppressWarnings("unused")
	private IEInOutPlugin selectedPlugin  = null;
	private String selected = null;
	private boolean okExit = false;
	private PublishPanel publishPanel;

	private String username;
	private String password;
	private String server;
	/**
	 * Filled once by the constructor from the first plugin; port holds the plugin's port as text
	 * so it can be joined into the endpoint URL.
	 */
	private String port;

    public IEPublishDialog (String psmName, String psmOntology, String loggedUser, String psw, JFrame parentFrame , Map inoutPlugins) {
       super(parentFrame,"Publish Web Service", false);
	   this.inoutPlugins = inoutPlugins;
	   // Server and port come from the first entry of inoutPlugins. The map must be non-empty, or
	   // next() throws. That entry needs an IEIOServerPlugin value, or the casts fail.
	   Map.Entry element1 = (Map.Entry)this.inoutPlugins.entrySet().iterator().next();
	   IEInOutPlugin plugin1 = (IEInOutPlugin)inoutPlugins.get(element1.getKey());
	   this.server = ((IEIOServerPlugin)plugin1).getServer();
	   this.port = "" + ((IEIOServerPlugin)plugin1).getPort();
	   this.username = loggedUser;
	   this.password = psw;


       // Create the panels that share the dialog:
        GridBagLayout       gridbag     = new GridBagLayout();
        GridBagConstraints  gridConstr  = new GridBagConstraints();
        pane        = new JPanel();
        pane.setLayout(gridbag);
        group = new ButtonGroup();


		subPane = new JPanel();
		subPane.setLayout(new BorderLayout(0, 0));

		publishPanel = new PublishPanel(psmName, psmOntology);
		subPane.add(publishPanel,BorderLayout.CENTER);


		// This must run after publishPanel is created, because it writes into that panel's URL
		// field.
		boolean populated = populatePublishPanel(psmName, psmOntology);
		JScrollPane scroller = new JScrollPane(subPane);
		gridbag.setConstraints(scroller, gridConstr);
		pane.add(scroller);

//		Buttons panel
		IEUtils.buildConstraints(gridConstr, 0, 3, 1, 1, 0, 10);
		gridConstr.fill = GridBagConstraints.NONE;
		gridConstr.anchor   = GridBagConstraints.CENTER;
		bPane = new IEButtonsPanel (IEPublishDialog.bNames);
		bPane.addPropertyChangeListener(this);
		gridbag.setConstraints(bPane, gridConstr);
		pane.add(bPane);

        getContentPane().add(pane);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCloseDialog();
			}
		});

		pack();
		setLocationRelativeTo(parentFrame);
		setResizable(true);
		// A false result means an error message was already shown, so the dialog stays hidden and
		// okExitStatus stays false.
		if (populated)
			setVisible(true);
    }

	public void propertyChange(PropertyChangeEvent evt) {
		Object obj = evt.getSource();
		String propName = evt.getPropertyName();
		if (obj instanceof IEButtonsPanel) {
			if (propName.equals(bNames[0])) { // "Publish" button.
				doOk();
			} else if (propName.equals(bNames[1])) {  // "Cancel" button.
				doCloseDialog();
			}
		}
	}

	/**
	 * Returns true unless building the IRSServer client throws; the client is only constructed
	 * here, and each failure path reports the error before returning false.
	 */
	private boolean populatePublishPanel(String psmName, String psmOntology) {
		try{
            IRSServer irs_serv = new IRSServer("http://" + this.server + ":" + this.port + "/soap", username, password);
            // No service URL is looked up, so the field starts with the bare scheme
            String wsURLs = "";
            if ((wsURLs == null) || (wsURLs.equals(""))) {
				publishPanel.setWSurl("http://");
            }
            else {
				publishPanel.setWSurl(wsURLs);
            }
    	}
    	catch (IRSServerException e){
    		JOptionPane.showMessageDialog(null, e.getMessage());
    		return false;
    	}
    	catch (Exception e){
    		IEErrorPanel.showErrorMessage(e);
    		return false;
    	}
		return true;
	}

	private void doOk() {
    	try{
            IRSServer irs = new IRSServer("http://" + this.server + ":" + this.port + "/soap", username, password);
            // The string returned by publishWebService is shown directly as the confirmation
            // message.
            JOptionPane.showMessageDialog(null, irs.publishWebService(publishPanel.getPSMName(),
                                          publishPanel.getPSMOntology(), publishPanel.getWSurl()));
    	}
    	catch (IRSServerException e){
    		// The dialog stays visible with the user's input, so the user can retry after a server
    		// error.
    		JOptionPane.showMessageDialog(null, e.getMessage());
    		return;
    	}
    	catch (Exception e){
    		IEErrorPanel.showErrorMessage(e);
    		return; // exit without posting data.
    	}

		// Set only after publishWebService returned normally, so okExitStatus is true only for a
		// completed publish.
		okExit = true;
		setVisible(false);
    }

	final void doCloseDialog() {
		okExit  = false;
		selectedPlugin = null;
		// Hiding rather than disposing keeps the instance usable, so the caller can still read
		// okExitStatus afterwards.
		setVisible(false);
	}

    /**
     * @return The selected plugin
     */
    public IEInOutPlugin getSelectedPlugin () { return selectedPlugin; }

    /**
     * @return boolean indicating whether the DATA in the Dialog is OK or not
     */
	public boolean okExitStatus () { return okExit;  }
}
