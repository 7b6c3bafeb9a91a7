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
import java.util.Iterator;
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
import kmi.irs.irsServer.OntologyProperties;

/**
 * Dialog to create a new ontology on the server.
 */
public class IEOntologyDescriptionDialog extends JDialog implements PropertyChangeListener {

    /**********************************************************************
     * CONSTANTS
     *********************************************************************/

 	/** Indicate the Operating System */
 	private static final String os = System.getProperty("os.name");

	/** Property change message */
	public static final String 
	      NEW_ONTOLOGY_SAVE = "new_ontology_save";
	
    /** Property change message */
	public static final String 
	      NEW_ONTOLOGY_CANCEL = "new_ontology_cancel";
	
    /** Names of the dialog buttons */
	private static final String[] 
	      bNames = { "Save", "Cancel" };

	/**********************************************************************
	 * ATTRIBUTES
	 *********************************************************************/
		    
	/** Button group */
	private ButtonGroup 
	      group = null;
	 
    /** Slots panel for properties */
	private IESlotsPanel
	      sPane = null;

	/** Buttons panel for ok and cancel buttons */
	private IEButtonsPanel
	      bPane = null;
	
	/** Main panel */
	private JPanel 
	      pane = null;
	 
    /** Panel */
	private JPanel 
	      subPane = null;

	/** Button */
	private JButton 
	      butt = null;
	 
    /** table of available In/Out plugins */
	private Map 
	    inoutPlugins = null;
	
	/** currently selected plugin */
	private IEInOutPlugin 
	      selectedPlugin = null;
	
	/** name of the currently selected plugin */
	private String 
	 	  selected = null;

	/** Was OK button pressed */
	private boolean
	 	  okExit = false;
    
	private OntPropertiesPanel ontologyPanel;
	
	private String username;
	private String password;
	
	private String server;
	private String port;
	
	// The ontology tree
	private IEOntoPanel ontoPane;
	
	/**********************************************************************
	 * CONSTRUCTORS
	 *********************************************************************/

	/**
	 * Constructor
	 */
	public IEOntologyDescriptionDialog(String login, String password, JFrame parent, 
								 Map plugins, IEOntoPanel ontoPane) {
		super(parent, "New Ontology", false);
		
		inoutPlugins = plugins;
		
		this.ontoPane = ontoPane;
		
	   
		// the server settings are taken from the first plugin
		Iterator iter = inoutPlugins.entrySet().iterator();
		String key = (String)(((Map.Entry)iter.next()).getKey());
		IEInOutPlugin plg = (IEInOutPlugin) inoutPlugins.get(key);
		server = ((IEIOServerPlugin) plg).getServer();
		port = (((IEIOServerPlugin) plg).getPort()) + "";
		this.username = login;
		this.password = password;
		
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        
		//set the main layout
		pane = new JPanel();
        pane.setLayout(gbl);
        
		//set the button group
		group = new ButtonGroup();
			
		// set the ontology properties panel
		subPane = new JPanel();
		subPane.setLayout(new BorderLayout(0, 0));
		ontologyPanel = new OntPropertiesPanel();
		
		ontologyPanel.setOntologyAuthor(this.username);
		
		subPane.add(ontologyPanel, BorderLayout.CENTER);
				
		JScrollPane scroller = new JScrollPane(subPane);
		gbl.setConstraints(scroller, gbc);
		pane.add(scroller);
        
		IEUtils.buildConstraints(gbc, 0,3,1,1, 0,10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		bPane = new IEButtonsPanel(bNames);
		bPane.addPropertyChangeListener(this);
		gbl.setConstraints(bPane, gbc);
		pane.add(bPane);
		getContentPane().add(pane);
        
		// other listeners
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { 
						doCloseDialog(); 
					}
			});
			
		this.pack();
		this.setLocationRelativeTo(parent);
		
		this.setResizable(true);
		this.setVisible(true);
	}

	/**********************************************************************
	 * METHODS
	 *********************************************************************/

	/**
	 * Handles property change for all the components in the panel.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		Object src = evt.getSource();
		String command = evt.getPropertyName();
		
		if ((src instanceof IEButtonsPanel)) { 
			if (command.equals(bNames[0])) doOk();
			else if (command.equals(bNames[1])) doCloseDialog();
		}

	}
	
	/**
	 * Create the ontology on the server, close the dialog and refresh the tree
	 */
	private void doOk() {
		
		try{
			OntologyProperties op = new OntologyProperties(ontologyPanel.getOntologyType(), 
					ontologyPanel.getOntologyName(), 
					ontologyPanel.getOntologyParents(), 
					ontologyPanel.getOntAllowedEditors(), 
					ontologyPanel.getOntologyAuthor());
			
			JOptionPane.showMessageDialog(null, new IRSServer("http://" + server + ":" + port + "/soap", username, password).createOntology(op));
		}
		catch (IRSServerException ex) { JOptionPane.showMessageDialog(null, ex.getMessage()); return; }
		catch (Exception ex) { IEErrorPanel.showErrorMessage(ex); return; }
		
		okExit = true;
	    this.setVisible(false);
	    
	    this.ontoPane.refreshTreeRoot();
	}
	
	/**
	 * Cancel the dialog
	 */
	final void doCloseDialog() {
		okExit = false;
		selectedPlugin = null;
	    this.setVisible(false);
	}

	/**
	 * Set the focus on the first button
	 */
	private void doSetFocusOnButton() {
		bPane.setFocusOnFirstButton();
	}

	
	public IEInOutPlugin getSelectedPlugin() {
		return selectedPlugin;
	}

	public boolean okExitStatus() {
		return okExit;
	}
}
