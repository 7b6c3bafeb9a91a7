/*
 * Shows a column of labelled text fields built from a flat Vector whose layout depends on the
 * input type fixed at construction, and turns the edited fields back into a flat name/value
 * Vector. updateSlotsPanel must run before the methods that touch the fields, since it creates
 * them and records the source vector. Document listeners on every field set the modified flag.
 * Pressing Enter moves focus down the column until the last field, where END_SLOTS_REACHED is
 * fired to registered listeners.
 */
package welvelio.component.panel;

import welvelio.utils.listener.IECCPMouseListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IESlotsPanel extends JPanel implements ActionListener,
											  DocumentListener {

	// types of slots
	public static final int SLOTS = 0;
	public static final int SLOTS_VALUES = 1;
	public static final int SLOTS_VALUES_INDEXES = 2;

	// Listeners Events
	public static final String END_SLOTS_REACHED = "end_slots_reached";

	// main components of this panel
	private PropertyChangeSupport pcs;

	private int inputType;
	private int numSlots;

	/**
	 * Set by any text change after the fields are built; cleared by initSlotsPanel and
	 * updateSlotsPanel.
	 */
	private boolean modified = false;
	private boolean content;
	private Vector vector;
	private JTextField[] slots;

	// Constructor
	public IESlotsPanel(int inputType) {
		this.inputType = inputType;
		pcs = new PropertyChangeSupport(this);
	}

	// Utility to init slotsPanel
	public void initSlotsPanel(){

		// Only the child components and the flag are reset; slots, vector and numSlots keep their
		// last values.
		modified = false;

		removeAll();
		updateUI();
	}

	// Utility to update slotspanel
	public void updateSlotsPanel(Object values) {

		vector = (Vector)values;

		modified = false;
		// Field count per layout: SLOTS has one name per element (size 3 gives 3 empty fields);
		// SLOTS_VALUES has name/value pairs (size 6 gives 3); SLOTS_VALUES_INDEXES has one leading
		// element and then groups of four (size 9 gives (9-1)/4 = 2), with leftovers dropped by
		// integer division.
		if (inputType == SLOTS)
			numSlots = vector.size();
		else if (inputType == SLOTS_VALUES)
			numSlots = vector.size() / 2;
		else if (inputType == SLOTS_VALUES_INDEXES)
			numSlots = (vector.size() - 1) / 4;

		removeAll();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		slots = new JTextField[numSlots];
		for (int i = 0; i < numSlots; ++i) {
			add(Box.createVerticalStrut(5));
			JLabel aLabel = new JLabel();
			if (inputType == SLOTS) {
				aLabel.setText(shortLabel((String)vector.get(i)));
				slots[i] = new JTextField();
				// The full name is kept as the field's component name so retrieveSlotsValue can
				// return it, while the label shows only the part after the last '#'.
				slots[i].setName((String)vector.get(i));
			} else if (inputType == SLOTS_VALUES) {
				aLabel.setText(shortLabel((String)vector.get(i * 2)));
				slots[i] = new JTextField((String)vector.get(i * 2 + 1));
				slots[i].setName((String)vector.get(i * 2));
			} else if (inputType == SLOTS_VALUES_INDEXES) {
				// In each group of four only the first two entries are read, as name and value;
				// for i = 1 these are indices 5 and 6.
				aLabel.setText(shortLabel((String)vector.get(i * 4 +1)));
				slots[i] = new JTextField((String)vector.get(i * 4 +2));
				slots[i].setName((String)vector.get(i * 4 +1));
			}
			aLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(aLabel);
			slots[i].addActionListener(this);
			slots[i].addMouseListener(new IECCPMouseListener());
			// The document listener is attached after the field has been created with its initial
			// text, so filling a field here does not set modified.
			slots[i].getDocument().addDocumentListener(this);
			slots[i].setCaretPosition(0);
			slots[i].setAlignmentX(Component.LEFT_ALIGNMENT);
			// BoxLayout on the Y axis honours the maximum size, so fields stay 30 pixels high and
			// stretch to at most 250 pixels wide.
			buildDimension(slots[i], 200, 30, 225, 30, 250, 30);
			add(slots[i]);
		}
		updateUI();
	}

	// Utility to create natural dimensions
    void buildDimension(JComponent c,
						int miX, int miY,
						int prX, int prY,
						int maX, int maY) {
		c.setMinimumSize(new Dimension(miX, miY));
		c.setPreferredSize(new Dimension(prX, prY));
		c.setMaximumSize(new Dimension(maX, maY));
	}

	// Listeners
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	// ActionListener impl.
	public void actionPerformed(ActionEvent ae) {
		Object caller = ae.getSource();
		if (caller instanceof JTextField) {
			// Enter in the last field fires END_SLOTS_REACHED with null old and new values, which
			// PropertyChangeSupport still delivers because only equal non-null values are
			// suppressed; in any other field focus moves on to the next component.
			if (caller.equals(slots[numSlots-1]))
				pcs.firePropertyChange(new PropertyChangeEvent(
											this,
											END_SLOTS_REACHED,
											null, null));
			else ((JTextField)caller).transferFocus();
		}
	}

	// DocumentListener impl.
	public void changedUpdate(DocumentEvent e) {
		modified = true;
	}

	public void insertUpdate(DocumentEvent e) {
		modified = true;
	}

	public void removeUpdate(DocumentEvent e) {
		modified = true;
	}

	// answer about emptiness
	public boolean isEmpty() {
		// With no fields the loop is skipped and the panel counts as empty.
		for (int i = 0; i < numSlots; ++i)
			if (!slots[i].getText().equals("")) return false;

		return true;
	}

	// answer about modification
	public boolean isModified() {
		return modified;
	}

	// return the current slots/values vector
	public Vector retrieveSlotsValue() {
		Vector newVector = new Vector();

		// The source vector's first element is copied first whatever the input type, followed by
		// one name/text pair per field, giving 1 + 2 * numSlots entries; an empty source vector
		// makes get(0) throw.
		newVector.add(vector.get(0));
		for (int i = 0; i < numSlots; ++i) {
			newVector.add(slots[i].getName());
			newVector.add(slots[i].getText());
		}

		return newVector;
	}

	// focus on first slot
	public void setFocusOnFirstSlot() {
		// Throws if there are no fields; setFocusOnSlot likewise needs 0 <= i < numSlots.
		slots[0].requestFocus();
	}

	// focus on a specific slot
	public void setFocusOnSlot(int i) {
		slots[i].requestFocus();
	}

	// utility to shorten a label to the part after the last '#'
	private String shortLabel(String s) {
		String label = s;
		// "a#b#c" gives "c", a name without '#' is returned unchanged, and a trailing '#' gives an
		// empty label.
		int ll = label.lastIndexOf('#');
		if (ll != -1) {
			 label = label.substring(ll + 1, label.length());
		}
		return label;
	}
}
