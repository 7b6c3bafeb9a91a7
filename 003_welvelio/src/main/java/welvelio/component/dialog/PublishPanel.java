/*
 * Shows a PSM's name and ontology as read-only fields and takes a web service URL in an editable
 * one, stacking the three label-and-field rows in the NORTH, CENTER and SOUTH slots of a nested
 * BorderLayout panel. Callers read the values back through the getters and can prefill the URL
 * with setWSurl.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PublishPanel extends JPanel
{
	private JTextField textPSMName;
	private JTextField textPSMOntology;
	private JTextField textWSURL;

	PublishPanel(String psmName, String psmOntology)
	{
		super();
		setLayout(new BorderLayout());
		JPanel topPanel= new JPanel();
		topPanel.setLayout(new BorderLayout());
		JPanel pn= new JPanel();
		pn.setBackground(new Color(0x99ccff));
		JLabel label= new JLabel("PSM Name:   ");
		pn.add(label);
		textPSMName= new JTextField(30);
		textPSMName.setText(psmName);
		textPSMName.setEditable(false);
		pn.add(textPSMName);
		topPanel.add(pn, BorderLayout.NORTH);
		JPanel psmo= new JPanel();
		psmo.setBackground(new Color(0x99ccff));
		JLabel label2= new JLabel("PSM Ontology:   ");
		psmo.add(label2);
		textPSMOntology= new JTextField(30);
		textPSMOntology.setText(psmOntology);
		textPSMOntology.setEditable(false);
		psmo.add(textPSMOntology);
		topPanel.add(psmo, BorderLayout.CENTER);
		JPanel wu= new JPanel();
		wu.setBackground(new Color(0x99ccff));
		JLabel wsurl= new JLabel("Web Service URL : ");
		wu.add(wsurl);
		// The URL field starts empty, so getWSurl returns an empty string until the user types or
		// setWSurl is called.
		textWSURL= new JTextField(30);
		wu.add(textWSURL);
		topPanel.add(wu, BorderLayout.SOUTH); 
		add(topPanel, BorderLayout.NORTH);
		
	}
	
	String getPSMName() { return textPSMName.getText();}
	String getPSMOntology() {return textPSMOntology.getText();}
	String getWSurl(){return textWSURL.getText();}
	void setWSurl(String wsurl){ textWSURL.setText(wsurl);}
	
}
