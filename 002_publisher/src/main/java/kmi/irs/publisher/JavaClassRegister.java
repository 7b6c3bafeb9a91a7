/*
 * Maintains the registry read by JavaClassInvoker: a POST carrying METHOD-ID, CLASS-NAME and
 * METHOD-NAME stores the class and method under "_irs_javacode_<ID>_class" and "_method"
 * servlet-context attributes, with the id upper-cased. init loads earlier entries from a
 * properties file named by the IRSJavaRegistry key of the IRSPublisherRegistry bundle. destroy
 * writes the prefixed attributes back to that file, so entries can outlive a restart. doGet lists
 * the current entries, and doPost reuses the invoker's header-copying and reply flow.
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
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Receives SOAP messages registering Java classes and methods under a method id.
 */

public class JavaClassRegister extends HttpServlet {

  /**
   * Factory for building the registration reply in registerMessage.
   */
  static MessageFactory fac = null;


  static {
    try {
      fac = MessageFactory.newInstance();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, java.io.IOException {
    req.getSession();

    ServletContext cfg = getServletContext();
    PrintWriter out = resp.getWriter();
    out.println("<html><body  bgcolor=\"#ffffff\">"
                   + "IRS-II Publisher Server. <p>This endpoint receives post soap messages. <p>Java classes should be put in the shared/classes folder");

    Enumeration en = cfg.getAttributeNames();
    out.println("<p>REGISTERED Classes <p>");
    while(en.hasMoreElements()) {
        String name = (String) en.nextElement();
        // Only registry keys are listed; names and values pass through WSDLRegister.escapeHtml
        // because they come from posted messages.
        if (name.startsWith("_irs_javacode_")) {
            out.println("name: " + WSDLRegister.escapeHtml(name));
            out.println("    value: " + WSDLRegister.escapeHtml("" + cfg.getAttribute(name)));
            out.println("<p>");
        }
    }

    out.println("</body></html>");
  }

  MessageFactory msgFactory;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try {
      msgFactory = MessageFactory.newInstance();
    }
    catch (SOAPException ex) {
      throw new ServletException("Unable to create message factory" + ex.getMessage());
    }

    //--loading java key-values into servlet
    ServletContext servletContext = getServletContext();
    try {
    // A missing bundle or key throws and is caught below, so loading is skipped and the servlet
    // still starts.
    String fname = ResourceBundle
                      .getBundle("IRSPublisherRegistry")
                      .getString("IRSJavaRegistry");


    Properties props = new Properties();
    InputStream in = servletContext.getResourceAsStream(fname);
    // Every key in the file is copied into the context, whether or not it carries the registry
    // prefix.
    if (in != null) {//if file to load key values does NOT exist, ignore..
        props.load(in); //load properties

        Enumeration propertyNames = props.propertyNames();
        while (propertyNames.hasMoreElements()) {
          String key = (String) propertyNames.nextElement();
          servletContext.setAttribute(key, props.getProperty(key));
        }
        in.close();
    }
    }
    catch(Exception ex) {ex.printStackTrace();}
  }


  public void destroy() {
    try {
    String fname = ResourceBundle
                      .getBundle("IRSPublisherRegistry")
                      .getString("IRSJavaRegistry");


    Properties props = new Properties();
    // getRealPath maps the same resource path to a disk file; append=false truncates it, so the
    // file ends up holding only the current entries.
    FileOutputStream out = new FileOutputStream(getServletContext().getRealPath(fname), false);

    ServletContext servletContext = getServletContext();
    Enumeration attributeNames = servletContext.getAttributeNames();
    while (attributeNames.hasMoreElements()) {
          String key = (String) attributeNames.nextElement();
          // Only prefixed keys are saved, each cast to String, which is the type registerMessage
          // stores.
          if (key.startsWith(IRS_PR))
          props.setProperty(key, (String) servletContext.getAttribute(key));
    }

    props.store(out, null);
    out.close();
    } catch(Exception ex) {ex.printStackTrace();}
  }


  public void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, java.io.IOException {
    try {

      // client -> server message
      MimeHeaders headers = getHeaders(req);
      ServletInputStream is = req.getInputStream();
      SOAPMessage soapMsg = msgFactory.createMessage(headers, is);

      // work out response
      SOAPMessage reply = registerMessage(soapMsg);
      // A null reply, possible when building the reply fails, is answered with 204 and no body.
      if (reply != null) {
        if (reply.saveRequired())
          reply.saveChanges();
          resp.setStatus(HttpServletResponse.SC_OK);
          putHeaders(reply.getMimeHeaders(), resp);

          // Write the message to the response
          OutputStream os = resp.getOutputStream();
          reply.writeTo(os);
          os.flush();
      }
      else {
          resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
      }
    }
   catch (Exception ex) {
     throw new ServletException("JAXM POST failed " + ex.getMessage());
    }
  }


  // Get HTTP headers into the soap message
  static MimeHeaders getHeaders(HttpServletRequest req) {

    Enumeration headerNames = req.getHeaderNames();
    MimeHeaders headers = new MimeHeaders();

    while (headerNames.hasMoreElements()) {
      String headerName = (String) (headerNames.nextElement());
      String headerValue = req.getHeader(headerName);
      // A header sent as "a, b" becomes two MIME values, "a" and "b".
      StringTokenizer values = new StringTokenizer(headerValue, ",");

      while (values.hasMoreTokens())
        headers.addHeader(headerName, values.nextToken().trim());
    }
    return headers;
  }


  // Put soap headers into the HTTP response
  static void putHeaders(MimeHeaders headers, HttpServletResponse resp) {
    Iterator it = headers.getAllHeaders();
    while (it.hasNext()) {
      MimeHeader header = (MimeHeader) it.next();

      String[] values = headers.getHeader(header.getName());
      if (values.length == 1)
        resp.setHeader(header.getName(), header.getValue());
      else {
        StringBuffer concat = new StringBuffer();
        int i = 0;
        while (i < values.length) {
          if (i != 0)
            concat.append(',');
          concat.append(values[i++]);
        }

        resp.setHeader(header.getName(), concat.toString());
      }
    }
  }



  /**
   * Must match JavaClassInvoker's prefix and the literal checked in doGet, or entries become
   * invisible to one of them.
   */
  private static final String IRS_PR = "_irs_javacode_";

  public SOAPMessage registerMessage(SOAPMessage request) {
    // Stays "ok" unless parsing, the folder check or storing throws.
    String result = "ok";
    boolean ok = true;
    SOAPMessage reply = null;
    try {
    //--do parsing of classes
    SOAPEnvelope env1 = request.getSOAPPart().getEnvelope();
    // Only the first body element is read; next() throws on an empty body, which leads to the
    // error reply.
    SOAPBodyElement inputbody = (SOAPBodyElement) request.getSOAPPart().getEnvelope().getBody().getChildElements().next();

    // Each field takes the first child with that name; a missing child makes next() throw before
    // anything is stored.
    Iterator params = inputbody.getChildElements(env1.createName("METHOD-ID"));
    SOAPElement param = (SOAPElement) params.next();
    // Upper-casing here is what lets the invoker find the entry with its own upper-cased lookup.
    String methodid = param.getValue().toUpperCase();

    params = inputbody.getChildElements(env1.createName("CLASS-NAME"));
    param = (SOAPElement) params.next();
    String classname = param.getValue();
    // only classes put in the shared/classes folder may be published
    String classfile = classname.replace('.', '/') + ".class";
    java.net.URL found = getClass().getClassLoader().getResource(classfile);
    if (found == null || !found.getProtocol().equals("file") || !found.getPath().endsWith("/shared/classes/" + classfile))
      throw new SecurityException(classname + " is not in the shared/classes folder");

    params = inputbody.getChildElements(env1.createName("METHOD-NAME"));
    param = (SOAPElement) params.next();
    String methodname = param.getValue();

    ServletContext cfg = getServletContext();
    // Both attributes are written only after all three fields and the folder check succeed, and a
    // new registration under an existing id replaces the old one.
    cfg.setAttribute(IRS_PR + methodid + "_class", classname);
    cfg.setAttribute(IRS_PR + methodid + "_method", methodname);

    }
    catch (Exception ex) {
      // The exception detail is dropped; the client sees only the text "error".
      ok = false;
      result = "error";
    }

    //--create result
    try {
    reply = fac.createMessage();
    SOAPEnvelope env2 = reply.getSOAPPart().getEnvelope();


    SOAPBodyElement responseelem =
        env2.getBody().addBodyElement(env2.createName("RegisterClassResponse"));
    SOAPElement resultelem;
    if (ok) {
        resultelem = responseelem.addChildElement(env2.createName("RESULT"));
        resultelem.addTextNode(result);
    }
    else {
        resultelem = responseelem.addChildElement(env2.createName("ERROR"));
        resultelem.addTextNode(result);
    }

    reply.saveChanges();

    }
    catch (Exception e) {
      // If building fails, the returned message may be null or partly built; a null leads doPost
      // to answer 204.
      e.printStackTrace();
    }
    return reply;
  }





}
