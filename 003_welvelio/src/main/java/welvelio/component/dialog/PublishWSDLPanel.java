/*
 * Collects what is needed to publish a PSM from a WSDL description: the PSM name and ontology
 * shown read-only, then editable fields that describe the WSDL operation and where to register it.
 * The eight label-and-field rows are split among three nested BorderLayout panels at this panel's
 * NORTH, CENTER and SOUTH, with three rows in each of the first two and two in the last. Each
 * getter returns the current text of one field, and setWSDLPublisherURL can overwrite the
 * publisher URL's default.
 */
package welvelio.component.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PublishWSDLPanel extends JPanel
{
	private JTextField textPSMName;
	private JTextField textPSMOntology;
	private JTextField textWSDLFilename;
	private JTextField textOperationName;
	private JTextField textPortType;
	private JTextField textPortTypeNS;
	private JTextField textProviderType;
	private JTextField textWSDLPublisherURL;

	PublishWSDLPanel(String psmName, String psmOntology)
	{
		super();
		setLayout(new BorderLayout());
		JPanel topPanel= new JPanel();
		topPanel.setLayout(new BorderLayout());  

		JPanel pn= new JPanel();
		pn.setBackground(new Color(0x99ccff));
		JLabel label= new JLabel("PSM Name: ");
		pn.add(label);
		textPSMName= new JTextField(33);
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
		JPanel file= new JPanel();
		file.setBackground(new Color(0x99ccff));
		JLabel lfile= new JLabel("WSDL URL: ");
		file.add(lfile);
		textWSDLFilename= new JTextField(33);
		// The WSDL URL field starts with only the scheme prefix, so getWSDL_Filename returns that
		// prefix rather than an empty string if the user leaves it untouched.
		textWSDLFilename.setText("http://");
		file.add(textWSDLFilename);
		topPanel.add(file, BorderLayout.SOUTH);

		// topPanel holds the name, ontology and WSDL URL rows. middlePanel goes in this panel's
		// CENTER, so any extra height when the dialog grows goes to it, and within it to the Port
		// Type row in its own CENTER.
		add(topPanel, BorderLayout.NORTH);

		JPanel middlePanel= new JPanel();
		middlePanel.setLayout(new BorderLayout());
		JPanel op= new JPanel();
		op.setBackground(new Color(0x99ccff));
		JLabel loperation= new JLabel("Operation Name: ");
		op.add(loperation);
		textOperationName = new JTextField(30);
		op.add(textOperationName);
		
		middlePanel.add(op, BorderLayout.NORTH);

		JPanel pt= new JPanel();
		pt.setBackground(new Color(0x99ccff));
		JLabel lpt= new JLabel("Port Type: ");
		pt.add(lpt);
		textPortType= new JTextField(33);
		pt.add(textPortType);
		middlePanel.add(pt, BorderLayout.CENTER);

		JPanel ptns= new JPanel();
		ptns.setBackground(new Color(0x99ccff));
		JLabel lptns= new JLabel("Target Name Space: ");
		ptns.add(lptns);
		textPortTypeNS= new JTextField(28);
		ptns.add(textPortTypeNS);
		middlePanel.add(ptns, BorderLayout.SOUTH);

		add(middlePanel, BorderLayout.CENTER);
		
		JPanel bottomPanel= new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		JPanel provider= new JPanel();
		provider.setBackground(new Color(0x99ccff));
		JLabel lprovider= new JLabel("Web Service Provider Type: ");
		provider.add(lprovider);
		textProviderType= new JTextField(24);
		// The provider type is free text prefilled with a default value, and nothing here checks
		// what the user types in its place.
		textProviderType.setText("APACHE_SOAP");
		provider.add(textProviderType);	
		bottomPanel.add(provider, BorderLayout.NORTH);
		
		JPanel wsdlurl= new JPanel();
		wsdlurl.setBackground(new Color(0x99ccff));
		JLabel lwsdlurl= new JLabel("IRS WSDL Publisher ");
		wsdlurl.add(lwsdlurl);
		textWSDLPublisherURL= new JTextField(28);
		textWSDLPublisherURL.setText("http://publisher.example:8080/IRSPublisher/WSDLRegister");
		wsdlurl.add(textWSDLPublisherURL);
		// Only the NORTH and SOUTH slots of bottomPanel are filled, so its CENTER stays empty.
		bottomPanel.add(wsdlurl, BorderLayout.SOUTH);
		add(bottomPanel, BorderLayout.SOUTH);
	}
	
	String getPSMName() { return textPSMName.getText();}
	String getPSMOntology() {return textPSMOntology.getText();}
	String getOperationName() {return textOperationName.getText();}
	String getPortType() {return textPortType.getText();}
	String getPortTypeNS() {return textPortTypeNS.getText();}
	/**
	 * Returns the text of the field labelled WSDL URL.
	 */
	String getWSDL_Filename() {return textWSDLFilename.getText();}
	String getWebServiceProviderType(){ return textProviderType.getText();}
	String getWSDLPublisherURL(){return textWSDLPublisherURL.getText();}
	void setWSDLPublisherURL(String wsdl){ textWSDLPublisherURL.setText(wsdl);}
	
}
