package welvelio.component.bar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Back, Home and Forward buttons over one history. Each navigation is announced as a LOAD property
 * change whose old value is the item to load and whose new value is null. The history keeps at
 * most nine items, because one of its ten slots is the tail marker.
 */
public class IEInfoButtonsBar extends JToolBar implements ActionListener {

	/** Constants. */
	public static final String LOAD = "load";
	private static final String backIco = "welvelio/images/icons/Back16.gif";
	private static final String forwardIco = "welvelio/images/icons/Forward16.gif";
	private static final String homeIco = "welvelio/images/icons/Home16.gif";
    
	/** The "Back" JButton. */
	private JButton backButt;
	
	/** The "Forward" JButton. */
	private JButton forwardButt;

	/** The "Home" JButton. */
	private JButton homeButt;

	/** The home settings. */
	private String home = null;

	/** The History stack functionality. */
	private IEHistoryUtils history = new IEHistoryUtils(10);

    /**
     * Constructor, creates the buttons.
     */
	public IEInfoButtonsBar() {

		// Make it un-floatable.
		super.setFloatable(false);

		// Create the "Back" button.
		ImageIcon ico = new ImageIcon(ClassLoader.getSystemResource(backIco));
		backButt = new JButton(ico);
		// All three buttons start disabled. Home is enabled only by setHome, and the other two
		// only by updateBackForward.
		backButt.setEnabled(false);
		backButt.addActionListener(this);
		add(backButt);

		// Create the "Home" button.
		ico = new ImageIcon(ClassLoader.getSystemResource(homeIco));
		homeButt = new JButton(ico);
		homeButt.setEnabled(false);
		homeButt.addActionListener(this);
		add(homeButt);
		
		// Create the "Forward" button.
		ico = new ImageIcon(ClassLoader.getSystemResource(forwardIco));
		forwardButt = new JButton(ico);
		forwardButt.setEnabled(false);
		forwardButt.addActionListener(this);
		add(forwardButt);
	}
	
    /**
     * Respond to button click.
     * @param e the <code>ActionEvent</code>.
     */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == backButt) {
			doBack();
		} else if (source == forwardButt) {
			doForward();
		} else if (source == homeButt) {
			doHome();
		}
	}

    /**
     * Notify the listeners that the user
     * wants to go one step back.
     */
	private void doBack() {
    
        // getPrevious moves the history cursor before the event fires, so the button state is
        // recomputed afterwards.
        firePCSEvent(LOAD, history.getPrevious(), null);

		updateBackForward();
	}

    /**
     * Notify the listeners that the user
     * wants to go one step forward.
     */
	private void doForward() {		
        firePCSEvent(LOAD, history.getNext(), null);

		updateBackForward();
	}
	
    /**
     * The user has clicked on the "Home" button so 
     * instruct the listeners to load the home page.
     */	
	private void doHome() {

    	// Home is recorded as a new entry even when it is already the current one.
    	history.addNew(home);	//add home url to stack of sites

	    firePCSEvent(LOAD, home, null);
		
		updateBackForward();
	}

	/**
	 * Records an item without firing LOAD, for pages that were loaded by other means.
	 */
	public void updateHistory(Object newItem){
		history.addNew(newItem);
		
		updateBackForward();
	}


    /**
     * Get the URL of the home page.
     * @return a <code>String</code> containing the URL of the home page.
     */
	public String getHome() {
		return home;
	}

    /**
     * Set the home page.
     * @param url a <code>String</code> containing the home URL.
     */
	public void setHome(String url) {
		home = url;
		// Each call also adds the url to the history, so setting the home makes it the current
		// entry.
		updateHistory(home);
		homeButt.setEnabled(true);
	}

   
    /**
     * Nofify all listeners about a property change.
     * @param propertyName the name of the changed property.
     * @param oldValue the old value.
     * @param newValue the new value.
     */

    private void firePCSEvent(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }
	
	// Enable or disable the "Back" and "Forward" buttons
	// if we are at the bottom Or top of Stack, respectively.
	private void updateBackForward() {
		if (history.hasMorePrevious()) {
			backButt.setEnabled(true);
		} else {
			backButt.setEnabled(false);
		}
		if (history.hasMoreNext()) {
			forwardButt.setEnabled(true);
		} else {
			forwardButt.setEnabled(false);
		}
	}
}
