/*
 * Lays out the method form as nested BorderLayout panels. The name and the read-only ontology sit
 * on top, the input-role rows and the single output-role row in the middle, and the tackles-task,
 * parent, precondition and applicability fields at the bottom. Every role row comes from
 * addNameValuePair, so each holds its name field at component index 1 and its type field at index
 * 3. Callers read and fill the form only through the package accessors and the public setters, and
 * nvList keeps the input rows in the order shown.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form for a method: name, the ontology (read-only), eight or more input-role rows, one output-role row,
 * the task it tackles, parent, precondition and applicability condition.
 */
class MethodPanel extends JPanel
{
    /**
     * Static, so every instance shares it; nothing in this class assigns it.
     */
    static JFrame frame;
    private JTextField ontology, psmName;
    private JTextArea rArea;
    private JPanel nvPanel;
    /**
     * Input-role rows in display order. getInputRoles returns this same list.
     */
    private List nvList;
    /**
     * Set once in the constructor. The ontology field shows it but cannot be edited, and
     * getOntologyName returns this value rather than any field text.
     */
    private String ontoName = null;
    private JPanel output;
    private JTextField parent;
	private JTextField appCond;
    private JTextField precond;
	private JTextField psmTacklesTask;



    MethodPanel(String oName)
    {
        ontoName = oName;
        setLayout(new BorderLayout());
	    JPanel topPanel = new JPanel();
	    topPanel.setLayout(new BorderLayout());
	    JPanel namePan = new JPanel();
	    namePan.setBackground(new Color(153,204,255));
	    namePan.add(new JLabel("Name: ") );
	    psmName = new JTextField(38);
	    namePan.add(psmName);
	    topPanel.add(namePan, BorderLayout.NORTH);

	    JPanel secPanel = new JPanel();
        secPanel.setBackground(new Color(153,204,255));
        secPanel.add(new JLabel("Ontology: ") );
	    ontology = new JTextField(36);
	    // Read-only, so the ontology cannot be changed in the form.
	    ontology.setText(ontoName);
        ontology.setEditable(false);
	    secPanel.add(ontology);
        topPanel.add(secPanel, BorderLayout.SOUTH);
        add(topPanel, BorderLayout.NORTH);

	    JPanel pan = new JPanel();
	    pan.setLayout(new BorderLayout());
	    JPanel secondPanel = new JPanel();
        secondPanel.setBackground(new Color(153,204,255));
	    secondPanel.add(new JLabel("Input-Roles:") );
	    pan.add(secondPanel, BorderLayout.NORTH);

        nvPanel = new JPanel();
        // One column of rows: the eight input-role rows added below, and any that addInputRole
        // adds.
        nvPanel.setLayout(new GridLayout(0,1,0,0));
        nvPanel.setBackground(new Color(153,204,255));
        nvList = new ArrayList();
		// Each call both adds the row to nvPanel and returns it, so panel order and list order
		// match.
		nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
        nvList.add(addNameValuePair(nvPanel));
	    pan.add(nvPanel, BorderLayout.CENTER);

		JPanel outPanel = new JPanel();
	    outPanel.setLayout(new BorderLayout());
		JPanel outLabelPanel = new JPanel();
	    outLabelPanel.setBackground(new Color(153,204,255));
	    outLabelPanel.add(new JLabel("Output-Role:") );
	    outPanel.add(outLabelPanel, BorderLayout.NORTH);
		JPanel opPanel = new JPanel();
        // A one-cell grid, so the output row fills opPanel on its own.
        opPanel.setLayout(new GridLayout(1,1));
        opPanel.setBackground(new Color(153,204,255));
        output = addNameValuePair(opPanel);
		outPanel.add(opPanel,BorderLayout.CENTER);

        pan.add(outPanel,BorderLayout.SOUTH);
        add(pan, BorderLayout.CENTER);
	    JPanel panl = new JPanel();
	    panl.setLayout(new BorderLayout());
	    JPanel sndPanel = new JPanel();
        sndPanel.setLayout(new BorderLayout());
        JPanel fst = new JPanel();
        fst.setBackground(new Color(153,204,255));
        fst.add(new JLabel("Tackles Task: ") );
        psmTacklesTask = new JTextField(35);
        fst.add(psmTacklesTask );
        sndPanel.add(fst, BorderLayout.NORTH);
		JPanel p = new JPanel();
        p.setBackground(new Color(153,204,255));
        p.add(new JLabel("Parent: ") );
        parent = new JTextField(38);
		// New forms start with this parent value until setMethodParent replaces it.
		parent.setText("Primitive-Method");
        p.add(parent );
        sndPanel.add(p, BorderLayout.CENTER);
		JPanel p1 = new JPanel();
        p1.setBackground(new Color(153,204,255));
        p1.add(new JLabel("Precondition: ")); 
		precond = new JTextField(35);
        p1.add(precond);
		sndPanel.add(p1, BorderLayout.SOUTH);
	    panl.add(sndPanel,BorderLayout.NORTH);

        JPanel fstPanel = new JPanel();
        fstPanel.setBackground(new Color(153,204,255));
        fstPanel.add(new JLabel("Applicability Condition: ") );
        appCond = new JTextField(31);
        fstPanel.add(appCond );
		panl.add(fstPanel, BorderLayout.CENTER);
	    add(panl, BorderLayout.SOUTH);

    }

    /**
     * Builds a new combo on each call, listing four SOAP value types. sexpr comes first and is
     * therefore selected by default.
     */
    private static JComboBox getSOAPTypes(){
        Vector v = new Vector();
        v.add("sexpr");
        v.add("string");
        v.add("float");
        v.add("integer");
        return new JComboBox(v);
    }

    /**
     * Builds one row of label, name field, label and type field, appends it to c and returns it.
     * This fixed order is what puts the two fields at indices 1 and 3.
     */
    private JPanel addNameValuePair(JPanel c)
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,3,0));
  p.setBackground(new Color(153,204,255));
        p.add(new JLabel(" Name : "));
        p.add(new JTextField(18));
        p.add(new JLabel(" Type : "));
		p.add(new JTextField(16));
        c.add(p);
		return p;
    }

    /**
     * Adds an input-role row below the others, for a method with more roles than the rows.
     */
    void addInputRole()
    {
        nvList.add(addNameValuePair(nvPanel));
    }

    /**
     * Returns the live list rather than a copy, so rows added later by addInputRole appear in it.
     */
    Collection getInputRoles()
    {
        return nvList;
    }

    String getOntologyName()
    {
        return ontoName;
    }

    JPanel getOutputRole()
    {
        return output;
    }

    /**
     * Returns the field text untrimmed, or an empty string if nothing was typed.
     */
    String getPSMName()
    {
        return psmName.getText();
    }

    String getPSMParent() { return parent.getText(); }

    String getPSMTacklesTask(){ return psmTacklesTask.getText(); }

    String getApplicabilityCondition(){ return appCond.getText(); }

    String getPSMPreCondition(){ return precond.getText(); }

    public void setMethodName(String n)
    {
        psmName.setText(n);
    }
    public void setMethodParent(String p)
    {
        parent.setText(p);
    }
    public void setMethodPrecondition(String s)
    {
        precond.setText(s);
    }
	public void setApplicabilityCondition(String s){
		appCond.setText(s);
	}
    public void setPSMTacklesTask(String val) {
        psmTacklesTask.setText(val);
    }
}
