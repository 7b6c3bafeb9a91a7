/*
 * Serves a SOAP endpoint that calls a Java method by reflection. doPost parses the posted message
 * using headers copied by getHeaders. runMessage takes the first body element's local name as a
 * method id and collects every grandchild value as a string. It then reads the class and method
 * names from servlet-context attributes keyed "_irs_javacode_" plus the upper-cased id, which
 * JavaClassRegister stores. getParametersArray converts the strings to the method's parameter
 * types, the method runs on a fresh instance, and populateType writes the result into a
 * "<id>Response"/RESULT element, while a failure yields an ERROR element instead.
 */
package kmi.irs.publisher;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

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
 * Receives SOAP messages, tries to invoke method if invokable.
 */

public class JavaClassInvoker extends HttpServlet {

  /**
   * Shared factory used only to build replies in runMessage; it stays null if creation fails in
   * the static block below.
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
    // Creates a session if none exists; the page itself uses no session data.
    req.getSession();

    java.io.PrintWriter out = resp.getWriter();
    out.println("<html><body  bgcolor=\"#ffffff\">"
                   + "IRS-II Publisher Server. <p>This endpoint receives post soap messages. <p>Java classes should be put in the shared/classes folder"
                   +
                   "</html></body>");
  }

  /**
   * Per-servlet factory set in init and used here only to parse incoming requests.
   */
  MessageFactory msgFactory;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try {
      msgFactory = MessageFactory.newInstance();
    }
    catch (SOAPException ex) {
      // Throwing here fails servlet initialisation, so doPost is never reached with a null
      // msgFactory.
      throw new ServletException("Unable to create message factory" + ex.getMessage());
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, java.io.IOException {
    try {

      // client -> server message
      MimeHeaders headers = getHeaders(req);
      ServletInputStream is = req.getInputStream();
      // The headers let the factory read the content type before parsing the stream.
      SOAPMessage soapMsg = msgFactory.createMessage(headers, is);

      // work out response
      SOAPMessage reply = runMessage(soapMsg);
      // runMessage returns null when even the error reply could not be created, and that case is
      // answered with 204 and no body.
      if (reply != null) {
        // saveChanges refreshes MIME headers such as Content-Type so the values copied below match
        // the body written afterwards.
        if (reply.saveRequired())
          reply.saveChanges();
          resp.setStatus(HttpServletResponse.SC_OK);
          // Headers must be set before the body is written, because once output is committed the
          // container ignores header changes.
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
     // Any failure, parsing included, reaches the client as a servlet error rather than as a SOAP
     // reply.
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

      // Several values under one name are joined into one header, e.g. ["a","b"] becomes "a,b";
      // such a name comes up once per value in getAllHeaders, and setHeader simply overwrites it
      // with the same string.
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
   * Must match the prefix JavaClassRegister uses when it stores entries, or lookups find nothing.
   */
  private static final String IRS_PR = "_irs_javacode_";

  public SOAPMessage runMessage(SOAPMessage request) {

    SOAPMessage reply = null;
    // Comes from the first body element; it is both the registry key and the base of the reply
    // element name.
    String methodid = null; //generate result name ending "Response";

    try {

      Vector vals = new Vector(); //array for param values.
     // get the method-id and add all param values..

     // work out operation name with params & extract params
     SOAPEnvelope env = request.getSOAPPart().getEnvelope();
     Iterator topChildren = env.getBody().getChildElements();
     // Every body element is scanned, but only the first sets the id; values from all elements are
     // appended in document order.
     while (topChildren.hasNext()) {
          SOAPBodyElement el = (SOAPBodyElement) topChildren.next();
          String name = el.getElementName().getLocalName();
          if (methodid == null)
            methodid = name;

          Iterator params = el.getChildElements();
          while (params.hasNext()) { //get all param values as a string.
            SOAPElement param = (SOAPElement) params.next();
            String value = param.getValue();
            vals.addElement(value);
          }
     }

     // look up the registered class and method names
     ServletContext cfg = getServletContext();
     // The id is upper-cased to match registration, so "add" and "ADD" reach the same entry.
     String className = (String) cfg.getAttribute(IRS_PR+methodid.toUpperCase()+ "_class");
     String methodName = (String) cfg.getAttribute(IRS_PR+methodid.toUpperCase()+ "_method");

     // invoke method
    Class clazz = java.lang.Class.forName(className);
    // Needs a public no-argument constructor; a new instance is created on every call.
    Object inst = clazz.newInstance();
    Method ms[] = clazz.getDeclaredMethods();
    java.lang.reflect.Method m = null;
    // The first declared method with the registered name is used; inherited methods are not
    // searched, and among overloads the pick follows getDeclaredMethods' unspecified order.
    for (int i = 0; i < ms.length; i++) {
      Method om = ms[i];
      if (om.getName().equals(methodName)) {
        m = om;
        break;
      }
    }

    // Values map to parameters by position, e.g. ["2","3"] for (int,int) becomes Integer 2 and
    // Integer 3.
    List params = getParametersArray(m.getParameterTypes(), vals);

    // An exception thrown by the target arrives wrapped in InvocationTargetException, which is why
    // the error reply reports getCause().
    Object returnobj = m.invoke(inst, params.toArray());

    //create response.
    Class returntype = m.getReturnType();
    // Concatenation turns a null return, including any void method's, into the text "null".
    String result = "" + returnobj;
    reply = fac.createMessage();
    SOAPEnvelope env2 = reply.getSOAPPart().getEnvelope();

    SOAPBodyElement responseelem =
        env2.getBody().addBodyElement(env2.createName(methodid + "Response"));
    SOAPElement resultelem = responseelem.addChildElement(env2.createName("RESULT"));

    // put an attribute stating result type
    populateType(env2, resultelem, returntype, result);

    reply.saveChanges();

    }
    catch (Exception e) {
      e.printStackTrace();
      // answer the failure as an ERROR, as the other publisher servlets do
      try {
        reply = fac.createMessage();
        SOAPEnvelope env2 = reply.getSOAPPart().getEnvelope();
        // Errors share the "<id>Response" wrapper but carry ERROR instead of RESULT; if the
        // failure came before the id was read, the element is named "nullResponse".
        SOAPElement errorelem = env2.getBody().addBodyElement(env2.createName(methodid + "Response"))
            .addChildElement(env2.createName("ERROR"));
        errorelem.addAttribute(env2.createName("type"), "string");
        errorelem.addTextNode("" + (e.getCause() == null ? e : e.getCause()));
        reply.saveChanges();
      }
      catch (SOAPException ex) {
        ex.printStackTrace();
      }
    }
    return reply;
  }



  private void populateType(SOAPEnvelope env2, SOAPElement resultelem, Class returntype,
                            String result) throws Exception {

    // Parse result type
    String type = returntype.getName();
    // isAssignableFrom(String.class) also holds for supertypes such as Object, so a method
    // declared to return Object is labelled string.
    if ( returntype.isAssignableFrom(java.lang.String.class)) {
      resultelem.addAttribute(env2.createName("type"), "string");
      resultelem.addTextNode(result);
    }
    else if ( returntype.isAssignableFrom(java.lang.Integer.class) || type.equals("int")) {
      resultelem.addAttribute(env2.createName("type"), "int");
      resultelem.addTextNode(result);
    }
    else if ( returntype.isAssignableFrom(java.lang.Float.class) || type.equals("float")) {
      resultelem.addAttribute(env2.createName("type"), "float");
      resultelem.addTextNode(result);
    }
    else if ( returntype.isAssignableFrom(java.lang.Double.class) || type.equals("double")) {
      // Double results are labelled float, like float ones; booleans and all remaining types are
      // labelled string, and every branch writes the same text.
      resultelem.addAttribute(env2.createName("type"), "float");
      resultelem.addTextNode(result);
    }
    else if ( returntype.isAssignableFrom(java.lang.Boolean.class) || type.equals("boolean")) {
      resultelem.addAttribute(env2.createName("type"), "string");
      resultelem.addTextNode(result);
    }
    else {
      resultelem.addAttribute(env2.createName("type"), "string");
      resultelem.addTextNode(result);
     }
  }



  // returns a list of objects of exact types required by the java method
  private List getParametersArray(java.lang.Class[] types, List values) throws SOAPException {
    List params = new ArrayList();
    // No parameters gives an empty list, which invoke treats as no arguments.
    if (types == null || types.length == 0)
      return params;

    for (int i = 0; i < types.length; i++) {
      Class type = types[i];
      // Requires at least as many values as parameters; extra values are ignored.
      Object val = values.get(i);
      String paramtype= type.getName();
      // A parameter of any other type adds nothing, leaving the list shorter than the parameter
      // array, so invoke rejects the call and runMessage answers with ERROR; an unparsable number
      // fails the same way.
      if ( type.isAssignableFrom(java.lang.String.class))
        params.add(val.toString());
      else if ( type.isAssignableFrom(java.lang.Integer.class) || paramtype.equals("int"))
        params.add(Integer.valueOf(val.toString()));
      else if ( type.isAssignableFrom(java.lang.Float.class) || paramtype.equals("float"))
        params.add(Float.valueOf(val.toString()));
      else if ( type.isAssignableFrom(java.lang.Double.class) || paramtype.equals("double"))
        params.add(Double.valueOf(val.toString()));
      else if ( type.isAssignableFrom(java.lang.Boolean.class) || paramtype.equals("boolean"))
        params.add(Boolean.valueOf(val.toString()));
    }
    return params;
  }



}
