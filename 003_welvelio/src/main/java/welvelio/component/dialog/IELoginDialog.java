package welvelio.component.dialog;

import welvelio.component.panel.IEButtonsPanel;
import welvelio.utils.IEUtils;
import welvelio.utils.listener.IEFocusActionListener;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog for login,used in choose server dialog
 */
public class IELoginDialog extends JDialog implements PropertyChangeListener {
	private static final String[] bNames = {"Ok", "Cancel"};
 	private IEButtonsPanel bPane = null;
    private JPanel pane = null;
    private JTextField jtfLogin = null;
    private JPasswordField jpfPassword = null;    
    private boolean okExit = false;
    
    /**
     * Default constructor
     * @param dialog     the main dialog.
     */
    public IELoginDialog(Dialog dialog) {
        super(dialog, "Please login", true);       
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();        
        pane = new JPanel();
        pane.setLayout(gb);
        // Label login       
        IEUtils.buildConstraints(gc, 0, 0, 1, 1, 40, 30);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        JLabel loginLabel = new JLabel("Login:");
        gb.setConstraints(loginLabel, gc);
        pane.add(loginLabel);    
        
        // Text field login
        IEUtils.buildConstraints(gc, 1, 0, 1, 1, 60, 0);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        
        jtfLogin = new JTextField(12);
        jtfLogin.addActionListener(new IEFocusActionListener());
        gb.setConstraints(jtfLogin, gc);
        pane.add(jtfLogin);        
        
        // Label password
        IEUtils.buildConstraints(gc, 0, 1, 1, 1, 0, 30);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        JLabel passwordLabel = new JLabel("Password:");
        gb.setConstraints(passwordLabel, gc);
        pane.add(passwordLabel);
        
        // Text field password
        IEUtils.buildConstraints(gc, 1, 1, 1, 1, 0, 0);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        jpfPassword = new JPasswordField(12);
        jpfPassword.addActionListener(new IEFocusActionListener());
        gb.setConstraints(jpfPassword, gc);
        pane.add(jpfPassword);
        
        // Ok and cancel buttons
        IEUtils.buildConstraints(gc, 0, 2, 2, 1, 0, 40);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;        
        bPane = new IEButtonsPanel(bNames);
        bPane.addPropertyChangeListener(this);
        gb.setConstraints(bPane, gc);
        pane.add(bPane);        
        pane.add(Box.createVerticalStrut(5));
        
        getContentPane().add(pane);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCloseDialog();
            }
        });
        this.pack();
        this.setLocationRelativeTo(dialog);
        this.setResizable(true);
        this.setVisible(true);
    }
    
    /**
     * Called when the user clicks a button in the panel.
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
     * Called when the user clicks on the 'ok' button.
     * This method checks whether both login and password are filled in.
     */
    private void doOk() {      
    	if (!jtfLogin.getText().equals("") && 
    		jpfPassword.getPassword().length!=0) {
    		okExit = true;
    	    this.setVisible(false);  
    	} else {
    		JOptionPane.showMessageDialog(null, "Both fields must be non null");
    	}
    }

    /**
     * Called when the user clicks on the 'cancel' button of the plugin panel.
     */
    final void doCloseDialog() {
        okExit = false;        
        this.setVisible(false);
    }

    /**
     * Sets the focus on the first button.
     */
    private void doSetFocusOnButton() {
        bPane.setFocusOnFirstButton();
    }
   
    /**
     * Returns to know the exit status for the Ok button.
     */
    public boolean okExitStatus() {    	
        return okExit;
    }

    /**
     * Returns the login.
     */
    public String getLogin() {
        return jtfLogin.getText();
    }
    
    /**
     * Returns the password.
     */
    public String getPassword() {
    	StringBuffer password = new StringBuffer();
    	char[] pwd = jpfPassword.getPassword();    	
    	for (int i=0; i<pwd.length; i++) {
    		password.append(pwd[i]);
    		pwd[i] = '\0'; // clear the copied characters
    	}
        return password.toString();
    }    
}
