/*
 * Modal dialog that asks where the "WebOntoPlugin" entry of the plugin map should connect, then on
 * Ok either starts that server plugin and logs in, or checks and opens a URL for a URL plugin. The
 * constructor builds the slots and buttons panels, pre-fills server and port from the plugin, and
 * blocks in setVisible until doOk or doCloseDialog hides the dialog. Callers therefore read
 * okExitStatus and getSelectedPlugin only after the constructor returns. Button clicks arrive as
 * property changes named after the button label. A successful login also passes the user name and
 * password to the shared main panel.
 */
package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.component.panel.IEErrorPanel;
import welvelio.component.panel.IEMultiPane;
import welvelio.component.panel.IESlotsPanel;
import welvelio.component.plugin.IEIOServerPlugin;
import welvelio.component.plugin.IEIOUrlPlugin;
import welvelio.component.plugin.IEInOutPlugin;
import welvelio.component.plugin.exception.IEInOutPluginException;
import welvelio.utils.IEUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog for connecting to server
 */
public class IEChooseServerDialog extends JDialog implements PropertyChangeListener {
    private static final String os = System.getProperty("os.name");
    private static final String[] bNames = {"Ok", "Cancel"};
    private ButtonGroup group = null;
    private IESlotsPanel sPane = null;
    private IEButtonsPanel bPane = null;
    private JPanel pane = null;
    private JPanel subPane = null;
    private JButton butt = null;
    private Map inoutPlugins = null;
    private IEInOutPlugin selectedPlugin = null;
    /**
     * doOk looks up the plugin under this key; nothing in this class reassigns it.
     */
    private String selected = "WebOntoPlugin";
    /**
     * Becomes true only when doOk passes every check; doCloseDialog sets it back to false.
     */
    private boolean okExit = false;
    private IEMultiPane mainPanel;
    /**
     * Default constructor
     *
     * @param frame     the main frame.
     * @param onto      the set of available input plugin.
     */
    public IEChooseServerDialog(IEMultiPane mainPanel, JFrame frame, Map onto) {
        // The true flag makes the dialog modal, so the setVisible(true) call at the end of this
        // constructor blocks the caller until the dialog is hidden.
        super(frame, "Choose an IRS Server", true);
        this.mainPanel = mainPanel;
        this.inoutPlugins = onto;     
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        pane = new JPanel();
        pane.setLayout(gb);
        // Radio buttons group
        group = new ButtonGroup();
        IEUtils.buildConstraints(gc, 0, 2, 1, 1, 0, 40);
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        sPane = new IESlotsPanel(IESlotsPanel.SLOTS_VALUES);
        sPane.addPropertyChangeListener(this);
        sPane.initSlotsPanel();           
        subPane = new JPanel();
        subPane.setLayout(new BorderLayout(0, 0));
        subPane.add(sPane, BorderLayout.CENTER);        
        /* Set panel as the viewport of the scroll pane */
        JScrollPane sp = new JScrollPane(subPane);
        IEUtils.buildDimension(sp, 200, 100, 250, 150, 300, 200);
        gb.setConstraints(sp, gc);
        pane.add(sp);
        // Assumes the map holds an IEIOServerPlugin under this key; a missing entry yields null
        // and a NullPointerException at getServer.
        IEIOServerPlugin ple = (IEIOServerPlugin) inoutPlugins.get("WebOntoPlugin");
        Vector tmp = new Vector();
        // Slots are given as label, value pairs, for example "Server:", host, "Port:", "8080"; the
        // port is turned into text by concatenating it with an empty string.
        tmp.add("Server:"); tmp.add(ple.getServer());
        tmp.add("Port:"); tmp.add(""+ple.getPort());        
        sPane.updateSlotsPanel(tmp);        
        // Refreshes the sub panel so the slot values filled in just above are shown.
        subPane.updateUI();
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
        this.setVisible(true);
    }

    /**
     * Used to get notifications about events which occurs in the buttons panel
     * i.e. when the 'ok' or 'cancel' button is pressed.
     */
    public void propertyChange(PropertyChangeEvent e) {
        Object source = e.getSource();
        String pname = e.getPropertyName();
        if (source instanceof IEButtonsPanel) {
            // The buttons panel names each property change after the button label, so the label
            // decides which handler runs.
            if (pname.equals(bNames[0]))    // 'ok' button
                doOk();
            else if (pname.equals(bNames[1]))   // 'cancel' button
                doCloseDialog();
        }
    }

    /**
     * Called when the user clicks on the 'ok' button.
     * This method checks whether a plugin is selected and the slots are filled.
     */
    private void doOk() {
        if (selected != null) {
            if (!sPane.isEmpty()) {
                Vector urls = sPane.retrieveSlotsValue();
                // After the first element is dropped, index 1 is read as the server or URL value
                // and index 3 as the port.
                urls.remove(0);
                selectedPlugin = (IEInOutPlugin)inoutPlugins.get(selected);
                try {                   
                    String urlValue = (String)urls.get(1);
                    if (selectedPlugin instanceof IEIOServerPlugin) {                        
                        IEIOServerPlugin ps = (IEIOServerPlugin)selectedPlugin;
                        // A port such as "80a" makes parseInt throw NumberFormatException, which
                        // the last catch reports as "The port must be a number".
                        ps.initializeServer(urlValue, Integer.parseInt((String)urls.get(3)));                   
                        // The login dialog is modal and blocks here. On cancel this method
                        // returns, leaving this dialog open with okExit still false.
                        IELoginDialog loginDialog = new IELoginDialog(this);
                        if (!loginDialog.okExitStatus()) return; //cancel pressed
                        String response = ps.logIntoServer(loginDialog.getLogin(), loginDialog.getPassword());                        
                        // Any reply other than exactly "OK" counts as a failed login; the reply is
                        // shown and the dialog stays open so the user can retry.
                        if (!response.equals("OK")) {
                            JOptionPane.showMessageDialog(null, response, 
                                "Warning!", JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        // after a successful login, pass username and password to mainpanel
                        mainPanel.setUser(loginDialog.getLogin());
                        mainPanel.setPassword(loginDialog.getPassword());                         
                    } else if (selectedPlugin instanceof IEIOUrlPlugin) {                    	   
                        // Checked before building the URL, because a string with no protocol would
                        // make the URL constructor throw. That exception is an IOException and
                        // would otherwise show the misleading "does not exist" message.
                        if (!isProtocolSpecified(urlValue)) {
                            JOptionPane.showMessageDialog(null, "Specify protocol (file:///, ftp:// or http://)");
                            return;                        	
                        }                                              
                        URL url = new URL(urlValue);
                        // Opening and at once closing the stream shows whether the resource can be
                        // reached; failure raises IOException, reported as a missing URL.
                        url.openStream().close();
                        //fix the path  
                        if (urlValue.startsWith("file:")) {                        	
                        	urlValue = IEUtils.checkUrl(urlValue);                        	
                        }
                        ((IEIOUrlPlugin)selectedPlugin).initializeUrl(urlValue);
                    } 
                } catch (IEInOutPluginException ex) {
                    IEErrorPanel.showErrorMessage(ex);
                    return;
                } catch (IOException ioe) {
                	JOptionPane.showMessageDialog(null, "The specified URL does not exist");
                	return;
                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(null, "The port must be a number");
                    return;
                }
                // Reached only when no check above returned early. A plugin of neither type is
                // accepted here without being initialized.
                okExit = true;
                this.setVisible(false);
            } else
                JOptionPane.showMessageDialog(null, "Unable to accept empty values");
        } else
            JOptionPane.showMessageDialog(null, "Select ontology type");
    }

    /**
     * Called when the user clicks on the 'cancel' button of the plugin panel.
     */
    final void doCloseDialog() {
        okExit = false;
        // Cancel also clears the plugin, so getSelectedPlugin returns null whenever okExitStatus
        // is false after a close.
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
    
    private boolean isProtocolSpecified(String url) {
    	return (url.startsWith("file:/") || url.startsWith("http://") 
    			|| url.startsWith("ftp://"));
    }
}
