package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.component.panel.IEErrorPanel;
import welvelio.component.panel.IEOntoPanel;
import welvelio.component.panel.IEResponsePanel;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;
import kmi.irs.irsServer.InputRole;
import kmi.irs.irsServer.TaskRole;

/**
 * Dialog which allows you to achieve a task.
 */

public class IEAchieveTaskDialog extends JDialog implements PropertyChangeListener {
    private static final String bNames[] = {"AchieveTask", "Cancel"};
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
    
    private AchieveTaskPanel achieveTaskPanel;
    private String username;
    private String password;
    private String server;
    private String port;
    private String taskName;
    private String taskOntology;   
    private ArrayList taskInputRoles = null;
    
    /** Cache ontology tree path */    
    private TreePath cacheOntology = null;
    private IEOntoPanel ontoPane;

    /**
     * Default constructor
     * @param frame the main frame.
     * @param onto the set of available ontology plugin.
     */
    public IEAchieveTaskDialog(String taskName, String taskOntology, String username, String password, JFrame frame, Map onto) {
        super(frame, "Achieve Task", false);
        this.taskName = taskName;
        this.taskOntology = taskOntology;        
        this.inoutPlugins = onto;     
        IEInOutPlugin ie; 
        Iterator iterator = inoutPlugins.entrySet().iterator();
        Map.Entry entry = (Map.Entry) iterator.next();
        ie = (IEInOutPlugin) inoutPlugins.get(entry.getKey());       
        server = ((IEIOServerPlugin)ie).getServer();
        port = "" + ((IEIOServerPlugin)ie).getPort();
        this.username = username;
        this.password = password;
                
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        // Panel to display Slots (Name and Value)
        pane = new JPanel();
        pane.setLayout(gb);
        // Radio buttons group
        group = new ButtonGroup();
        // Sub panel
        
        subPane = new JPanel();        
        subPane.setLayout(new BorderLayout(0, 0));  
                     
        achieveTaskPanel = new AchieveTaskPanel(taskName, taskOntology);
        boolean success = populateTaskPanel();
        subPane.add(achieveTaskPanel, BorderLayout.CENTER);
        
        /* Set panel as the viewport of the scroll pane */
        JScrollPane sp = new JScrollPane(subPane);
        gb.setConstraints(sp, gc);
        pane.add(sp);

        IEUtils.buildConstraints(gc, 0, 3, 1, 1, 0, 10);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        bPane = new IEButtonsPanel(bNames);
        bPane.addPropertyChangeListener(this);
        gb.setConstraints(bPane, gc);
        pane.add(bPane);

        getContentPane().add(pane);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCloseDialog();
            }
        });
        this.pack();
        this.setLocationRelativeTo(frame);
        this.setResizable(true);
        // show dialog only if the task input roles could be populated
        if (success) this.setVisible(true);
    }
    
    /**
     * Used to get notifications about events which occurs in the buttons panel
     * i.e. when the 'ok' or 'cancel' button is pressed.
     */
    public void propertyChange(PropertyChangeEvent e) {
        Object source = e.getSource();
        String pname = e.getPropertyName();
        if (source instanceof IEButtonsPanel) {
            if (pname.equals(bNames[0]))    // 'ok' button
                doOk();
            else if (pname.equals(bNames[1]))   // 'cancel' button
                doCloseDialog();
        }
    }
    
    /**
     * Fills the input role names of the task into the panel.
     */
    private boolean populateTaskPanel() {
        try {
            // get inputroles of task
            IRSServer irsServer = new IRSServer("http://"+server+":"+port+"/soap", username, password);
            taskInputRoles = (ArrayList)irsServer.getNonLocalTaskDesc(taskName, taskOntology).getInputRoles();
            int i=0;
            JPanel p1;
            JTextField jtf;
            ArrayList rolePanels = (ArrayList)achieveTaskPanel.getInputRolePanels();
            // loop through inputroles of the task and fill the rolenames in the panel, uneditable
            for (Iterator iter=taskInputRoles.iterator(); iter.hasNext();i++) {
                if (i>7) break; // the panel holds at most 8 input roles
                TaskRole role = (TaskRole)iter.next();
                p1 = (JPanel)rolePanels.get(i);
                jtf = (JTextField)p1.getComponent(1);
                jtf.setText(role.getName());
                jtf.setEditable(false);
            }
        } catch (IRSServerException irsse) {
            JOptionPane.showMessageDialog(null, irsse.getMessage());
            return false;
        } catch (Exception e) {        	
            IEErrorPanel.showErrorMessage(e);
            return false;
        } 
        return true;       
    }
    
    /**
     * Called when the user clicks on the 'ok' button. 
     * Builds the input roles from the panel and asks the server to achieve the task.
     */
    private void doOk() {               
    	try {
    	    // create input roles based on input in rolepanel  
    		ArrayList inputRoles = new ArrayList();
    		TaskRole role;
    		InputRole inputRole;
    		JPanel inputPanel; 
    		JTextField nameField, valueField;
    		int i=0;
    		Iterator rolePanels = achieveTaskPanel.getInputRolePanels().iterator();
    		for (Iterator iter=taskInputRoles.iterator();iter.hasNext();) {
    			i++;
    			role = (TaskRole)iter.next();
    			inputPanel = (JPanel)rolePanels.next();
    			// get the rolename
    			nameField = (JTextField)inputPanel.getComponent(1);
    			// get the rolevalues    			
    			valueField = (JTextField)inputPanel.getComponent(3);
    			if (nameField.getText()==null || nameField.getText().trim().equals("")) break;
    			inputRole = new InputRole(role.getName(), valueField.getText());    			
    			inputRoles.add(inputRole);
    		}
    		String response;
    		if (i==0) { 
    			response = "Task inputs not defined in Task Description.";
    		} else {	
    			// run task
    			IRSServer irsServer = new IRSServer("http://"+server+":"+port+"/soap", username, password);
    			response = irsServer.achieveTask(taskName, taskOntology, inputRoles);
    		}
    		IEResponsePanel.showMessage(response);
    	} catch (IRSServerException irsse) {
    		JOptionPane.showMessageDialog(null, irsse.getMessage());
    		return;
    	} catch (Exception ex) {
    		IEErrorPanel.showErrorMessage(ex);
    		return;
    	} 
        
        okExit = true;
    	this.setVisible(false);
    	cacheOntology = null;
    }
    
    /**
     * Called when the user clicks on the 'cancel' button of the plugin panel.
     */
    final void doCloseDialog() {
        okExit = false;
        selectedPlugin = null;
        this.setVisible(false);
    }

    /**
     * Sets the focus on the first button.
     */
    private void doSetFocusOnButton() {
        bPane.setFocusOnFirstButton();
    }
    
    /**
     * Returns the selected plugin.
     */
    public IEInOutPlugin getSelectedPlugin() {
        return selectedPlugin;
    }
    
    /**
     * Returns to know the exit status for the Ok button.
     */
    public boolean okExitStatus() {
        return okExit;
    }
        
    /**
     * Sets the cached ontology tree path.
     * @param path the cached ontology tree path.
     */
    public void setCacheOntology(TreePath path) {
        cacheOntology = path;
    }
    
    /**
     * Returns the cached ontology tree path.
     */
    public TreePath getCacheOntology() {
        return cacheOntology;
    }
}
