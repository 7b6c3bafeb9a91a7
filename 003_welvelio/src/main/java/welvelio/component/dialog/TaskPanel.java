/*
 * Lays out a task-definition form in three BorderLayout bands: the name and read-only ontology at
 * the top, the input-role rows and the single output-role row in the middle, and goal, parent and
 * precondition at the bottom. Each role row is a panel built by addNameValuePair with a name
 * field, a type field and a SOAP type combo box. The input rows are kept both in nvPanel, for
 * display, and in nvList, which getInputRoles hands out. Callers read role values from those row
 * panels' child components, while the plain text fields have their own getters and setters.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form for defining a task: name, fixed ontology, eight or more input-role rows, one output-role row,
 * goal, parent and precondition.
 */
class TaskPanel extends JPanel
{
	private JTextField ontology;
	private String ontoName=null;
	private JPanel output;
	private JTextField taskName;
	private JTextField precond;
	private JTextField goal;
	private JTextArea rArea;
	private JTextField parent;
	
	private JPanel nvPanel;
	/**
	 * Holds the input-role row panels in on-screen order; the list is raw-typed, so elements come
	 * back as Object and callers must cast them to JPanel.
	 */
	private List nvList;
	
	
	TaskPanel(String ontologyName)
	{
		super();
		ontoName = ontologyName;
		setLayout(new BorderLayout()); 
			
		JPanel northPanel= new JPanel();
        northPanel.setLayout(new BorderLayout());  
        JPanel str= new JPanel();
        str.setBackground(new Color(0x99ccff));
	    JLabel nameLbl= new JLabel("Name: ");
	    str.add(nameLbl);
	    taskName= new JTextField(48);
	    str.add(taskName);
        northPanel.add( str, BorderLayout.NORTH);
	    
        JPanel ontologyPane = new JPanel();
        ontologyPane.setBackground(new Color(0x99ccff));
        ontologyPane.add(new JLabel("Ontology: "));
        ontology = new JTextField(46);
        ontology.setText(ontoName);
        ontology.setEditable(false);
        ontologyPane.add(ontology);
        northPanel.add( ontologyPane, BorderLayout.SOUTH);
  		add(northPanel, BorderLayout.NORTH );   
		
        JPanel panelCenter= new JPanel(); 
        panelCenter.setLayout(new BorderLayout());
        JPanel str1= new JPanel(); 
        str1.setBackground(new Color(0x99ccff)); 
        str1.add(new JLabel("Input-Roles:"));
        panelCenter.add(str1, BorderLayout.NORTH);
            
		nvPanel = new JPanel();
		// One column of rows: the eight added below, and any that addInputRole adds.
		nvPanel.setLayout(new GridLayout(0, 1,0,0));
        nvPanel.setBackground(new Color(0x99ccff));
        nvList = new ArrayList();
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
		nvList.add(addNameValuePair(nvPanel));
		
		panelCenter.add(nvPanel, BorderLayout.CENTER);
		JPanel panelOutputRole = new JPanel();
        panelOutputRole.setLayout(new BorderLayout());
		JPanel panelStr = new JPanel();
        panelStr.setBackground(new Color(0x99ccff));
		JLabel label = new JLabel("Output-Role:");
		panelStr.add(label);
		panelOutputRole.add(panelStr, BorderLayout.NORTH);
		JPanel str2= new JPanel();
		str2.setLayout(new GridLayout(1, 1));
        str2.setBackground(new Color(0x99ccff));
		// The output role reuses the row builder but goes into a one-cell grid, so it stays a
		// single row and is not part of nvList.
		output = addNameValuePair(str2);
		panelOutputRole.add(str2, BorderLayout.CENTER);
		panelCenter.add(panelOutputRole, BorderLayout.SOUTH);
		add(panelCenter, BorderLayout.CENTER); 
		
		JPanel southPanel= new JPanel();
        southPanel.setLayout(new BorderLayout());            
	    JPanel fieldsPanel= new JPanel();
        fieldsPanel.setLayout(new BorderLayout()); 
	    JPanel strG= new JPanel();
	    strG.setBackground(new Color(0x99ccff));
	    strG.add(new JLabel("Goal: "));
	    goal= new JTextField(49);
	    strG.add(goal);
	    fieldsPanel.add(strG,BorderLayout.NORTH);  
	    JPanel strM= new JPanel();
	    strM.setBackground(new Color(0x99ccff)); 
	    strM.add(new JLabel("Parent: "));
	    parent= new JTextField(48);
	    // Parent starts with a default value, so getTaskParent returns it unless the user or
	    // setTaskParent replaces it.
	    parent.setText("Goal-Specification-Task");
	    strM.add(parent);
	    fieldsPanel.add(strM,BorderLayout.CENTER); 
	    JPanel strP= new JPanel();
	    strP.setBackground(new Color(0x99ccff));
	    strP.add(new JLabel("Precondition: "));
	    precond= new JTextField(45);
	    strP.add(precond);
	    fieldsPanel.add(strP, BorderLayout.SOUTH );
        southPanel.add(fieldsPanel, BorderLayout.NORTH);
        JPanel bottom= new JPanel();
        bottom.setBackground(new Color(0x99ccff));
        southPanel.add(bottom, BorderLayout.CENTER);
        add( southPanel, BorderLayout.SOUTH );
        
	}
    
	/**
	 * Builds a fresh combo box on every call, so each role row keeps its own selection; a
	 * JComboBox built from a non-empty Vector selects its first item, so every row starts at
	 * string.
	 */
	private static JComboBox getSOAPTypes()
	{
		Vector v = new Vector();
		v.add("string");
		v.add("float");
		v.add("integer");
		v.add("sexpr");
		v.add("xml");
		return new JComboBox(v);
       
	}
	
    private JPanel addNameValuePair(JPanel p) 
    {
		// This local nvPanel is the new row and hides the field of the same name; the row is added
		// to p, which the constructor passes as either the field nvPanel or str2.
		JPanel nvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		nvPanel.setBackground(new Color(0x99ccff));
		// Child order is fixed as label, name field, label, type field, label, combo box, so
		// getComponent finds the name at index 1, the type at index 3 and the SOAP type at index
		// 5.
		nvPanel.add(new JLabel(" Name : "));
		nvPanel.add(new JTextField(15));
		nvPanel.add(new JLabel(" Type : "));
		nvPanel.add(new JTextField(15));
		nvPanel.add(new JLabel(" SOAP Type : "));
		nvPanel.add(getSOAPTypes());
		p.add(nvPanel);
		return nvPanel;
	}
	
    /**
     * Adds an input-role row below the others, for a task with more roles than the rows.
     */
    void addInputRole(){ nvList.add(addNameValuePair(nvPanel)); }

    /**
     * Returns the list itself, not a copy, so rows added later by addInputRole also appear in a
     * collection already obtained.
     */
    Collection getInputRoles(){ return nvList; }
    String getOntologyName(){ return ontoName; }
    JPanel getOutputRole(){ return output; }
    String getTaskName(){ return taskName.getText(); }
    String getTaskParent(){ return parent.getText(); }
    String getTaskGoal(){ return goal.getText(); }
    String getTaskPreCondition(){ return precond.getText(); }
    
    public void setTaskName(String taskName)
    {
    	this.taskName.setText(taskName);
    }
    
    public void setTaskParent(String taskParent)
    {
    	parent.setText(taskParent);
    }
    
    public void setTaskPrecondition(String taskPrecondition)
    {
    	precond.setText(taskPrecondition);
    }
    
    public void setTaskGoal(String taskGoal)
    {
    	goal.setText(taskGoal);
    }
    
}
