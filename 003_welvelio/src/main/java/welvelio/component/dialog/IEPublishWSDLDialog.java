/*
 * Collects the details of a WSDL-described operation and publishes it as a web service on an IRS
 * server over SOAP. The constructor reads the server host and port from the first plugin in the
 * given map. It places a PublishWSDLPanel in a scroll pane above a Publish/Cancel bar and shows
 * the dialog modelessly. Button presses arrive as property change events and go to doOk or
 * doCloseDialog. doOk sends eight panel values in one call and hides the dialog only on success,
 * which okExitStatus then reports.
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
 * IEPublishWSDLDialog class prompts the user to enter the information to be used with
 * publishing web services described by a WSDL file, entered in the PublishWSDLPanel
 **/

public class IEPublishWSDLDialog extends JDialog implements PropertyChangeListener {

	private static final String os = System.getProperty("os.name");
	/**
	 * These labels are also the property names propertyChange checks, so index 0 must remain the
	 * publish action and index 1 the cancel action.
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
	@SuppressWarnings("unused")
	private String selected = null;
	private boolean okExit = false;
	private PublishClassPanel publishClassPanel;
	private PublishWSDLPanel publishWSDLPanel;
	private String username;
	private String password;
	private String server;
	private String port;

	public IEPublishWSDLDialog(String psmName, String psmOntology, String loggedUser, String psw, JFrame parentFrame , Map inoutPlugins) {
		super(parentFrame,"Publish WSDL file", false);
		this.inoutPlugins = inoutPlugins;
		// Server and port are taken from the first entry of inoutPlugins. The map must not be
		// empty, or next() throws. Its value must be an IEIOServerPlugin.
		Map.Entry element1 = (Map.Entry)this.inoutPlugins.entrySet().iterator().next();
		IEInOutPlugin plugin1 = (IEInOutPlugin)inoutPlugins.get(element1.getKey());
		this.server = ((IEIOServerPlugin)plugin1).getServer();
		this.port = "" + ((IEIOServerPlugin)plugin1).getPort();
		this.username = loggedUser;
		this.password = psw;

		GridBagLayout 		gridbag 	= new GridBagLayout();
		GridBagConstraints 	gridConstr 	= new GridBagConstraints();
		pane 		= new JPanel();
		pane.setLayout(gridbag);
		group = new ButtonGroup();

		subPane = new JPanel();
		subPane.setLayout(new BorderLayout(0, 0));

		publishWSDLPanel = new PublishWSDLPanel(psmName, psmOntology);
		subPane.add(publishWSDLPanel,BorderLayout.CENTER);
		JScrollPane scroller = new JScrollPane(subPane);
		// The layout keeps a copy of these default constraints, so reusing gridConstr for the
		// button bar below does not affect the scroller.
		gridbag.setConstraints(scroller, gridConstr);
		pane.add(scroller);

		//		Buttons panel
		IEUtils.buildConstraints(gridConstr, 0, 3, 1, 1, 0, 10);
		gridConstr.fill = GridBagConstraints.NONE;
		gridConstr.anchor   = GridBagConstraints.CENTER;
		bPane = new IEButtonsPanel (IEPublishWSDLDialog.bNames);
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
		// The dialog is not modal, so this returns immediately, before the user has published or
		// cancelled.
		setVisible(true);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		Object obj = evt.getSource();
		String propName = evt.getPropertyName();
		// Events from other sources, or with names matching neither label, fall through and are
		// ignored.
		if (obj instanceof IEButtonsPanel) {
			if (propName.equals(bNames[0])) { // "Publish" button.
				doOk();
			} else if (propName.equals(bNames[1])) {  // "Cancel" button.
				doCloseDialog();
			}
		}
	}


	private void doOk() {
		try{
			IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap", username, password);
			// The eight values are read from the WSDL panel at the moment Publish is pressed, so
			// any edits made up to then are sent.
			String result = irs.publishWebServiceWSDL(publishWSDLPanel.getPSMName(), publishWSDLPanel.getPSMOntology(),
					publishWSDLPanel.getOperationName(), 
					publishWSDLPanel.getPortType(), publishWSDLPanel.getPortTypeNS(),
					publishWSDLPanel.getWSDL_Filename(), publishWSDLPanel.getWebServiceProviderType(),
					publishWSDLPanel.getWSDLPublisherURL());
			JOptionPane.showMessageDialog(null, result);
		}
		catch (IRSServerException e){
			// The dialog stays open with its fields intact and okExit unchanged, so the user can
			// correct the input and retry.
			JOptionPane.showMessageDialog(null, e.getMessage());
			return;
		}
		catch (Exception e){
			IEErrorPanel.showErrorMessage(e);
			return;
		}
		// Only a publishWebServiceWSDL call that returned normally reaches here and marks the exit
		// as successful.
		okExit = true;
		setVisible(false);
	}

	/**
	 * Serves both Cancel and the window's close box; the dialog is hidden, not disposed, so
	 * okExitStatus can still be read.
	 */
	final void doCloseDialog() {
		okExit  = false;
		selectedPlugin = null;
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
