package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel displays information regarding an ontology
 * to be deleted.
 */

class DeleteOntologyPanel extends JPanel {
	
	/**
	 * Global Variable: The ontology's name.
	 */
	private JTextField ontology;
	
	/**
	 * Global Variable: The name of the ontology element to be deleted.
	 */
	private JTextField nodeName;
	
	/**
	 * Global Variable: A list containing the textfields that contain
	 * the name-value pairs of the element to be deleted.
	 */
	private List nvList;
	
	/**
	 * Global Variable: The name of the ontology.
	 */
	private String ontoName = null;
	
	/**
	 * Shows the ontology name in an editable field. getOntologyName returns the constructor
	 * argument, not the field's text.
	 */
	DeleteOntologyPanel(String ontoname) {
		
		this.ontoName = ontoname;
		
		setLayout(new BorderLayout());
		
		JPanel nodePanel = new JPanel();
		nodePanel.setLayout(new BorderLayout());
		
		JPanel textPanel = new JPanel();
		textPanel.setBackground(new Color(153, 204, 255));
		JLabel ontonameLabel = new JLabel("Ontology :   ");
		textPanel.add(ontonameLabel);
		this.ontology = new JTextField(30);
		this.ontology.setText(ontoname);
		textPanel.add(this.ontology);		
		// Only the ontology row is added, at SOUTH of the nested panel, and the whole block sits
		// at NORTH.
		nodePanel.add(textPanel, BorderLayout.SOUTH);
		
		add(nodePanel, BorderLayout.NORTH);
	}
	
	/**
	 * Gets the name of the ontology.
	 * @return String the ontology name.
	 */
	
	String getOntologyName() {
		return this.ontoName;
	}
		
}
