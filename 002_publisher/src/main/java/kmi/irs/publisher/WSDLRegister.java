/*
 * Receives SOAP registration calls that map a function name to a WSDL file, operation, port type,
 * port type namespace and provider kind. It stores them as servlet-context attributes under the
 * shared prefix, where WSDLInvoker reads them. init reloads earlier registrations from a
 * properties file named by the IRSPublisherRegistry resource bundle, and destroy writes every
 * prefixed attribute back to it. Only destroy ever writes that file. doGet lists registered files
 * and operations as HTML, and doPost parses a request and answers through registerMessage.
 */
package kmi.irs.publisher;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class WSDLRegister extends HttpServlet {
  /**
   * Used only to build replies; incoming requests are parsed with the per-instance msgFactory.
   */
  static MessageFactory fac = null;
  static {
      try{
        fac = MessageFactory.newInstance();
      } catch (Exception e) {e.printStackTrace();};
  }
  MessageFactory msgFactory;

  /** This line receives standard servlet GET messages
  */
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
  throws
      ServletException, java.io.IOException {
    req.getSession();
    ServletContext ctx = getServletContext();
    PrintWriter writ = resp.getWriter();
    writ.println("<html><body  bgcolor=\"#ffffff\">"+
      "IRS-II Publisher Server. <p>This endpoint receives post soap messages. <p>");
    // Attributes without the file or operation key form are skipped, so each function shows its
    // WSDL location and operation, each as key then value.
    Enumeration e = ctx.getAttributeNames(); writ.println("<p>REGISTERED WSDL URLs and operations <p>");
    while (e.hasMoreElements()) {
	    String s = (String)e.nextElement();
	    if (s.startsWith(IRS_PR+"filename_") || s.startsWith(IRS_PR+"operation_")) {
	      // Registered values arrive in SOAP requests, so they are escaped before being written
	      // into the page.
	      writ.println(escapeHtml(""+s));
	      writ.println(escapeHtml(""+ctx.getAttribute(s)));
	      writ.println("<p>");
	    }
    }
    writ.println("</body></html>");
  }

  /** Escapes text so that registered values are shown literally in the page */
  static String escapeHtml(String s) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Must equal WSDLInvoker's prefix, because these keys are the only link between a registration
   * and a later call.
   */
  private static final String IRS_PR = "_irs_wsdl_"; // scope prefix for IRS related attributes in servlet context

  /** This initiator of the servlet. It waits until a SOAP call comes for it
    * before doing anything */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try{
      msgFactory = MessageFactory.newInstance();
    }catch(SOAPException e) {
      throw(new ServletException("Unable to create message factory"+
          e.getMessage()));
    }

    //Now loading the properties from the stored registry
    ServletContext ctx = getServletContext();
	try {
     // The bundle only names the registry file, whose path is resolved inside the web application.
     ResourceBundle rb = ResourceBundle.getBundle("IRSPublisherRegistry");
     String filename = rb.getString("IRSWSDLRegistry");
	   Properties props = new Properties();
     // A missing registry file leaves the context without registrations instead of failing
     // startup; any other error is printed and ignored.
     InputStream is = ctx.getResourceAsStream(filename);
     if (is!=null) {
        props.load(is);
  	    Enumeration keys = props.propertyNames();
  	    while (keys.hasMoreElements()) {
  	     String s = (String)keys.nextElement();
  	     // Every property is copied without a prefix check, so the file is expected to hold what
  	     // destroy wrote.
  	     ctx.setAttribute(s, props.getProperty(s));
  	    }
        is.close();
    }
	} catch (Exception mre) { mre.printStackTrace();}
    return;
  }
  /** On shutdown the registered WSDL attributes of the servlet context are saved to the registry file
  */
  public void destroy() {
	try {
     ResourceBundle rb = ResourceBundle.getBundle("IRSPublisherRegistry");
     String filename = rb.getString("IRSWSDLRegistry");
     Properties props = new Properties();
     // Opening with append false truncates the file, and getRealPath maps the same resource path
     // init reads to a file on disk.
     FileOutputStream os = new FileOutputStream(getServletContext().getRealPath(filename), false);

	   ServletContext ctx = getServletContext();
	   Enumeration e = ctx.getAttributeNames();
	   while (e.hasMoreElements()) {
	    String s = (String)e.nextElement();
	    // Only prefixed attributes are saved, so container and other servlet attributes stay out
	    // of the file.
	    if (s.startsWith(IRS_PR)) {
        props.setProperty(s,(String)ctx.getAttribute(s));
  	  }
	   }
  	 props.store(os, null);
  	 os.close();
	} catch (Exception mre) { mre.printStackTrace();}
  }
  /** This processes a SOAP call posted to the servlet and writes back the reply.
    */
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
  throws
      ServletException, java.io.IOException {
    try {
      MimeHeaders headers = getHeaders(req);
      /*Decode message here*/
      ServletInputStream is = req.getInputStream();
      SOAPMessage msg = msgFactory.createMessage(headers, is);

      // registerMessage returns a reply for both good and bad requests; it returns null only when
      // the reply could not be built.
      SOAPMessage reply_msg = registerMessage(msg);
      if (reply_msg != null) {
        if (reply_msg.saveRequired()) {
          reply_msg.saveChanges();
        }
        resp.setStatus(HttpServletResponse.SC_OK);
        putHeaders(reply_msg.getMimeHeaders(), resp);
        OutputStream os = resp.getOutputStream();
        reply_msg.writeTo(os);
        os.flush();
      } else {
        resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
      }
    } catch(java.lang.Exception e){
      throw new ServletException("JAXM POST failed "+e.getMessage());
    }
  }
  static MimeHeaders getHeaders(HttpServletRequest req) {
    Enumeration e = req.getHeaderNames();
    String key = null;
    MimeHeaders headers = new MimeHeaders();
    while (e.hasMoreElements()) {
      key = (String)e.nextElement();
      String values = req.getHeader(key);
      StringTokenizer vals = new StringTokenizer(values,",");
      while (vals.hasMoreTokens()) {
        headers.addHeader(key, vals.nextToken().trim());
      }
    }
    return headers;
  }
  static void putHeaders(MimeHeaders headers, HttpServletResponse resp) {
    Iterator it = headers.getAllHeaders();
    while (it.hasNext()) {
      MimeHeader header = (MimeHeader)it.next();
      String[] values = headers.getHeader(header.getName());
      if (values.length ==1) {
        resp.setHeader(header.getName(), header.getValue());
      }
      else {
        StringBuffer concat = new StringBuffer();
        int i = 0;
        while (i < values.length) {
          if (i!=0) {  // Not the first
            concat.append(',');
          }
          concat.append(values[i++]);
        }
        resp.setHeader(header.getName(), concat.toString());
      }
    }
  }
//Method that communicates with the KMI RPC client and responds
    public SOAPMessage registerMessage (SOAPMessage msg) {
        SOAPMessage reply_msg = null;
        String name = null;
	String filename = null;
	String operation = null;
	String porttype = null;
	String porttypens = null;
	String providertype = null;
	boolean ans = true;
        try {
           SOAPEnvelope envs = msg.getSOAPPart().getEnvelope();
           SOAPBody bodys = envs.getBody();
           Iterator children = bodys.getChildElements();
           // Only the first body element is read, and an empty body makes next() throw, which
           // leads to an ERROR reply.
           SOAPBodyElement sbes = (SOAPBodyElement) children.next();
           // the arguments come in a fixed order
           Iterator argchildren = sbes.getChildElements();
	  // Six children are read by position: function name, WSDL location, operation, port type,
	  // port type namespace and provider kind. A request with fewer throws before any attribute is
	  // written, so nothing partial is stored.
	  SOAPElement argx =(SOAPElement) argchildren.next();
	  // Upper-casing matches WSDLInvoker's lookup, so getPrice and GETPRICE both map to the key
	  // _irs_wsdl_filename_GETPRICE.
	  name = argx.getValue().toUpperCase();
	  argx =(SOAPElement) argchildren.next();
	  filename = argx .getValue();
	  argx =(SOAPElement) argchildren.next();
	  operation  = argx .getValue();
	  argx =(SOAPElement) argchildren.next();
	  porttype  = argx .getValue();
	  argx = (SOAPElement) argchildren.next();
	  porttypens  = argx .getValue();
	  argx = (SOAPElement) argchildren.next();
	  // WSDLInvoker compares this value with APACHE_SOAP, and any other value leaves WSIF's
	  // default SOAP provider in use.
	  providertype  = argx .getValue();
        ServletContext ctx = getServletContext();
	  // Registering a name that already exists overwrites all five of its values.
	  ctx.setAttribute(IRS_PR+"filename_"+name, filename);
	  ctx.setAttribute(IRS_PR+"operation_"+name, operation);
	  ctx.setAttribute(IRS_PR+"porttype_"+name, porttype);
	  ctx.setAttribute(IRS_PR+"porttypens_"+name, porttypens);
	  ctx.setAttribute(IRS_PR+"providertype_"+name, providertype);
        } catch (Exception e) {
	  ans = false;
        }
        try {
          reply_msg = fac.createMessage();
          SOAPEnvelope envReply = reply_msg.getSOAPPart().getEnvelope();
          SOAPBody bodyReply = envReply.getBody();
          SOAPBodyElement sbe = bodyReply.addBodyElement(
                           envReply.createName("WSDL-REGISTERResponse"));
          // ans is false only when reading or storing the arguments threw, and then the reply
          // carries ERROR instead of RESULT.
          if (ans) {
            SOAPElement ans1 = sbe.addChildElement(envReply.createName("RESULT"));
            ans1.addTextNode("ok");
          }
          else {
            SOAPElement ans1 = sbe.addChildElement(envReply.createName("ERROR"));
            ans1.addTextNode("error");
          }
          reply_msg.saveChanges();
        } catch (Exception fault) { fault.printStackTrace();
        }
     return reply_msg;
   }

}
