/*
 * Gathers what is needed to publish a PSM as a web application reached by an HTTP GET request: the
 * PSM name and ontology shown read-only, the request URL, and a free-text list of variables. The
 * first three rows fill a nested BorderLayout panel at the top, the variables row sits alone at
 * the bottom, and the getters return each field's current text.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PublishWebAppPanel extends JPanel
{
	private JTextField textPSMName;
	private JTextField textPSMOntology;
	private JTextField textWebAppURL;
	private JTextField textQueryVars;


	PublishWebAppPanel(String psmName, String psmOntology)
	{
		super();
		setLayout(new BorderLayout());
		JPanel topPanel= new JPanel();
		topPanel.setLayout(new BorderLayout());  

		JPanel pn= new JPanel();
		pn.setBackground(new Color(0x99ccff));
		JLabel label= new JLabel("PSM Name: ");
		pn.add(label);
		textPSMName= new JTextField(32);
		textPSMName.setText(psmName);
		textPSMName.setEditable(false);
		pn.add(textPSMName);
		topPanel.add(pn, BorderLayout.NORTH);

		JPanel psmo= new JPanel();
		psmo.setBackground(new Color(0x99ccff));
		JLabel label2= new JLabel("PSM Ontology: ");
		psmo.add(label2);
		textPSMOntology= new JTextField(31);
		textPSMOntology.setText(psmOntology);
		textPSMOntology.setEditable(false);
		psmo.add(textPSMOntology);
		topPanel.add(psmo, BorderLayout.CENTER);

		//Web App URL
		JPanel pwu= new JPanel();
		pwu.setBackground(new Color(0x99ccff));
		JLabel lpwu= new JLabel("HTTP Get Request URL: ");
		pwu.add(lpwu);
		textWebAppURL= new JTextField(27);
		pwu.add(textWebAppURL);
		topPanel.add(pwu, BorderLayout.SOUTH);
		// With nothing in this panel's CENTER, any extra height shows as a gap between the top
		// rows and the variables row at the SOUTH.
		add(topPanel, BorderLayout.NORTH);

		JPanel bottompanel= new JPanel();
		bottompanel.setLayout(new BorderLayout());
		JPanel panelqv= new JPanel();
		panelqv.setBackground(new Color(0x99ccff));
		JLabel lqv= new JLabel("Variables: ");
		panelqv.add(lqv);
		textQueryVars = new JTextField(33);
		panelqv.add(textQueryVars);
		bottompanel.add(panelqv, BorderLayout.NORTH);

		add(bottompanel, BorderLayout.SOUTH);
	}
	String getPSMName() { return textPSMName.getText();}
	String getQueryVars() { return textQueryVars.getText();}
	String getPSMOntology() {return textPSMOntology.getText();}
	String getWebAppURL() {return textWebAppURL.getText();}
	/**
	 * Overwrites whatever the user typed in the request URL field.
	 */
	void setWebAppURL(String webAppURL){ textWebAppURL.setText(webAppURL);}
}
