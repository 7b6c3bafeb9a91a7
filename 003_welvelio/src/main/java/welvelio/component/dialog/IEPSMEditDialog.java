/*
 * Builds a non-modal dialog that loads an existing PSM from an IRS server, lets the user edit it,
 * and then saves or deletes it over SOAP. The constructor reads the server address from the first
 * plugin in the supplied map and fills a MethodPanel through populateMethodPanel. It shows the
 * dialog only if that load succeeds. Save, Delete and Cancel presses arrive as property-change
 * events. Save and delete each build a fresh server client, show the server's reply, hide the
 * dialog on success and may refresh the ontology tree when the cached tree path matches the one on
 * display.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.IRSServerException;
import kmi.irs.irsServer.PSMDescription;
import kmi.irs.irsServer.PSMRole;

public class IEPSMEditDialog extends JDialog implements PropertyChangeListener {

    private static final String os = System.getProperty("os.name");
    /**
     * Order matters here, because propertyChange maps entry 0 to save, entry 1 to delete and entry
     * 2 to cancel.
     */
    private static final String[] bNames = {"Save", "Delete", "Cancel"};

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

    private MethodPanel mPanel;

    private String username;
    private String password;
    private String server;
    private String port;
    /**
     * Holds the name the PSM was loaded under and is not reassigned after the constructor. doOk
     * compares it with the panel's current name, and delete uses it as the target.
     */
    private String method;

    private TreePath cacheOntology = null;
    private IEOntoPanel ontoPane;


    /**
     * Constructor for the dialog
     *
     * @param owner Frame from which the dialog is displayed
     */
    public IEPSMEditDialog(String method, String ontology, String username,
                           String password, JFrame owner, Map inoutPlugins,
                           IEOntoPanel ontoPane) {
        // The dialog is non-modal, so the constructor returns as soon as the dialog is shown, or
        // straight away if the load fails.
        super(owner, "Edit PSM", false);
        this.method = method;
        this.ontoPane = ontoPane;

        this.inoutPlugins = inoutPlugins;

        // Takes whichever entry the map's iterator yields first. An empty map throws here, and
        // that plugin must be an IEIOServerPlugin or the casts fail.
        Map.Entry entry = (Map.Entry) this.inoutPlugins.entrySet().iterator().next();
        IEInOutPlugin firstPlugin = (IEInOutPlugin) inoutPlugins.get(entry.getKey());
        server = ((IEIOServerPlugin)firstPlugin).getServer();
        port = ((IEIOServerPlugin)firstPlugin).getPort() + "";
        this.username = username;
        this.password = password;

        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        pane = new JPanel();
        pane.setLayout(gridBagLayout);

        // Radio buttons
        group = new ButtonGroup();
       // Select PSM panel
        subPane = new JPanel();
        subPane.setLayout(new BorderLayout(0, 0));

        mPanel = new MethodPanel(ontology);
        // The name must be on the panel before populateMethodPanel runs, because that method reads
        // it back through getPSMName for the lookup.
        mPanel.setMethodName(this.method);
        // Runs before the panel is added and packed, so pack sizes the dialog for any rows this
        // call adds.
        boolean vis = populateMethodPanel();

        subPane.add(mPanel, BorderLayout.CENTER);

        JScrollPane scrollPane = new JScrollPane(subPane);
        gridBagLayout.setConstraints(scrollPane, gridBagConstraints);
        pane.add(scrollPane);

        // Buttons panel
        IEUtils.buildConstraints(gridBagConstraints, 0, 3, 1, 1, 0, 10);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        bPane = new IEButtonsPanel(bNames);
        bPane.addPropertyChangeListener(this);
        gridBagLayout.setConstraints(bPane, gridBagConstraints);
        pane.add(bPane);

        getContentPane().add(pane);

        // Behaviour
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event) {
                doCloseDialog();
            }
        });

        pack();

        setLocationRelativeTo(owner);
        setResizable(true);

        // After a failed load the dialog is built but never shown, and okExit stays false.
        if(vis)
            setVisible(true);
    }

    /**
     * Redispatch button pressure event to the relative handler
     * @param event generated from IEButtonPanel
     */
    public void propertyChange(PropertyChangeEvent event) {

        Object source = event.getSource();
        String property = event.getPropertyName();

        if (source instanceof IEButtonsPanel) {

            if (property.equals(bNames[0]))
                doOk();

            else if (property.equals(bNames[1]))
                doDeleteDialog();

            else if (property.equals(bNames[2]))
                doCloseDialog();
        }
    }

    /**
     * Retrieve PSM information from irsServer and use them for build Mthod Panel
     *
     * @return true if operation has been successful otherwise false
     */
    private boolean populateMethodPanel() {
        try {
            IRSServer irsServer = new IRSServer(
                                                "http://" + server + ":" + port + "/soap",
                                                username,
                                                password);
            // Looks up the PSM by the panel's name within the panel's ontology. If anything below
            // throws, the panel keeps whatever was filled in before the exception.
            PSMDescription desc = irsServer.getPSMDescription(mPanel.getPSMName(), mPanel.getOntologyName());

            JTextField nameField, typeField;
            // The panel gets a row for each role beyond its eight, so that all are copied and
            // saved again.
            for (int n = mPanel.getInputRoles().size(); n < desc.getInputRoles().size(); n++)
                mPanel.addInputRole();
            // Rows are filled in order. If the PSM has fewer roles than the panel has rows, the
            // remaining rows keep their existing text; for example, three roles fill only the
            // first three rows.
            Iterator rows = mPanel.getInputRoles().iterator();
            Iterator roles = desc.getInputRoles().iterator();
            // The panel row iterator advances once per role.
            while (roles.hasNext()) {
                PSMRole role = (PSMRole) roles.next();
                JPanel panel = (JPanel) rows.next();
                nameField = (JTextField) panel.getComponent(1);
                typeField= (JTextField) panel.getComponent(3);
                nameField.setText(role.getName());
                typeField.setText(role.getType());
            }
            PSMRole outputRole = desc.getOutputRole();
            // The output row uses the same layout as the input rows, with the name at index 1 and
            // the type at index 3.
            JPanel p = mPanel.getOutputRole();
            JTextField outNameField = (JTextField) p.getComponent(1);
            JTextField outTypeField = (JTextField) p.getComponent(3);
            outNameField.setText(outputRole.getName());
            outTypeField.setText(outputRole.getType());

            mPanel.setMethodParent(desc.getPSMParent());
            mPanel.setMethodPrecondition(desc.getPreCondition());
            mPanel.setApplicabilityCondition(desc.getApplicabilityCondition());
            mPanel.setPSMTacklesTask(desc.getTacklesTask());
            return true;
        } catch (IRSServerException irsExc) {
            JOptionPane.showMessageDialog(null, irsExc.getMessage());
            return false;
        } catch (Exception exc) {
            IEErrorPanel.showErrorMessage(exc);
            return false;
        }
    }

    /**
     * Save PSM changes.
     */
    private void doOk() {
        // Decided before the save but used only after it succeeds. It is irrelevant on failure,
        // because the method returns early.
        boolean toBeChanged = false;
        try {
            ArrayList inputRoles = new ArrayList();
            JTextField nameField, typeField;
            // Each incomplete row is skipped and the loop continues, so a blank row between filled
            // ones does not drop the later roles. A row counts as incomplete when its trimmed name
            // is empty or its type is exactly empty; a type made only of spaces still counts as
            // filled.
            for (Iterator it = mPanel.getInputRoles().iterator(); it.hasNext();) {
                JPanel panel = (JPanel) it.next();
                nameField = (JTextField) panel.getComponent(1);
                typeField= (JTextField) panel.getComponent(3);
                if (nameField.getText() == null || nameField.getText().trim().equals("")
                    || typeField.getText() == null || typeField.getText().equals("")) {
                    continue;
                } else {
                    inputRoles.add(new PSMRole(nameField.getText(), typeField.getText()));
                }
            }

            JPanel p = mPanel.getOutputRole();
            JTextField outNameField = (JTextField) p.getComponent(1);
            JTextField outTypeField = (JTextField) p.getComponent(3);
            PSMRole outputRole = new PSMRole(outNameField.getText(), outTypeField.getText());

            PSMDescription desc =
                new PSMDescription(mPanel.getPSMName(), mPanel.getPSMParent(),
                                   inputRoles, outputRole, mPanel.getPSMPreCondition(),
                                   mPanel.getApplicabilityCondition(),
                                   mPanel.getPSMTacklesTask());

            // Example: a PSM loaded as A and saved as B sets this to true, so the tree is
            // refreshed; saving it again as A leaves the tree as it is.
            if (!method.equals(mPanel.getPSMName()))
                toBeChanged = true;

            IRSServer irsServer = new IRSServer(
                                                "http://" + server + ":" + port + "/soap",
                                                username,
                                                password);
            // Saves under the panel's current name, which may differ from the name held in method.
            String labels = irsServer.savePSMDescription(desc, mPanel.getOntologyName());
            JOptionPane.showMessageDialog(null, labels);
        } catch (IRSServerException irsExc) {
            JOptionPane.showMessageDialog(null, irsExc.getMessage());
            return;
        } catch (Exception exc) {
            IEErrorPanel.showErrorMessage(exc);
            return;
        }
        okExit = true;
        setVisible(false);
        // A refresh needs both a rename and the ontology panel still holding the very path object
        // cached for this dialog. The cache is cleared in both cases.
        if (toBeChanged && ontoPane.getOntologyPath() == cacheOntology)
            ontoPane.refreshTreeView(cacheOntology);
        cacheOntology = null;

    }

    /**
     * Delete PSM from the ontology
     */
    private void doDeleteDialog() {
        // The deletion is of the PSM that was loaded, whatever the name field now holds.
        try {
            IRSServer irsServer = new IRSServer(
                                                "http://" + server + ":" + port + "/soap",
                                                username,
                                                password);
            // The server's reply is shown as returned. If an exception is thrown, the dialog stays
            // open and okExit is unchanged.
            String labels = irsServer.deletePSMDescription(method, mPanel.getOntologyName());
            JOptionPane.showMessageDialog(null, labels);
        } catch (IRSServerException irsExc) {
            JOptionPane.showMessageDialog(null, irsExc.getMessage());
            return;
        } catch (Exception exc) {
            IEErrorPanel.showErrorMessage(exc);
            return;
        }
        okExit = true;
        setVisible(false);
        // Unlike save, delete refreshes the tree whenever the cached path matches, without
        // checking the name.
        if (ontoPane.getOntologyPath() == cacheOntology)
            ontoPane.refreshTreeView(cacheOntology);
        cacheOntology = null;
    }

    /**
     * Close dialog without perform any actions
     */
    final void doCloseDialog() {
        // Both Cancel and window close land here. The dialog is hidden, not disposed.
        okExit = false;
        selectedPlugin = null;
        setVisible(false);
    }

    private void doSetFocusOnButton() {
        bPane.setFocusOnFirstButton();
    }

    /**
     * Obtain dialog selection (I/O Plugin) on which perform actions.
     *
     * @return selected IEInOutPlugin, or null
     */
    public IEInOutPlugin getSelectedPlugin() {
        return selectedPlugin;
    }

    /**
     * Obtain status of dialog exit
     *
     * @return true if exit status of dialog is positive
     * else return false
     */
    public boolean okExitStatus() {
        return okExit;
    }

    /**
     * Save the tree path of the ontology which was open, to be
     * refreshed.
     * @param cacheOntology value to be cached
     */
    public void setCacheOntology(TreePath cacheOntology) {
        this.cacheOntology = cacheOntology;
    }

    /**
     * Return the saved tree path of the ontology to be refreshed
     * @return ontology to be refreshed
     */
    public TreePath getCacheOntology() {
        return cacheOntology;
    }
}
