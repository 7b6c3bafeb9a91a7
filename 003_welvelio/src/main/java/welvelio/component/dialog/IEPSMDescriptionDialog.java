/*
 * Builds a non-modal dialog for defining a new PSM and saves it to an IRS server over SOAP. The
 * constructor reads the server host and port from the first entry of the supplied plugin map. It
 * then lays out a scrollable MethodPanel above a Save/Cancel button panel and shows the dialog.
 * Button presses arrive as property-change events and are routed to doOk or doCloseDialog. On
 * success, doOk sends a PSMDescription built from the panel, hides the dialog and refreshes the
 * ontology tree when the cached tree path is the one the ontology panel shows.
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

/**
 * Server address and credentials are fixed in the constructor, so every save goes to the server
 * taken from the plugin map at that moment.
 */
public class IEPSMDescriptionDialog extends JDialog implements PropertyChangeListener {

    /**
     * propertyChange compares event property names with these entries by index: index 0 triggers
     * the save and index 1 the cancel.
     */
    private static final String[] bNames = {"Save", "Cancel"};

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
     * Set true only after a successful save, and false on Cancel or window close; callers read it
     * through okExitStatus.
     */
    private boolean okExit = false;

    private MethodPanel mPanel;

    private String username;
    private String password;
    private String server;
    private String port;

    /**
     * Given by the caller through setCacheOntology; doOk compares it by reference with the
     * ontology panel's current path and then sets it back to null.
     */
    private TreePath cacheOntology = null;
    private IEOntoPanel ontoPane;


    /**
     * Constructor for the dialog
     * @param ontology ontology description name
     * @param username
     * @param password
     * @param owner Frame from which the dialog is displayed
     */
    public IEPSMDescriptionDialog(String ontology, String username, String password, JFrame owner, Map inoutPlugins, IEOntoPanel ontoPane) {
        // The dialog is non-modal, so the constructor returns while the dialog is still showing,
        // and the exit status changes only later, when a button is pressed.
        super(owner, "New PSM", false);
        this.ontoPane = ontoPane;

        this.inoutPlugins = inoutPlugins;

        // Takes whichever entry the map's iterator yields first. An empty map throws here, and
        // that plugin must be an IEIOServerPlugin or the casts below fail.
        Map.Entry entry = (Map.Entry) this.inoutPlugins.entrySet().iterator().next();
        IEInOutPlugin firstPlugin = (IEInOutPlugin) inoutPlugins.get(entry.getKey());
        server = ((IEIOServerPlugin)firstPlugin).getServer();
        // The port is turned into a string by concatenation so it can be spliced into the endpoint
        // address that doOk builds.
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

        // For a new PSM the panel starts with only the ontology name; nothing is fetched from the
        // server.
        mPanel = new MethodPanel(ontology);

        subPane.add(mPanel, BorderLayout.CENTER);

        JScrollPane scrollPane = new JScrollPane(subPane);
        // setConstraints stores a copy, so reusing the same constraints object for the buttons
        // panel below does not move the scroll pane.
        gridBagLayout.setConstraints(scrollPane, gridBagConstraints);
        pane.add(scrollPane);

        // Buttons panel
        IEUtils.buildConstraints(gridBagConstraints, 0, 3, 1, 1, 0, 10);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        bPane = new IEButtonsPanel(bNames);
        // The dialog listens to its own button panel, so each press reaches propertyChange.
        bPane.addPropertyChangeListener(this);
        gridBagLayout.setConstraints(bPane, gridBagConstraints);
        pane.add(bPane);

        getContentPane().add(pane);

        // Behaviour
        addWindowListener(new WindowAdapter() {

            // Closing the window has the same effect as Cancel.
            public void windowClosing(WindowEvent event) {
                doCloseDialog();
            }
        });

        // pack runs after every component is added so the size fits them all; the dialog is then
        // centred on the owner.
        pack();

        setLocationRelativeTo(owner);
        setResizable(true);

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
                doCloseDialog();

        }
    }

    /**
     * Save PSM changes.
     */
    private void doOk() {
        try {
            ArrayList inputRoles = new ArrayList();
            JTextField nameField, typeField;
            // Rows are read in panel order, and collection stops at the first row whose name is
            // empty or blank. Filled rows after that one are not saved, and a type is taken as
            // typed, even if it is empty.
            for (Iterator it = mPanel.getInputRoles().iterator(); it.hasNext();) {
                JPanel panel = (JPanel) it.next();
                // Each role row keeps its name field at index 1 and its type field at index 3. Any
                // other layout makes these casts throw, and the generic catch reports that.
                nameField = (JTextField) panel.getComponent(1);
                typeField= (JTextField) panel.getComponent(3);
                if (nameField.getText() == null || nameField.getText().trim().equals("")) {
                    break;
                } else {
                    inputRoles.add(new PSMRole(nameField.getText(), typeField.getText()));
                }
            }

            JPanel p = mPanel.getOutputRole();
            JTextField outNameField = (JTextField) p.getComponent(1);
            JTextField outTypeField = (JTextField) p.getComponent(3);
            PSMRole outputRole = new PSMRole(outNameField.getText(), outTypeField.getText());

            PSMDescription desc = new PSMDescription(mPanel.getPSMName(), mPanel.getPSMParent(),
                                                     inputRoles, outputRole, mPanel.getPSMPreCondition(),
                                                     mPanel.getApplicabilityCondition(),
                                                     mPanel.getPSMTacklesTask());

            // A new client is built for every save from the stored host, port and credentials,
            // with the /soap path appended.
            IRSServer irsServer = new IRSServer(
                                                "http://" + server + ":" + port + "/soap",
                                                username,
                                                password);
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
        // This is an identity comparison: the tree is refreshed only if the panel still holds the
        // very path object cached for this dialog. The cache is cleared in both cases.
        if (ontoPane.getOntologyPath() == cacheOntology)
            ontoPane.refreshTreeView(cacheOntology);
        cacheOntology = null;
    }

    /**
     * Close dialog without perform any actions
     */
    final void doCloseDialog() {
        // Also clears any plugin selection. The dialog is hidden, not disposed, so it can be shown
        // again.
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
