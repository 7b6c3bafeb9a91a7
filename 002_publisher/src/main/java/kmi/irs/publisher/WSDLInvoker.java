/*
 * Accepts SOAP calls over HTTP POST, forwards each one to a web service described by a WSDL file,
 * and wraps that service's answer in a SOAP reply. doPost parses the request with getHeaders and
 * the instance factory, hands it to runMessage, and writes the reply back with putHeaders.
 * runMessage takes the name of the first body element as the function name. It looks up the WSDL
 * location, operation, port type, namespace and provider kind stored in the servlet context under
 * keys built from the shared prefix and the upper-cased name. WSDLRegister writes those attributes
 * in the same web application, so a function must be registered before it can be called.
 */
package kmi.irs.publisher;

import com.ibm.wsdl.DefinitionImpl;
import com.ibm.wsdl.InputImpl;
import com.ibm.wsdl.MessageImpl;
import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.OutputImpl;
import com.ibm.wsdl.PartImpl;
import com.ibm.wsdl.PortTypeImpl;
import com.ibm.wsdl.factory.WSDLFactoryImpl;
import com.ibm.wsdl.xml.WSDLReaderImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.soap.apachesoap.WSIFDynamicProvider_ApacheSOAP;
import org.apache.wsif.util.WSIFPluggableProviders;

public class WSDLInvoker extends HttpServlet {
 /**
  * Shared by all instances and used only to build replies; requests are parsed with the
  * per-instance msgFactory created in init.
  */
 static MessageFactory fac = null;
  static {
      try{
        fac = MessageFactory.newInstance();
      } catch (Exception e) {e.printStackTrace();};
  }
  MessageFactory msgFactory;

  /**
   * Prefix of the servlet-context keys holding registration data; it must equal the prefix
   * WSDLRegister writes with, or no lookup succeeds.
   */
  private static final String IRS_PR = "_irs_wsdl_";

  /** This line receives standard servlet GET messages
  */
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
  throws
      ServletException, java.io.IOException {
    req.getSession();
    PrintWriter writ = resp.getWriter();
    writ.println("<html><body  bgcolor=\"#ffffff\">"+
	"IRS-II Publisher Server. <p>This endpoint receives post soap messages. <p>"+
      "</html></body>");
  }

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
    return;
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
      // The request's own headers, such as its content type, tell the factory how to parse the
      // body stream.
      SOAPMessage msg = msgFactory.createMessage(headers, is);

      SOAPMessage reply_msg = runMessage(msg);
      // A null reply happens only when building the reply itself failed, and it is answered with
      // 204 No Content rather than an error.
      if (reply_msg != null) {
        // Saving first brings the message's MIME headers in line with its content, so the headers
        // copied out next describe what writeTo sends.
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
    } catch(java.lang.Exception e) {
      // Any failure while parsing or writing is reported to the container as a ServletException
      // carrying the original message.
      throw new ServletException("JAXM POST failed "+e.getMessage());
    }
  }
  /**
   * Turns HTTP headers into SOAP MIME headers and splits comma-separated values into separate
   * entries, so "Accept: text/xml, text/html" becomes two Accept entries, text/xml and text/html.
   */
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
  /**
   * Copies MIME headers onto the HTTP response and joins a name's several values with commas and
   * no spaces, so the two Accept entries above go back as "text/xml,text/html".
   */
  static void putHeaders(MimeHeaders headers, HttpServletResponse resp) {
    Iterator it = headers.getAllHeaders();
    // getAllHeaders yields one entry per value, so a repeated name is set again with the same
    // joined string each time it appears.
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
    public SOAPMessage runMessage (SOAPMessage msg) {
      // result, resulttype and outtype are filled either by a successful call or by an error path,
      // and they decide the reply's child element name, type attribute and text.
      SOAPMessage reply_msg = null;
      String result = null;
      String resulttype = null;
      String outtype = null;
      String function = null;
      try {
        ArrayList arguments = new ArrayList();
        //get RPC function name from SOAP
        SOAPEnvelope envs = msg.getSOAPPart().getEnvelope();
        SOAPBody bodys = envs.getBody();
        Iterator children = bodys.getChildElements();
        // Every body element contributes its children as arguments, but only the first one names
        // the function.
        while (children.hasNext()) {
          SOAPBodyElement sbes = (SOAPBodyElement) children.next();
          Name namex = sbes.getElementName();
          if (function == null) {
            function = namex.getLocalName();
          }
          // collect the argument values in document order
          Iterator argchildren = sbes.getChildElements();
          while (argchildren.hasNext()) {
            SOAPElement argx =(SOAPElement) argchildren.next();
              // Values are kept as strings and are later matched to the operation's input parts by
              // position alone.
              arguments.add(argx.getValue());
          }
        }
        ServletContext ctx = getServletContext();

        // If the function is not registered, the lookup or trim throws and the catch below turns
        // that into an ERROR reply carrying the exception message; a body with no elements leaves
        // function null and ends the same way.
        try {
	// Get all stored WSDL info
	String filename = (String)ctx.getAttribute(IRS_PR+"filename_"+
		function.toUpperCase());   filename = filename.trim();
	String operation = (String)ctx.getAttribute(IRS_PR+"operation_"+
		function.toUpperCase());   operation = operation.trim();
	String porttype = (String)ctx.getAttribute(IRS_PR+"porttype_"+
		function.toUpperCase());   porttype = porttype.trim();
	String porttypens = (String)ctx.getAttribute(IRS_PR+"porttypens_"+
		function.toUpperCase());   porttypens = porttypens.trim();
	String providertype = (String)ctx.getAttribute(IRS_PR+"providertype_"+
		function.toUpperCase());    providertype = providertype.trim();

          // The provider choice is a process-wide WSIF setting, so it is set again on every call
          // to match the function being run.
          if (providertype.equals("APACHE_SOAP")){
            WSIFPluggableProviders.overrideDefaultProvider("http://schemas.xmlsoap.org/wsdl/soap/", new WSIFDynamicProvider_ApacheSOAP()) ;
          } else {
            // drop the override an earlier Apache SOAP function left, so the default provider serves
            WSIFPluggableProviders.overrideDefaultProvider("http://schemas.xmlsoap.org/wsdl/soap/", null);
          }
	  WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
          WSDLFactoryImpl wsdff = new WSDLFactoryImpl();
          WSDLReaderImpl wsdl_reader = (WSDLReaderImpl)wsdff.newWSDLReader();
	  DefinitionImpl def = (DefinitionImpl)wsdl_reader.readWSDL(filename);
	  PortTypeImpl portType = (PortTypeImpl)def.getPortType(new QName(porttypens, porttype));
	  OperationImpl operation1 = (OperationImpl)portType.getOperation(operation, null, null);
	  MessageImpl inputMsg1 = (MessageImpl)((InputImpl)operation1.getInput()).getMessage();
	  // The ordered parts give the positions that the collected arguments are paired with.
	  java.util.Collection parts = inputMsg1.getOrderedParts(null);
	  Iterator pit_input = parts.iterator();
	  MessageImpl outputMsg1 = (MessageImpl)((OutputImpl)operation1.getOutput()).getMessage();
	  java.util.Collection oparts = outputMsg1.getParts().values();
	  // Only one output part is read, the first the part map yields, so the reply carries that
	  // single value.
	  PartImpl op_part = (PartImpl)oparts.iterator().next();
	  WSIFService service = factory.getService(def, null, portType);
	  WSIFPort port = service.getPort();
	  WSIFOperation op = port.createOperation(operation);
	  //set the input
	  WSIFMessage input = op.createInputMessage();
	  //create output
	  WSIFMessage output = op.createOutputMessage();
	  //create fault
	  WSIFMessage fault = op.createFaultMessage();

	  // The first argument goes to the first input part, and so on. More arguments than parts make
	  // pit_input.next() throw, which becomes an ERROR reply, while fewer arguments leave the
	  // remaining parts unset.
	  Iterator ait = arguments.iterator();
	  while(ait.hasNext()) {
	    String arg = (String)ait.next();
	    PartImpl p = (PartImpl)pit_input.next();
	    input.setObjectPart(p.getName(), arg);
	  }
	  boolean result1 = op.executeRequestResponseOperation(input, output, fault);
	  if(result1) {
	    String ret = op_part.getName();
	    outtype = op_part.getTypeName().getLocalPart();
	    Object obj = output.getObjectPart(ret);
	    // Concatenating with an empty string turns a null part value into the text "null" instead
	    // of throwing.
	    result = ""+obj;
	    resulttype = "RESULT";
	  } else {
	    resulttype = "ERROR";
	    outtype = "string";
	    result = "WSDLInvoker error: WSIF invocation failed.";
	  }
        } catch (Exception fault) {
          resulttype = "ERROR";
          outtype = "string";
          result =""+ fault.getMessage();
        }//end catch
        //Now building SOAP reply message
        reply_msg = fac.createMessage();
        SOAPEnvelope envReply = reply_msg.getSOAPPart().getEnvelope();
        SOAPBody bodyReply = envReply.getBody();
        SOAPBodyElement sbe = bodyReply.addBodyElement(
        envReply.createName(function+"Response"));
        SOAPElement ans = sbe.addChildElement(envReply.createName(resulttype));
        // Only float and integer keep their type name; any other type, for example int or double,
        // is labelled string.
        if ((outtype.equals("float"))||(outtype.equals("integer"))) {
          ans.addAttribute(envReply.createName("type"), outtype);
        }
        else {
          ans.addAttribute(envReply.createName("type"), "string");
        }
        ans.addTextNode(result);
        reply_msg.saveChanges();

      } catch (Exception fault) { fault.printStackTrace();
      }
     // Null is returned only when building the reply throws, and doPost then answers 204.
     return reply_msg;
   }

}
