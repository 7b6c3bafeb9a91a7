/*
 * Edits one stored task description on a remote server through a non-modal dialog. The constructor
 * takes the server host and port from the first plugin in the map, asks populateTaskPanel to load
 * the task into a TaskPanel, and shows the dialog only when that load succeeded. Save, Delete and
 * Cancel button events arrive through propertyChange and go to doOk, doDeleteDialog and
 * doCloseDialog. A successful Save or Delete hides the dialog and may refresh the ontology tree,
 * but only if setCacheOntology was first given the tree path that is still current. Callers read
 * okExitStatus once the dialog is hidden.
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

public class IETaskEditDialog extends JDialog implements PropertyChangeListener {
    /**
     * Button labels, in order. propertyChange matches event property names against these same
     * strings, so renaming one changes which action fires.
     */
    private static final String bNames[] = { "Save", "Delete", "Cancel" };
    private ButtonGroup group = null;
    private IESlotsPanel sPane = null;
    private IEButtonsPanel bPane = null;
    private JPanel pane = null, subPane = null;
    private JButton butt = null;
    private Map inoutPlugins = null;
    private IEInOutPlugin selectedPlugin = null;
    private String selected = null;
    /**
     * Set to true only by a successful save; Cancel and Delete leave it false.
     */
    private boolean okExit = false;
    private TaskPanel taskPanel;
    private String username;
    private String password;
    private String server;
    private String port;
    /**
     * Task name as first loaded. Delete uses it, and Save compares the edited name with it to tell
     * whether the task was renamed.
     */
    private String task;
    /**
     * Tree path supplied by the caller before Save or Delete. Both clear it afterwards, so it must
     * be set again before each action that should refresh the tree.
     */
    private TreePath cacheOntology = null;
    private IEOntoPanel ontoPane;

    public IETaskEditDialog(String tname, String oname, String un, String pw, JFrame frame, Map plugins, IEOntoPanel ontopane) {
        super(frame, "Edit Task", false);
        task = tname;
        ontoPane = ontopane;
        inoutPlugins = plugins;
        // The map's first entry in iteration order supplies the server. An empty map makes next()
        // throw NoSuchElementException, and a plugin that is not an IEIOServerPlugin fails the
        // cast.
        IEInOutPlugin p = (IEInOutPlugin)plugins.get(
            ((Map.Entry)inoutPlugins.entrySet().iterator().next()).getKey());
        server = ((IEIOServerPlugin)p).getServer();
        // Concatenating with an empty string turns the numeric port into text for the endpoint
        // URL.
        port = ((IEIOServerPlugin)p).getPort() + "";
        username = un;
        password = pw;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pane = new JPanel();
        pane.setLayout(gbl);
        group = new ButtonGroup();
        subPane = new JPanel();
        subPane.setLayout(new BorderLayout(0,0));
        //create Task Panel
        taskPanel = new TaskPanel(oname);
        taskPanel.setTaskName(tname);
        // The task is loaded before layout and pack, so the dialog is sized to the filled-in rows,
        // including any rows added for extra roles.
        boolean populated = populateTaskPanel();
        subPane.add(taskPanel, BorderLayout.CENTER);

        JScrollPane taskEdit = new JScrollPane(subPane);
        gbl.setConstraints(taskEdit, gbc);
        pane.add(taskEdit);
        IEUtils.buildConstraints(gbc, 0, 3, 1, 1, 0, 10);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        bPane = new IEButtonsPanel(bNames);
        bPane.addPropertyChangeListener(this);
        gbl.setConstraints(bPane, gbc);
        pane.add(bPane);
        getContentPane().add(pane);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { doCloseDialog(); }
        });

        pack();
        setLocationRelativeTo(frame);
        setResizable(true);
	// A failed load has already shown its error, so the dialog is built but left hidden.
	if(populated)
        setVisible(true);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        String propname = evt.getPropertyName();
        if (source instanceof IEButtonsPanel) {
            if (propname.equals(bNames[0])) { doOk(); } 
            else if (propname.equals(bNames[1])) { doDeleteDialog(); } 
            else if (propname.equals(bNames[2])){ doCloseDialog(); } 
        }
    }

    private boolean populateTaskPanel(){
        IRSServer serv;
        try{
            // doOk and doDeleteDialog build the SOAP endpoint from host and port in the same way,
            // and each action opens its own connection.
            serv = new IRSServer("http://"+server+":"+port+"/soap", username, password);
            TaskDescription oldTask = serv.getTaskDescription(taskPanel.getTaskName(), taskPanel.getOntologyName());
            // roles must be the panel's own list, because the loop below stops only when
            // addInputRole has grown that list to the server's role count.
            ArrayList roles = (ArrayList)(taskPanel.getInputRoles());
            Iterator iterTR = oldTask.getInputRoles().iterator();
			// The panel gets a row for each role beyond its eight, so that all are copied and saved
			// again.
			while(roles.size() < oldTask.getInputRoles().size())
				taskPanel.addInputRole();
			int count = 0;
            while(iterTR.hasNext()){
                TaskRole tr = (TaskRole)iterTR.next();
                // Rows are filled in the order the server returns roles. Rows past the last role
                // keep whatever the panel already held.
                JPanel aPane = (JPanel)roles.get(count);
                // Component indices 1, 3 and 5 are the name field, the type field and the
                // SOAP-type combo within each row. A row laid out differently fails these casts.
                JTextField n = (JTextField)aPane.getComponent(1);
                JTextField t = (JTextField)aPane.getComponent(3);
                JComboBox s = (JComboBox)aPane.getComponent(5);
                n.setText(tr.getName());
                t.setText(tr.getType());
                s.setSelectedItem(tr.getSoapType()); 
				count++;
            }
            TaskRole otr = oldTask.getOutputRole();
            JPanel oPane = taskPanel.getOutputRole();
            JTextField on = (JTextField)oPane.getComponent(1);
            JTextField ot = (JTextField)oPane.getComponent(3);
            JComboBox os = (JComboBox)oPane.getComponent(5);
            on.setText(otr.getName());
            ot.setText(otr.getType());
            os.setSelectedItem(otr.getSoapType()); 
            taskPanel.setTaskParent(oldTask.getTaskParent());
            taskPanel.setTaskPrecondition(oldTask.getPreCondition());
            taskPanel.setTaskGoal(oldTask.getGoal());
	    return true;
        } catch (IRSServerException e) { 
            JOptionPane.showMessageDialog(null, e.getMessage());
	    return false;
        } catch (Exception ex) { 
	  	    IEErrorPanel.showErrorMessage(ex);  
		    return false;
        }        
    }
        

    //------------------------------------- Action Methods
    private void doOk() {
        IRSServer serv;
		boolean requiresRefresh = false;

        try{
            ArrayList irList = new ArrayList();
            Iterator iterInRole = taskPanel.getInputRoles().iterator();
            while(iterInRole.hasNext()){
                JPanel inRole = (JPanel)iterInRole.next();
                JTextField name = (JTextField)inRole.getComponent(1);
                JTextField type = (JTextField)inRole.getComponent(3);
                JComboBox soapType = (JComboBox) inRole.getComponent(5);
                // A row is saved only when its trimmed name and its untrimmed type are both
                // non-empty. For example, a name of two spaces drops the row, while a type of one
                // space keeps it.
                if( (name.getText() != null) && !name.getText().trim().equals("") && 
                    (type.getText() != null) && !type.getText().equals("")) {
                    TaskRole tr = new TaskRole(name.getText(), type.getText(), (String)soapType.getSelectedItem());
                    irList.add(tr);
                }
            }
            JPanel outRole = taskPanel.getOutputRole();
            JTextField name = (JTextField)outRole.getComponent(1);
            JTextField type = (JTextField)outRole.getComponent(3);
            JComboBox soapType = (JComboBox) outRole.getComponent(5);
            // The output role is always sent, even when its fields are empty.
            TaskRole oTR = new TaskRole(name.getText(), type.getText(), (String)soapType.getSelectedItem());
            TaskDescription newTask = new TaskDescription(taskPanel.getTaskName(), taskPanel.getTaskParent(),
                                                       irList, oTR,
                                                       taskPanel.getTaskPreCondition(), taskPanel.getTaskGoal());
			// After a rename the tree entry under the old name is stale, so only then is a refresh
			// requested.
			if(!task.equals(taskPanel.getTaskName()))
				requiresRefresh = true;
            serv = new IRSServer("http://"+server+":"+port+"/soap", username, password);
            JOptionPane.showMessageDialog(null, serv.saveTaskDescription(newTask, taskPanel.getOntologyName()));
        } catch (IRSServerException e) { 
            JOptionPane.showMessageDialog(null, e.getMessage());
            return;
        } catch (Exception ex) { 
            IEErrorPanel.showErrorMessage(ex);  
            return; 
        }
        okExit = true;
        setVisible(false);
		// The paths are compared by identity, so the refresh runs only if the panel's current path
		// is the same TreePath object that was cached. cacheOntology is reset either way.
		if(requiresRefresh && ontoPane.getOntologyPath() == cacheOntology)
			ontoPane.refreshTreeView(cacheOntology);
		cacheOntology = null;
    }

    /**
     * Hides the dialog without disposing it, so the caller can still read okExitStatus and
     * getSelectedPlugin, which now return false and null.
     */
    final void doCloseDialog() {
        okExit = false;
        selectedPlugin = null;
        setVisible(false);
    }

    private void doDeleteDialog(){
        IRSServer serv;
        try{
            serv = new IRSServer("http://"+server+":"+port+"/soap", username, password); 
            // Deletes by the name the dialog was opened with, not by what is now typed in the name
            // field.
            JOptionPane.showMessageDialog(null, serv.deleteTaskDescription(task, taskPanel.getOntologyName()));
        } catch (IRSServerException e) { 
            JOptionPane.showMessageDialog(null, e.getMessage());
            return;
        } catch (Exception ex) { 
  	  	    IEErrorPanel.showErrorMessage(ex);  
            return;
        }
        okExit=false;
        setVisible(false);
		// Unlike Save, Delete always asks for a refresh, subject to the same identity check on the
		// cached path.
		if(ontoPane.getOntologyPath() == cacheOntology)
			ontoPane.refreshTreeView(cacheOntology);
		cacheOntology = null;
    }

    private void doSetFocusOnButton() { bPane.setFocusOnFirstButton(); }
    public IEInOutPlugin getSelectedPlugin() { return selectedPlugin; }
    public boolean okExitStatus() { return okExit; }

	public void setCacheOntology(TreePath t){
		cacheOntology = t;
	}

	public TreePath getCacheOntology(){
		return cacheOntology;
	}
}
