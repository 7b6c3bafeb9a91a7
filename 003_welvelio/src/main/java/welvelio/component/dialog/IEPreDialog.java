/*
 * Builds a modal dialog where the user sets three directories kept in IEPreferences: the working,
 * plugins and look-and-feel directories. The constructor loads the stored values into text fields
 * and places each one with a label and a Browse button in a three-column grid above an Ok button.
 * It then blocks on setVisible until the dialog is hidden. Browse opens a directory-only chooser
 * that changes only the field text. Ok is the one path that writes the three fields back to the
 * preferences, and closing the window leaves them as they were.
 */
package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.utils.IEPreferences;
import welvelio.utils.IEUtils;
import welvelio.utils.file.IEFileChooser;
import welvelio.utils.listener.IECCPMouseListener;
import welvelio.utils.listener.IEFocusActionListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IEPreDialog extends JDialog implements PropertyChangeListener {

    /**
     * There is a single button, so propertyChange only needs to match index 0.
     */
    private static final String[] bNames = {"Ok"};

    private JPanel pane = null;
    private JTextField workingDir = null;
    private JTextField pluginsDir = null;
    private JTextField lookfeelDir = null;
    private IEButtonsPanel bPane = null;

    /**
     * The same preferences object supplies the initial values in the constructor and receives the
     * saves in doOk.
     */
    private IEPreferences prefs = null;

    /**
     * Constructor of the dialog
     *
     * @param owner Frame from which the dialog is displayed
     */
    public IEPreDialog(JFrame owner) {
        // Modal: the final setVisible(true) blocks the caller until doOk or doCloseDialog hides
        // the dialog, so the user has finished by the time the constructor returns.
        super(owner, "Working Directories", true);
        JLabel label1 = null;
        JLabel label2 = null;

        pane = new JPanel();
        prefs = new IEPreferences();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        pane.setLayout(gridBagLayout);

        // Working Dir
        IEUtils.buildConstraints(gridBagConstraints, 0, 0, 1, 1, 10, 25);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel("Working dir:");
        // GridBagLayout stores a copy of the constraints, which is why the same object can be
        // rebuilt for every cell that follows.
        gridBagLayout.setConstraints(label, gridBagConstraints);
        pane.add(label);

        IEUtils.buildConstraints(gridBagConstraints, 1, 0, 1, 1, 80, 0);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Pre-filled from the stored value; the 20 sets the column count used for the field's
        // preferred width.
        workingDir = new JTextField(prefs.loadWorkingDir(), 20);
        workingDir.addActionListener(new IEFocusActionListener());
        workingDir.addMouseListener(new IECCPMouseListener());
        gridBagLayout.setConstraints(workingDir, gridBagConstraints);
        pane.add(workingDir);

        IEUtils.buildConstraints(gridBagConstraints, 2, 0, 1, 1, 10, 0);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        JButton button = new JButton("Browse...");
        // Each Browse button gets its own anonymous listener, and the button variable is
        // reassigned for the next two rows only after this button has been added to the pane.
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                doSelectWorkingDir();
            }
        });
        gridBagLayout.setConstraints(button, gridBagConstraints);
        pane.add(button);

        // Plugins Dir
        IEUtils.buildConstraints(gridBagConstraints, 0, 1, 1, 1, 0, 25);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        label1 = new JLabel("Plugins dir:");
        gridBagLayout.setConstraints(label1, gridBagConstraints);
        pane.add(label1);

        IEUtils.buildConstraints(gridBagConstraints, 1, 1, 1, 1, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pluginsDir = new JTextField(prefs.loadPluginsDir(), 20);
        pluginsDir.addActionListener(new IEFocusActionListener());
        pluginsDir.addMouseListener(new IECCPMouseListener());
        gridBagLayout.setConstraints(pluginsDir, gridBagConstraints);
        pane.add(pluginsDir);

        IEUtils.buildConstraints(gridBagConstraints, 2, 1, 1, 1, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        button = new JButton("Browse...");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                doSelectPluginsDir();
            }
        });
        gridBagLayout.setConstraints(button, gridBagConstraints);
        pane.add(button);

        //Look & Feel Dir
        IEUtils.buildConstraints(gridBagConstraints, 0, 2, 1, 1, 0, 25);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        label2 = new JLabel("Look&Feel dir:");
        gridBagLayout.setConstraints(label2, gridBagConstraints);
        pane.add(label2);

        IEUtils.buildConstraints(gridBagConstraints, 1, 2, 1, 1, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        lookfeelDir = new JTextField(prefs.loadLFDir(), 20);
        lookfeelDir.addActionListener(new IEFocusActionListener());
        lookfeelDir.addMouseListener(new IECCPMouseListener());
        gridBagLayout.setConstraints(lookfeelDir, gridBagConstraints);
        pane.add(lookfeelDir);

        IEUtils.buildConstraints(gridBagConstraints, 2, 2, 1, 1, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        button = new JButton("Browse...");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                doSelectLFDir();
            }
        });
        gridBagLayout.setConstraints(button, gridBagConstraints);
        pane.add(button);

        // Buttons panel
        IEUtils.buildConstraints(gridBagConstraints, 0, 3, 1, 1, 0, 25);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        bPane = new IEButtonsPanel(bNames);
        // Presses on Ok come back as property-change events, which propertyChange handles.
        bPane.addPropertyChangeListener(this);
        gridBagLayout.setConstraints(bPane, gridBagConstraints);
        pane.add(bPane);

        getContentPane().add(pane);

        // Behaviour
        addWindowListener(new WindowAdapter() {

            // Closing the window hides the dialog without saving, so any typed or browsed changes
            // are dropped.
            public void windowClosing(WindowEvent event) {
                doCloseDialog();
            }
        });

        // pack runs after all rows are added so the size fits them.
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
        }
    }

    /**
     * Save changes to preferences
     */
    private void doOk() {
        // Each text passes through IEUtils.checkPathname with the flag true before it is saved.
        // The three saves run in a fixed order, and the dialog hides only after all three return.
        prefs.saveWorkingDir(IEUtils.checkPathname(workingDir.getText(), true));
        prefs.savePluginsDir(IEUtils.checkPathname(pluginsDir.getText(), true));
        prefs.saveLFDir(IEUtils.checkPathname(lookfeelDir.getText(), true));
        setVisible(false);
    }

    /**
     * Close dialog
     */
    final void doCloseDialog() {
        // Only hides the dialog; the preferences keep their earlier values.
        setVisible(false);
    }

    /**
     * Select working directory
     */
    private void doSelectWorkingDir() {
        // A new chooser is created on each press, constructed with the string "~/".
        IEFileChooser fc = new IEFileChooser("~/");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Working Directory");
        // Shown with no parent component and with Select as the approve label. Any result other
        // than APPROVE_OPTION, such as cancel or closing the chooser, leaves the field unchanged.
        int res = fc.showDialog(null, "Select");
        if(res == JFileChooser.APPROVE_OPTION) {
            workingDir.setText(fc.getSelectedPath());
        }
    }

    /**
     * Select plugins directory
     */
    private void doSelectPluginsDir() {
        // Same steps as doSelectWorkingDir, but the chosen path goes into the plugins field.
        IEFileChooser fc = new IEFileChooser("~/");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Plugins Directory");
        int res = fc.showDialog(null, "Select");
        if(res == JFileChooser.APPROVE_OPTION) {
            pluginsDir.setText(fc.getSelectedPath());
        }
    }

    /**
     * Select Look&Feel directory
     */
    private void doSelectLFDir() {
        // Same steps as doSelectWorkingDir, but the chosen path goes into the look-and-feel field.
        IEFileChooser fc = new IEFileChooser("~/");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Look&Feel Directory");
        int res = fc.showDialog(null, "Select");
        if(res == JFileChooser.APPROVE_OPTION) {
            lookfeelDir.setText(fc.getSelectedPath());
        }
    }
}
