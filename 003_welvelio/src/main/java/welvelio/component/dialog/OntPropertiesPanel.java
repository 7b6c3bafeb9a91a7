/*
 * Collects an ontology's type, name, parents, allowed editors and author in one form. The type is
 * picked from a fixed combo and everything else is free text. Each getter returns the current
 * widget contents as typed, and each setter fills one widget, so the panel can be prefilled before
 * it is shown and read back afterwards.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class OntPropertiesPanel extends JPanel
{
    private JTextField textOntologyName;
    private JComboBox comboOntologyType;
    private JTextField textParents;
    private JTextField textEditors;
    private JTextField textAuthor;


    OntPropertiesPanel()
    {
        setLayout(new BorderLayout());
        JPanel tPan = new JPanel();
        tPan.setLayout(new BorderLayout());
        JPanel tPanel = new JPanel();
        tPanel.setBackground(new Color(153,204,255));
        tPanel.add(new JLabel("Ontology Type : ") );
        // The combo starts on its first item, Task, until setOntologyType changes it.
        comboOntologyType = getOntologyTypes();
        tPanel.add(comboOntologyType);
        tPan.add(tPanel,BorderLayout.NORTH);
        JPanel namePanel = new JPanel();
        namePanel.setBackground(new Color(153,204,255));
        namePanel.add(new JLabel("Ontology Name:"));
        textOntologyName = new JTextField(27);
        namePanel.add(textOntologyName);
        tPan.add(namePanel, BorderLayout.SOUTH);
        add(tPan, BorderLayout.NORTH);

        JPanel mPanel = new JPanel();
        mPanel.setLayout(new BorderLayout());
        JPanel pPanel = new JPanel();
        pPanel.setBackground(new Color(153,204,255));
        pPanel.add(new JLabel("Parent(s):") );
        textParents = new JTextField(30);
        pPanel.add(textParents);
        mPanel.add(pPanel, BorderLayout.NORTH);

        JPanel ePanel = new JPanel();
        ePanel.setBackground(new Color(153,204,255));
        ePanel.add(new JLabel("Allowed Editors:") );
        textEditors = new JTextField(27);
        ePanel.add(textEditors);
        mPanel.add(ePanel, BorderLayout.CENTER);

        JPanel aPanel = new JPanel();
        aPanel.setBackground(new Color(153,204,255));
        aPanel.add(new JLabel("Author:") );
        textAuthor = new JTextField(32);
        aPanel.add(textAuthor);
        mPanel.add(aPanel,BorderLayout.SOUTH);

        add(mPanel, BorderLayout.CENTER);

    }

    /**
     * Builds a new combo on each call with four fixed ontology kinds, in this order.
     */
    private static JComboBox getOntologyTypes()
    {
        Vector v = new Vector();
        v.add("Task");
        v.add("Method");
        v.add("Application");
        v.add("Domain");
        return new JComboBox(v);
    }

    String getOntologyName()
    {
        return textOntologyName.getText();
    }

    /**
     * The combo is not editable and always has items, so the cast yields one of the four strings.
     */
    String getOntologyType()
    {
        return (String)comboOntologyType.getSelectedItem();
    }

    String getOntologyParents()
    {
        return textParents.getText();
    }

    String getOntAllowedEditors()
    {
        return textEditors.getText();
    }

    String getOntologyAuthor()
    {
        return textAuthor.getText();
    }

	void setOntologyName(String n){
		textOntologyName.setText(n);
	}

    /**
     * A value that is not among the four items leaves the selection unchanged, because the combo
     * is not editable.
     */
    void setOntologyType(String n){
		comboOntologyType.setSelectedItem(n);
    }

    /**
     * Parents are held as one free-text string, and this panel does no splitting.
     */
    void setOntologyParents(String n){
		textParents.setText(n);
    }

    void setOntAllowedEditors(String n){
		textEditors.setText(n);
    }

    void setOntologyAuthor(String n){
		textAuthor.setText(n);
    }
}
