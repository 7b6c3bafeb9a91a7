/*
 * Shows a method's name and ontology as read-only fields and collects a function name and a Lisp
 * publisher endpoint. The read-only fields take the constructor arguments. The endpoint field
 * starts from a local SOAP default, and since the panel has no setter, only typing changes it.
 * Each getter returns its field's text as it stands.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PublishLispPanel extends JPanel
{
    private JTextField textPSMName;
    private JTextField textPSMOntology;
    private JTextField textLispPublisherURL;
    private JTextField textFunctionName;
    
    PublishLispPanel(String PSMName, String ontology) {
        setLayout(new BorderLayout());
        JPanel tPan = new JPanel();
        tPan.setLayout(new BorderLayout());
        JPanel namePanel = new JPanel();
		namePanel.setBackground(new Color(153,204,255));
        namePanel.add(new JLabel("PSM Name: "));
        textPSMName = new JTextField(33);
        textPSMName.setText( PSMName);
        // Read-only, so getPSMName returns the constructor argument unchanged.
        textPSMName.setEditable(false);
        namePanel.add(textPSMName);
        tPan.add(namePanel,BorderLayout.NORTH);
        JPanel secPane = new JPanel();
	secPane.setBackground(new Color(153,204,255));
        secPane.add(new JLabel("PSM Ontology: ") );
        textPSMOntology = new JTextField(32);
        textPSMOntology.setText(ontology);
        textPSMOntology.setEditable(false);
        secPane.add(textPSMOntology);
        tPan.add(secPane, BorderLayout.CENTER);
        add(tPan, BorderLayout.NORTH);
        JPanel mPanel = new JPanel();
        mPanel.setLayout(new BorderLayout());
        JPanel tPanel = new JPanel();
	tPanel.setBackground(new Color(153,204,255));
        tPanel.add(new JLabel("Function Name:   ") );
        textFunctionName = new JTextField(30);
        tPanel.add(textFunctionName);
        mPanel.add(tPanel,BorderLayout.NORTH);
        JPanel panel = new JPanel();
	panel.setBackground(new Color(153,204,255));
        panel.add(new JLabel("Lisp Publisher URL : ") );
        textLispPublisherURL = new JTextField(28);
        // The default points at a SOAP endpoint on the local machine, and the user can overwrite
        // it before it is read.
        textLispPublisherURL.setText("http://localhost:3001/soap");
        panel.add(textLispPublisherURL);
        mPanel.add(panel, BorderLayout.SOUTH);
        add(mPanel, BorderLayout.SOUTH);
    }

    String getPSMName()
    {
        return textPSMName.getText();
    }

    /**
     * Returns whatever was typed, possibly an empty string; nothing here checks that it is a valid
     * function name.
     */
    String getFunctionName()
    {
        return textFunctionName.getText();
    }

    String getPSMOntology()
    {
        return textPSMOntology.getText();
    }

    String getLispPublisherURL()
    {
        return textLispPublisherURL.getText();
    }

}
