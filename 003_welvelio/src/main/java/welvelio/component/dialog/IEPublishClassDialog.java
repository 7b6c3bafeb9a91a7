/*
 * Collects the details for publishing a Java class method as a web service and sends them to an
 * IRS server over SOAP. The constructor takes the server host and port from the first plugin in
 * the given map. It then lays out a scrolling PublishClassPanel above a Publish/Cancel button bar
 * and shows the dialog without making it modal. Button presses arrive as property change events.
 * doOk sends the panel's five values and hides the dialog only when the call succeeds, which
 * okExitStatus then reports.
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
 * IEPublishClassDialog class prompts the user to enter the information to be used with 
 * publishing web services whose implementation is a Java class 
 */
public class IEPublishClassDialog extends JDialog implements PropertyChangeListener {

	private static final String os = System.getProperty("os.name");
	/**
	 * Each label doubles as the property name that propertyChange compares against, so index 0
	 * must stay the publish action and index 1 the cancel action.
	 */
	private static final String [] bNames = {"Publish", "Cancel"};

	private ButtonGroup  group = null;
	private IESlotsPanel sPane = null;
	private IEButtonsPanel bPane = null;
	private JPanel pane = null;
	private JPanel subPane = null;
	private JButton butt = null;
	private Map  inoutPlugins = null;
	private IEInOutPlugin selectedPlugin  = null;
	private String selected = null;
	private boolean okExit = false;
	private PublishClassPanel publishClassPanel;
	private String username;
	private String password;
	private String server;
	private String port;

	public IEPublishClassDialog(String psmName, String psmOntology, String loggedUser, String psw, JFrame parentFrame , Map inoutPlugins) {
		super(parentFrame,"Publish Java Class and Method", false);
		this.inoutPlugins = inoutPlugins; 
		// Server and port come from the first entry of inoutPlugins. The map must be non-empty,
		// because next() throws otherwise. That entry's value must be an IEIOServerPlugin, or the
		// casts fail.
		Map.Entry element1 = (Map.Entry)this.inoutPlugins.entrySet().iterator().next();
		IEInOutPlugin plugin1 = (IEInOutPlugin)inoutPlugins.get(element1.getKey());
		this.server = ((IEIOServerPlugin)plugin1).getServer();
        this.port = "" + ((IEIOServerPlugin)plugin1).getPort();
        this.username = loggedUser;
        this.password = psw;

        // Create the panels that share the dialog: 
		GridBagLayout 		gridbag 	= new GridBagLayout();
		GridBagConstraints 	gridConstr 	= new GridBagConstraints();
        pane 		= new JPanel();
		pane.setLayout(gridbag);
		group = new ButtonGroup();

		subPane = new JPanel();
		subPane.setLayout(new BorderLayout(0, 0));

		publishClassPanel = new PublishClassPanel(psmName, psmOntology);
		subPane.add(publishClassPanel,BorderLayout.CENTER);
		JScrollPane scroller = new JScrollPane(subPane);
		// GridBagLayout stores its own copy of the constraints, so gridConstr can be reconfigured
		// below for the button bar without moving the scroller.
		gridbag.setConstraints(scroller, gridConstr);
		pane.add(scroller);

//		Buttons panel
		IEUtils.buildConstraints(gridConstr, 0, 3, 1, 1, 0, 10);
		gridConstr.fill = GridBagConstraints.NONE;
		gridConstr.anchor   = GridBagConstraints.CENTER;
		bPane = new IEButtonsPanel (IEPublishClassDialog.bNames);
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
		// The dialog is modeless, so this returns at once, and a caller reading okExitStatus
		// straight after construction sees false.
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

	
	private void doOk() {
    	try{
            IRSServer irs = new IRSServer("http://" + server + ":" + port + "/soap", username, password);
            String result = irs.publishJavaClass(publishClassPanel.getPSMName(), publishClassPanel.getPSMOntology(),
							 publishClassPanel.getClassName(),publishClassPanel.getMethodName(),
                             publishClassPanel.getJavaPublisherURL());
            JOptionPane.showMessageDialog(null, result);
    	}
    	catch (IRSServerException e){
    		// A server error is shown and the dialog stays open with its input, so the user can
    		// correct it and press Publish again; okExit is left unchanged.
    		JOptionPane.showMessageDialog(null, e.getMessage());
    		return;
    	}
    	catch (Exception e){
    		IEErrorPanel.showErrorMessage(e);
    		return;
    	}
		// Reached only when publishJavaClass returned without throwing, the sole path that sets
		// okExit to true.
		okExit = true;
		setVisible(false);
    }

	/**
	 * Serves both Cancel and the window's close box, so closing the window counts as cancelling;
	 * the dialog is hidden, not disposed.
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
