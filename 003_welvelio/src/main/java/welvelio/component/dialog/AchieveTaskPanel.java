package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class creates a panel that displays task's specific information required
 * to achieve a task.
 */

class AchieveTaskPanel extends JPanel {

	/**
	 * Global Variable: The textfield that displays a task's ontology.
	 */
	private JTextField textTaskOntology;

	/**
	 * Global Variable: The textfield that displays a task's name.
	 */
	private JTextField textTaskName;

	/**
	 * Global Variable: The textfield that displays methods of a task.
	 */
	private JTextArea rArea;

	/**
	 * Global Variable: The panel that displays the name-value pairs for the
	 * input roles of a task.
	 */
	private JPanel nvPanel;

	/**
	 * Global Variable: The array list that keeps track of the name-value pairs
	 * of the task's input roles.
	 */
	private ArrayList nvList;

	/**
	 * Shows the task name and ontology read-only above a fixed grid of eight editable name/value
	 * rows for input roles.
	 */
	AchieveTaskPanel(String taskname, String taskontology) {

		setLayout(new BorderLayout());

		// Construct the task panel that displays the task name.

		JPanel installPanel = new JPanel();
		installPanel.setLayout(new BorderLayout());

		JPanel textPanel = new JPanel();
		textPanel.setBackground(new Color(153, 204, 255));
		JLabel labelTaskName = new JLabel("Task Name: ");
		textPanel.add(labelTaskName);
		this.textTaskName = new JTextField(32);
		this.textTaskName.setText(taskname);
		this.textTaskName.setEditable(false);
		textPanel.add(this.textTaskName);
		installPanel.add(textPanel, BorderLayout.NORTH);

		textPanel = new JPanel();
		textPanel.setBackground(new Color(153, 204, 255));
		JLabel ontonameLabel = new JLabel("Task Ontology: ");
		textPanel.add(ontonameLabel);
		this.textTaskOntology = new JTextField(30);
		this.textTaskOntology.setText(taskontology);
		this.textTaskOntology.setEditable(false);
		textPanel.add(this.textTaskOntology);
		installPanel.add(textPanel, BorderLayout.SOUTH);

		add(installPanel, BorderLayout.NORTH);

		// Construct the panel that displays the task's input roles.

		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new BorderLayout());

		JPanel roleTitlePanel = new JPanel();
		roleTitlePanel.setBackground(new Color(153, 204, 255));

		JLabel label = new JLabel("Input-Roles:");
		roleTitlePanel.add(label);

		inputPanel.add(roleTitlePanel, BorderLayout.NORTH);

		// Construct a panel holding eight input roles.

		this.nvPanel = new JPanel();
		// The grid's eight rows match the eight addNameValuePair calls below. Because the row
		// count is non-zero, GridLayout would add columns for any further rows.
		this.nvPanel.setLayout(new GridLayout(8, 1, 0, 0));
		this.nvPanel.setBackground(new Color(153, 204, 255));

		this.nvList = new ArrayList();
		// List order equals display order, so index i is the i-th row on screen.
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));
		this.nvList.add(addNameValuePair(this.nvPanel));

		inputPanel.add(this.nvPanel, BorderLayout.CENTER);

		add(inputPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(new Color(153, 204, 255));
		
	}

	/**
	 * Creates a pair for the input roles.
	 * 
	 * @param panel
	 *            the panel where to add the name-value pairs.
	 * @return JPanel the panel containing the newly-created name-value pair.
	 */

	private JPanel addNameValuePair(JPanel panel) {

		// Children are added in a fixed order: label, name field, label, value field. Code reading
		// a row finds the name field at index 1 and the value field at index 3.
		JPanel pairPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		pairPanel.setBackground(new Color(153, 204, 255));

		JLabel nvLabel = new JLabel();
		nvLabel.setText(" Name : ");
		pairPanel.add(nvLabel);

		// The name textfield.
		pairPanel.add(new JTextField(15));

		nvLabel = new JLabel();
		nvLabel.setText(" Value : ");
		pairPanel.add(nvLabel);

		// The value textfield.
		pairPanel.add(new JTextField(15));
		
		// The row is attached to the given panel here as well as returned, so the caller must not
		// add it again.
		panel.add(pairPanel);

		return pairPanel;
	}

	/**
	 * Gets the panels containing the task's name-value pairs of input values.
	 * 
	 * @return Collection containing all name-value pairs.
	 */
	Collection getInputRolePanels() {
		// Returns the panel's own list, not a copy, so changes to it affect this panel.
		return this.nvList;
	}

}
