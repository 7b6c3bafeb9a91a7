/*
 * Shows a method's name and its ontology as read-only fields and collects a Java class name, a
 * method name and a publisher endpoint. The two read-only fields are set once from the constructor
 * arguments, so their getters return those arguments. The endpoint field starts with a default
 * that the user or setJavaPublisherURL can replace.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PublishClassPanel extends JPanel
{

    private JTextField textPSMName;
    private JTextField textPSMOntology;
    private JTextField textJavaPublisherURL;
    private JTextField textClassName;
    private JTextField textMethodName;

    PublishClassPanel(String PSMName, String ontology) {
        setLayout(new BorderLayout());
        JPanel tPan = new JPanel();
        tPan.setLayout(new BorderLayout());
        JPanel namePanel = new JPanel();
		namePanel.setBackground(new Color(153,204,255));
        namePanel.add(new JLabel("PSM Name: "));
        textPSMName = new JTextField(32);
        textPSMName.setText( PSMName);
        // Not editable, so getPSMName returns the name passed in.
        textPSMName.setEditable(false);
        namePanel.add(textPSMName);
        tPan.add(namePanel,BorderLayout.NORTH);        
        JPanel secPane = new JPanel();
		secPane.setBackground(new Color(153,204,255));
        secPane.add(new JLabel("PSM Ontology: ") );
        textPSMOntology = new JTextField(31);
        textPSMOntology.setText(ontology);
        textPSMOntology.setEditable(false);
        secPane.add(textPSMOntology);
        tPan.add(secPane, BorderLayout.CENTER);
        add(tPan, BorderLayout.NORTH);

        JPanel mPanel = new JPanel();
        mPanel.setLayout(new BorderLayout());
        JPanel tPanel = new JPanel();
		tPanel.setBackground(new Color(153,204,255));
        tPanel.add(new JLabel("Class Name: ") );
        textClassName = new JTextField(32);
        tPanel.add(textClassName);
        mPanel.add(tPanel,BorderLayout.NORTH);

        JPanel nPanel = new JPanel();
		nPanel.setBackground(new Color(153,204,255));
        nPanel.add(new JLabel("Method Name: ") );
        textMethodName = new JTextField(31);
        nPanel.add(textMethodName);
        mPanel.add(nPanel, BorderLayout.CENTER);

        JPanel panel = new JPanel();
		panel.setBackground(new Color(153,204,255));
        panel.add(new JLabel("Java Publisher URL: ") );
        textJavaPublisherURL = new JTextField(28);
		// Default endpoint, kept unless the user edits the field or setJavaPublisherURL is called.
		textJavaPublisherURL.setText("http://publisher.example:8080/IRSPublisher/JavaClassRegister");
        panel.add(textJavaPublisherURL); 
        mPanel.add(panel, BorderLayout.SOUTH);
        add(mPanel, BorderLayout.SOUTH);
    }

    String getPSMName()
    {
        return textPSMName.getText();
    }

    /**
     * Returns the text as typed, or an empty string when nothing was entered; no check is made
     * here.
     */
    String getClassName()
    {
        return textClassName.getText();
    }

    String getMethodName()
    {
        return textMethodName.getText();
    }

    String getPSMOntology()
    {
        return textPSMOntology.getText();
    }

    String getJavaPublisherURL()
    {
        return textJavaPublisherURL.getText();
    }

	/**
	 * Overwrites whatever the endpoint field holds, including typed text.
	 */
	void setJavaPublisherURL(String n){
		textJavaPublisherURL.setText(n);
	}
}
