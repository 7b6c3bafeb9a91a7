/*
 * Collects a Lisp function name and publisher URL for a method and ontology and publishes that
 * function as a web service on an IRS server over SOAP. The constructor takes the server host and
 * port from the first plugin in the given map. It wraps a PublishLispPanel in a scroll pane above
 * a Publish/Cancel bar and shows the dialog modelessly. Button events route to doOk, which sends
 * four panel values, or to doCloseDialog, which hides the dialog. okExitStatus is true only after
 * a publish that did not throw.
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
 * IEPublishLispDialog class prompts the user to enter the information to be used with 
 * publishing web services whose implementation is a Lisp Function 
 */
public class IEPublishLispDialog extends JDialog implements PropertyChangeListener {

	private static final String os = System.getProperty("os.name");
	/**
	 * Position matters: propertyChange treats the property named after index 0 as publish and the
	 * one named after index 1 as cancel.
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
	private PublishLispPanel publishLispPanel;
	private String username;
	private String password;
	private String server;
	private String port;

	public IEPublishLispDialog(String psmName, String psmOntology, String loggedUser, String psw, JFrame parentFrame , Map inoutPlugins) {
		super(parentFrame,"Publish Lisp Function", false);
		this.inoutPlugins = inoutPlugins; 
		// The first entry of inoutPlugins supplies server and port. An empty map makes next()
		// throw. A value that is not an IEIOServerPlugin makes a cast fail.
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

		publishLispPanel = new PublishLispPanel(psmName, psmOntology);
		subPane.add(publishLispPanel,BorderLayout.CENTER);
		JScrollPane scroller = new JScrollPane(subPane);
		gridbag.setConstraints(scroller, gridConstr);
		pane.add(scroller);

//		Buttons panel
		IEUtils.buildConstraints(gridConstr, 0, 3, 1, 1, 0, 10);
		// NONE with CENTER keeps the buttons at their preferred size, centered in their cell,
		// instead of stretching them across the dialog.
		gridConstr.fill = GridBagConstraints.NONE;
		gridConstr.anchor   = GridBagConstraints.CENTER;
		bPane = new IEButtonsPanel (IEPublishLispDialog.bNames);
		bPane.addPropertyChangeListener(this);
		gridbag.setConstraints(bPane, gridConstr);
		pane.add(bPane);

        getContentPane().add(pane);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCloseDialog();
			}
		});

		// Sizing first lets setLocationRelativeTo center the dialog on the parent using its final
		// size.
		pack();
		setLocationRelativeTo(parentFrame);
		setResizable(true);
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
            String result = irs.publishLispFunction(publishLispPanel.getPSMName(), publishLispPanel.getPSMOntology(),
							 publishLispPanel.getFunctionName(),
                             publishLispPanel.getLispPublisherURL());
            JOptionPane.showMessageDialog(null, result);
    	}
    	catch (IRSServerException e){
    		// Server errors leave the dialog open and okExit unchanged, so the user can edit the
    		// function name or URL and try again.
    		JOptionPane.showMessageDialog(null, e.getMessage());
    		return;
    	}
    	catch (Exception e){
    		// Any other failure, including one thrown by the panel getters, goes to the shared
    		// error panel instead of a plain message box.
    		IEErrorPanel.showErrorMessage(e);
    		return;
    	}
		okExit = true;
		setVisible(false);
    }

	/**
	 * Also reached from the window's close box, so closing the window counts as cancelling.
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
