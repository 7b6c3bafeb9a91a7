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
import javax.swing.tree.TreePath;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;
import kmi.irs.irsServer.OntologyProperties;

/**
 * Dialog to edit the properties of an existing ontology on the server.
 */
public class IEOntologyEditDialog extends JDialog implements PropertyChangeListener {

    /**********************************************************************
     * CONSTANTS
     *********************************************************************/

 	/** Indicate the Operating System */
 	private static final String os = System.getProperty("os.name");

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
    
	private OntPropertiesPanel ontPanel;
	
	private String username;
	private String password;
	
	private String server;
	private String port;
	
	private String oldOntologyName;
	
	// Cached ontology path
	private TreePath cacheOntology = null;
	
	// The ontology tree
	private IEOntoPanel ontoPane;
	
	/**********************************************************************
	 * CONSTRUCTORS
	 *********************************************************************/

	/**
	 * Constructor
	 */
	public IEOntologyEditDialog(String oldOntologyName, String login, String password, JFrame parent, 
								  Map plugins, IEOntoPanel ontoPane) {
		super(parent, "Edit Ontology Properties", false);
		
		this.oldOntologyName = oldOntologyName;
		
		this.ontoPane = ontoPane;
		
		inoutPlugins = plugins;
		
	   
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
		ontPanel = new OntPropertiesPanel();
		
		boolean populationDone = populateOntologyPanel();
		
		subPane.add(ontPanel, BorderLayout.CENTER);
				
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
		// only show the dialog if the properties could be loaded
		if (populationDone) {
			this.setVisible(true);
		}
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
			 * Load the current ontology properties from the server into the panel
			 */
			private boolean populateOntologyPanel() {
				try {
					OntologyProperties op = (new IRSServer("http://" + server + ":" + port + "/soap", username, password)).getOntologyProperties(oldOntologyName);
					ontPanel.setOntologyType(op.getType());
					ontPanel.setOntologyName(oldOntologyName);
					ontPanel.setOntologyParents(op.getParents());
					ontPanel.setOntAllowedEditors(op.getAllowedEditors());
					ontPanel.setOntologyAuthor(op.getAuthor());
				}
				catch (IRSServerException ex) {JOptionPane.showMessageDialog(null, ex.getMessage()); return false;}
				catch (Exception ex) {IEErrorPanel.showErrorMessage(ex); return false;}
				return true;
			}
				
			/**
			 * Save the ontology properties on the server and close the dialog
			 */
			private void doOk() {
				
				boolean ontologyNameChanged = false;
				try{
					OntologyProperties op = new OntologyProperties(ontPanel.getOntologyType(), 
							ontPanel.getOntologyName(), 
							ontPanel.getOntologyParents(), 
							ontPanel.getOntAllowedEditors(), 
							ontPanel.getOntologyAuthor());
					
					if (!oldOntologyName.equals(ontPanel.getOntologyName())) ontologyNameChanged = true;
					JOptionPane.showMessageDialog(null, new IRSServer("http://" + server + ":" + port + "/soap", username, password).updateOntologyProperties(oldOntologyName, op));
				}
				catch (IRSServerException ex) { JOptionPane.showMessageDialog(null, ex.getMessage()); return; }
				catch (Exception ex) { IEErrorPanel.showErrorMessage(ex); return; }
				
				if (ontologyNameChanged) this.ontoPane.refreshTreeRoot();
				okExit = true;
			    this.setVisible(false);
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
	
			public void setCacheOntology(TreePath cacheOntology) {
				this.cacheOntology = cacheOntology;
			}
	
			public TreePath getCacheOntology() {
				return cacheOntology;
			}
}
