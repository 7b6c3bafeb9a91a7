package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class creates a panel to be put on the delete dialog.
 */

class DeletePanel extends JPanel {
	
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
	 * The constructor to create a panel containing delete information.
	 * @param ontoname the ontology's name.
	 */
	
	DeletePanel(String ontoname) {

		// The editable name row goes NORTH and the read-only ontology row SOUTH, inside a nested
		// panel placed at the top of this panel.
		this.ontoName = ontoname;
		
		setLayout(new BorderLayout());
		
		JPanel nodePanel = new JPanel();
		nodePanel.setLayout(new BorderLayout());
		
		JPanel namePanel = new JPanel();
		namePanel.setBackground(new Color(153, 204, 255));
		JLabel nameLabel = new JLabel("Name : ");
		namePanel.add(nameLabel);
		// The name field starts empty and stays editable. setNodeName fills it, and getNodeName
		// reads whatever it holds at call time.
		this.nodeName = new JTextField(30);
		namePanel.add(this.nodeName);
		nodePanel.add(namePanel, BorderLayout.NORTH);
		
		JPanel textPanel = new JPanel();
		textPanel.setBackground(new Color(153, 204, 255));
		JLabel ontonameLabel = new JLabel("Ontology :   ");
		textPanel.add(ontonameLabel);
		this.ontology = new JTextField(30);
		this.ontology.setText(ontoname);
		this.ontology.setEditable(false);
		textPanel.add(this.ontology);		
		nodePanel.add(textPanel, BorderLayout.SOUTH);
		
		add(nodePanel, BorderLayout.NORTH);
		
	}
	

	/**
	 * Gets the ontology's name.
	 * @return String containing the ontology's name.
	 */
	
	String getOntologyName() {
		// Returns the constructor argument, which the read-only field also shows.
		return this.ontoName;
	}
	
	/**
	 * Gets the name of the ontology element to be deleted.
	 * @return String containing the value of the element.
	 */
	
	String getNodeName(){
		// Returns the raw field text, which may be empty, with no trimming or check.
		return nodeName.getText();
	}
	
	/**
	 * Sets the name of the ontology element to be deleted.
	 * @param name the name of the element.
	 */
	
	public void setNodeName(String name){
		nodeName.setText(name);
	}
	
}
