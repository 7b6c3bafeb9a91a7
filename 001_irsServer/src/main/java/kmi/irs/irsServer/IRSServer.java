/*
 * Every public method follows one path: request builds the operation element with the credentials
 * and flat name/value arguments, the save and achieve methods then nest further elements under it
 * through operation, add and addRole, and call posts the message and returns the RESULT element.
 * Results are read back through child, children and value, which treat a missing element as null,
 * so a partial reply gives objects with null fields rather than an exception. The URL and
 * credentials are fixed at construction and go out with every request. No state changes between
 * calls, so one instance can be reused for any sequence of operations.
 */
package kmi.irs.irsServer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Client of an IRS server. Each call is one SOAP 1.1 request posted to the server's URL: the body
 * element is named after the operation and holds USER, PASSWORD and the call's arguments as child
 * elements (a null value is left out). The server answers with an element named
 * "operation-RESPONSE" holding either RESULT (text, or the requested description) or ERROR (the
 * reason), which is thrown as an IRSServerException.
 */
public class IRSServer {

    /**
     * Parsed once in the constructor; every call posts to this URL.
     */
    private URL url;
    /**
     * Sent as USER and PASSWORD in every request; a null one is simply left out, because add skips
     * nulls.
     */
    private String user, password;

    public IRSServer(String url, String user, String password) throws IRSServerException {
	try {
	    // Only the URL syntax is checked here; no connection is made until the first call.
	    this.url = new URL(url);
	} catch (MalformedURLException e) {
	    throw new IRSServerException("Not a valid IRS server URL: " + url);
	}
	this.user = user;
	this.password = password;
    }

    public TaskDescription getTaskDescription(String task, String ontology) throws IRSServerException {
	// The argument array alternates element names and values; readTask then expects a
	// TASK-DESCRIPTION element inside RESULT.
	return readTask(call(request("GET-TASK-DESCRIPTION", new String[] {"TASK", task, "ONTOLOGY", ontology})));
    }

    public TaskDescription getNonLocalTaskDesc(String task, String ontology) throws IRSServerException {
	// Same request and reply shape as getTaskDescription; the tests show that this operation also
	// finds tasks defined in parent ontologies.
	return readTask(call(request("GET-NON-LOCAL-TASK-DESCRIPTION", new String[] {"TASK", task, "ONTOLOGY", ontology})));
    }

    public String saveTaskDescription(TaskDescription task, String ontology) throws IRSServerException {
	// request has already added USER, PASSWORD and ONTOLOGY, so TASK-DESCRIPTION is appended after
	// them as the last child of the operation element.
	SOAPMessage msg = request("SAVE-TASK-DESCRIPTION", new String[] {"ONTOLOGY", ontology});
	try {
	    SOAPElement desc = operation(msg).addChildElement("TASK-DESCRIPTION");
	    add(desc, "NAME", task.getTaskName());
	    add(desc, "PARENT", task.getTaskParent());
	    // INPUT-ROLES is added even when the task has no roles, so the server always receives the
	    // element, possibly empty.
	    SOAPElement roles = desc.addChildElement("INPUT-ROLES");
	    if (task.getInputRoles() != null) {
		// The collection is raw; any element that is not a TaskRole fails with ClassCastException
		// before anything is sent.
		for (Iterator it = task.getInputRoles().iterator(); it.hasNext();) {
		    TaskRole role = (TaskRole) it.next();
		    addRole(roles, "ROLE", role.getName(), role.getType(), role.getSoapType());
		}
	    }
	    TaskRole out = task.getOutputRole();
	    // A null output role leaves OUTPUT-ROLE out entirely, and readTask turns that absence back
	    // into null.
	    if (out != null)
		addRole(desc, "OUTPUT-ROLE", out.getName(), out.getType(), out.getSoapType());
	    add(desc, "PRE-CONDITION", task.getPreCondition());
	    add(desc, "GOAL", task.getGoal());
	} catch (SOAPException e) {
	    throw new IRSServerException("Cannot build the request: " + e.getMessage());
	}
	// The text of RESULT is the server's confirmation, for example "Task t1 saved in base." in the
	// tests.
	return call(msg).getValue();
    }

    public String deleteTaskDescription(String task, String ontology) throws IRSServerException {
	return text("DELETE-TASK-DESCRIPTION", new String[] {"TASK", task, "ONTOLOGY", ontology});
    }

    public PSMDescription getPSMDescription(String psm, String ontology) throws IRSServerException {
	// If RESULT lacks PSM-DESCRIPTION, desc is null; children(null) returns an empty list, so
	// every field below reads as null instead of throwing.
	SOAPElement desc = child(call(request("GET-PSM-DESCRIPTION", new String[] {"PSM", psm, "ONTOLOGY", ontology})),
	    "PSM-DESCRIPTION");
	ArrayList roles = new ArrayList();
	// ROLE children are taken in document order; a missing INPUT-ROLES gives an empty role list.
	for (Iterator it = children(child(desc, "INPUT-ROLES"), "ROLE").iterator(); it.hasNext();) {
	    SOAPElement role = (SOAPElement) it.next();
	    roles.add(new PSMRole(value(role, "NAME"), value(role, "TYPE")));
	}
	SOAPElement out = child(desc, "OUTPUT-ROLE");
	return new PSMDescription(value(desc, "NAME"), value(desc, "PARENT"), roles,
	    out == null ? null : new PSMRole(value(out, "NAME"), value(out, "TYPE")),
	    value(desc, "PRE-CONDITION"), value(desc, "APPLICABILITY-CONDITION"), value(desc, "TACKLES-TASK"));
    }

    /**
     * Mirrors saveTaskDescription, except that PSM roles have no SOAP type, so addRole gets null
     * and SOAP-TYPE is omitted.
     */
    public String savePSMDescription(PSMDescription psm, String ontology) throws IRSServerException {
	SOAPMessage msg = request("SAVE-PSM-DESCRIPTION", new String[] {"ONTOLOGY", ontology});
	try {
	    SOAPElement desc = operation(msg).addChildElement("PSM-DESCRIPTION");
	    add(desc, "NAME", psm.getPSMName());
	    add(desc, "PARENT", psm.getPSMParent());
	    SOAPElement roles = desc.addChildElement("INPUT-ROLES");
	    if (psm.getInputRoles() != null) {
		for (Iterator it = psm.getInputRoles().iterator(); it.hasNext();) {
		    PSMRole role = (PSMRole) it.next();
		    addRole(roles, "ROLE", role.getName(), role.getType(), null);
		}
	    }
	    PSMRole out = psm.getOutputRole();
	    if (out != null)
		addRole(desc, "OUTPUT-ROLE", out.getName(), out.getType(), null);
	    add(desc, "PRE-CONDITION", psm.getPreCondition());
	    add(desc, "APPLICABILITY-CONDITION", psm.getApplicabilityCondition());
	    add(desc, "TACKLES-TASK", psm.getTacklesTask());
	} catch (SOAPException e) {
	    throw new IRSServerException("Cannot build the request: " + e.getMessage());
	}
	return call(msg).getValue();
    }

    public String deletePSMDescription(String psm, String ontology) throws IRSServerException {
	return text("DELETE-PSM-DESCRIPTION", new String[] {"PSM", psm, "ONTOLOGY", ontology});
    }

    public String createOntology(OntologyProperties properties) throws IRSServerException {
	// A null old name makes add drop the ONTOLOGY element, which is what separates creating from
	// renaming.
	return text("CREATE-ONTOLOGY", properties(properties, null));
    }

    public OntologyProperties getOntologyProperties(String ontology) throws IRSServerException {
	// Unlike the descriptions, the properties sit directly in RESULT with no wrapping element.
	SOAPElement props = call(request("GET-ONTOLOGY-PROPERTIES", new String[] {"ONTOLOGY", ontology}));
	return new OntologyProperties(value(props, "TYPE"), value(props, "NAME"), value(props, "PARENTS"),
	    value(props, "ALLOWED-EDITORS"), value(props, "AUTHOR"));
    }

    public String updateOntologyProperties(String oldName, OntologyProperties properties) throws IRSServerException {
	// The old name goes in ONTOLOGY and the new one in NAME; for example, "o1" with a NAME of "o2"
	// renames o1 to o2.
	return text("UPDATE-ONTOLOGY-PROPERTIES", properties(properties, oldName));
    }

    public String deleteOntology(String ontology) throws IRSServerException {
	return text("DELETE-ONTOLOGY", new String[] {"ONTOLOGY", ontology});
    }

    /**
     * Runs the task on the server with the given InputRoles and returns the server's answer.
     */
    public String achieveTask(String task, String ontology, List inputRoles) throws IRSServerException {
	SOAPMessage msg = request("ACHIEVE-TASK", new String[] {"TASK", task, "ONTOLOGY", ontology});
	try {
	    SOAPElement roles = operation(msg).addChildElement("INPUT-ROLES");
	    // inputRoles is iterated directly, so a null list throws NullPointerException; each role
	    // becomes a ROLE with NAME and VALUE, and a null value drops VALUE.
	    for (Iterator it = inputRoles.iterator(); it.hasNext();) {
		InputRole role = (InputRole) it.next();
		SOAPElement r = roles.addChildElement("ROLE");
		add(r, "NAME", role.getName());
		add(r, "VALUE", role.getValue());
	    }
	} catch (SOAPException e) {
	    throw new IRSServerException("Cannot build the request: " + e.getMessage());
	}
	return call(msg).getValue();
    }

    public String publishLispFunction(String psm, String ontology, String function, String lispPublisherURL)
	throws IRSServerException
    {
	// The publishing operations carry only flat arguments, so they all go through text.
	return text("PUBLISH-LISP-FUNCTION", new String[] {"PSM", psm, "ONTOLOGY", ontology,
	    "FUNCTION", function, "LISP-PUBLISHER-URL", lispPublisherURL});
    }

    public String publishJavaClass(String psm, String ontology, String className, String methodName,
	String javaPublisherURL) throws IRSServerException
    {
	return text("PUBLISH-JAVA-CLASS", new String[] {"PSM", psm, "ONTOLOGY", ontology,
	    "CLASS-NAME", className, "METHOD-NAME", methodName, "JAVA-PUBLISHER-URL", javaPublisherURL});
    }

    public String publishWebServiceWSDL(String psm, String ontology, String operation, String portType,
	String portTypeNS, String wsdlURL, String providerType, String wsdlPublisherURL) throws IRSServerException
    {
	return text("PUBLISH-WEB-SERVICE-WSDL", new String[] {"PSM", psm, "ONTOLOGY", ontology,
	    "OPERATION", operation, "PORT-TYPE", portType, "PORT-TYPE-NS", portTypeNS, "WSDL-URL", wsdlURL,
	    "PROVIDER-TYPE", providerType, "WSDL-PUBLISHER-URL", wsdlPublisherURL});
    }

    public String publishHttpGetRequest(String psm, String ontology, String webAppURL, String queryVariables)
	throws IRSServerException
    {
	return text("PUBLISH-HTTP-GET-REQUEST", new String[] {"PSM", psm, "ONTOLOGY", ontology,
	    "WEB-APP-URL", webAppURL, "QUERY-VARIABLES", queryVariables});
    }

    public String publishWebService(String psm, String ontology, String webServiceURL) throws IRSServerException {
	return text("PUBLISH-WEB-SERVICE", new String[] {"PSM", psm, "ONTOLOGY", ontology,
	    "WEB-SERVICE-URL", webServiceURL});
    }

    // ------------------------------------------------------------------ request and reply

    private String[] properties(OntologyProperties p, String oldName) {
	// The order is fixed with ONTOLOGY first; for example, updating "o1" yields ONTOLOGY=o1, TYPE,
	// NAME, PARENTS, ALLOWED-EDITORS, AUTHOR, with any null entry skipped.
	return new String[] {"ONTOLOGY", oldName, "TYPE", p.getType(), "NAME", p.getName(),
	    "PARENTS", p.getParents(), "ALLOWED-EDITORS", p.getAllowedEditors(), "AUTHOR", p.getAuthor()};
    }

    /**
     * Used by operations whose answer is just the RESULT text and whose arguments need no nesting.
     */
    private String text(String operation, String[] args) throws IRSServerException {
	return call(request(operation, args)).getValue();
    }

    /**
     * Builds the request: the operation element with USER, PASSWORD and the name/value pairs.
     */
    private SOAPMessage request(String operation, String[] args) throws IRSServerException {
	try {
	    SOAPMessage msg = MessageFactory.newInstance().createMessage();
	    SOAPBody body = msg.getSOAPPart().getEnvelope().getBody();
	    // The body element is created from a bare name with no namespace prefix, and operation
	    // later finds it as the first body child.
	    SOAPElement op = body.addBodyElement(msg.getSOAPPart().getEnvelope().createName(operation));
	    add(op, "USER", user);
	    add(op, "PASSWORD", password);
	    // args must have even length; an odd count makes args[i + 1] throw
	    // ArrayIndexOutOfBoundsException. {"TASK", "t1", "ONTOLOGY", "base"} adds TASK=t1, then
	    // ONTOLOGY=base.
	    for (int i = 0; i < args.length; i += 2)
		add(op, args[i], args[i + 1]);
	    return msg;
	} catch (SOAPException e) {
	    throw new IRSServerException("Cannot build the request: " + e.getMessage());
	}
    }

    /**
     * Posts the request and returns the RESULT element of the reply.
     */
    private SOAPElement call(SOAPMessage msg) throws IRSServerException {
	SOAPMessage reply;
	SOAPConnection con = null;
	try {
	    // Commits the elements added since the message was created, so the posted message includes
	    // everything nested by the save and achieve methods.
	    msg.saveChanges();
	    // A new connection is made for each call and closed in finally; a failure while closing is
	    // ignored, so the reply or the original error still wins.
	    con = SOAPConnectionFactory.newInstance().createConnection();
	    reply = con.call(msg, url);
	} catch (SOAPException e) {
	    throw new IRSServerException("Cannot reach the IRS server at " + url + ": " + e.getMessage());
	} finally {
	    try { if (con != null) con.close(); } catch (SOAPException e) { }
	}
	SOAPElement response = null;
	try {
	    // The first body element is taken whatever its name, so the operation-RESPONSE name is
	    // never checked; a SOAPException here falls through to the "gave no answer" error.
	    response = reply == null ? null : child(reply.getSOAPBody(), null);
	} catch (SOAPException e) {
	}
	if (response == null)
	    throw new IRSServerException("The IRS server at " + url + " gave no answer");
	// ERROR is checked before RESULT, so a reply holding both is treated as a failure, and its
	// text becomes the exception message that callers match on.
	SOAPElement error = child(response, "ERROR");
	if (error != null)
	    throw new IRSServerException(error.getValue());
	SOAPElement result = child(response, "RESULT");
	if (result == null)
	    throw new IRSServerException("The IRS server at " + url + " gave no result");
	return result;
    }

    /**
     * request adds exactly one body element, so the first one is the operation element.
     */
    private static SOAPElement operation(SOAPMessage msg) throws SOAPException {
	return child(msg.getSOAPBody(), null);
    }

    /**
     * Skipping null values is what leaves optional fields out of every request; an empty string
     * still produces an element with empty text.
     */
    private static void add(SOAPElement parent, String name, String value) throws SOAPException {
	if (value != null)
	    parent.addChildElement(name).addTextNode(value);
    }

    private static void addRole(SOAPElement parent, String tag, String name, String type, String soapType)
	throws SOAPException
    {
	// The role element is created even when name, type and SOAP type are all null.
	SOAPElement role = parent.addChildElement(tag);
	add(role, "NAME", name);
	add(role, "TYPE", type);
	add(role, "SOAP-TYPE", soapType);
    }

    private static TaskDescription readTask(SOAPElement result) {
	// Same null-tolerant walk as getPSMDescription, with SOAP-TYPE read as well for each role.
	SOAPElement desc = child(result, "TASK-DESCRIPTION");
	ArrayList roles = new ArrayList();
	for (Iterator it = children(child(desc, "INPUT-ROLES"), "ROLE").iterator(); it.hasNext();) {
	    SOAPElement role = (SOAPElement) it.next();
	    roles.add(new TaskRole(value(role, "NAME"), value(role, "TYPE"), value(role, "SOAP-TYPE")));
	}
	SOAPElement out = child(desc, "OUTPUT-ROLE");
	return new TaskDescription(value(desc, "NAME"), value(desc, "PARENT"), roles,
	    out == null ? null : new TaskRole(value(out, "NAME"), value(out, "TYPE"), value(out, "SOAP-TYPE")),
	    value(desc, "PRE-CONDITION"), value(desc, "GOAL"));
    }

    /**
     * The child elements of parent with that local name (any name when null), in order.
     */
    private static Collection children(SOAPElement parent, String name) {
	List list = new ArrayList();
	// A null parent, as left by a missing element, gives an empty list, so chained lookups never
	// throw.
	if (parent == null)
	    return list;
	for (Iterator it = parent.getChildElements(); it.hasNext();) {
	    Object o = it.next();
	    // Text and other non-element nodes are skipped, and only local names are compared, so a
	    // namespace prefix on a reply element does not matter.
	    if (o instanceof SOAPElement
		&& (name == null || name.equals(((SOAPElement) o).getElementName().getLocalName())))
		list.add(o);
	}
	return list;
    }

    private static SOAPElement child(SOAPElement parent, String name) {
	Iterator it = children(parent, name).iterator();
	// Returns the first match in document order, or null when there is none.
	return it.hasNext() ? (SOAPElement) it.next() : null;
    }

    /**
     * The text of the named child, "" for an empty one, null when it is left out.
     */
    private static String value(SOAPElement parent, String name) {
	SOAPElement e = child(parent, name);
	if (e == null)
	    return null;
	String v = e.getValue();
	// An element without text gives "", so a present but empty <PARENTS/> reads as "" and an
	// absent one as null.
	return v == null ? "" : v;
    }
}
