// Stand-in for the IRS server: answers the SOAP requests of kmi.irs.irsServer.IRSServer, registers
// publications with the publisher web app and runs tasks through the PSMs' publications.
package kmi.irs.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import kmi.irs.stub.Model.Def;
import kmi.irs.stub.Model.Publication;
import kmi.irs.stub.Model.Refused;
import kmi.irs.stub.Model.Role;

class Soap {

    private final Model model;

    Soap(Model model) { this.model = model; }

    /** The reply to one request: OPERATION-RESPONSE holding RESULT or ERROR. */
    byte[] handle(MimeHeaders headers, byte[] body) throws SOAPException, IOException {
	String op = "UNKNOWN";
	SOAPMessage reply;
	try {
	    SOAPElement in = child(MessageFactory.newInstance()
		.createMessage(headers, new ByteArrayInputStream(body)).getSOAPBody(), null);
	    if (in == null) throw new Refused("The request holds no operation.");
	    op = in.getElementName().getLocalName();
	    reply = reply(op);
	    SOAPElement result = child(reply.getSOAPBody(), null).addChildElement("RESULT");
	    String text = run(op, in, result);
	    if (text != null) result.addTextNode(text);
	} catch (RuntimeException | SOAPException e) {
	    reply = reply(op);
	    child(reply.getSOAPBody(), null).addChildElement("ERROR")
		.addTextNode(e instanceof Refused ? e.getMessage()
		    : e instanceof SOAPException ? "Cannot read the request: " + e.getMessage() : "The request failed: " + e);
	}
	reply.saveChanges();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	reply.writeTo(out);
	return out.toByteArray();
    }

    private static SOAPMessage reply(String op) throws SOAPException {
	SOAPMessage m = MessageFactory.newInstance().createMessage();
	m.getSOAPBody().addBodyElement(new QName(op + "-RESPONSE"));
	return m;
    }

    /** Does the operation; returns the RESULT text, or null when it filled result itself. */
    private String run(String op, SOAPElement in, SOAPElement result) throws SOAPException {
	String user = text(in, "USER"), onto = text(in, "ONTOLOGY");
	if (!model.validUser(user, text(in, "PASSWORD"))) throw new Refused("Unknown user or wrong password.");
	switch (op) {
	case "GET-TASK-DESCRIPTION":
	case "GET-NON-LOCAL-TASK-DESCRIPTION":
	    write(result.addChildElement("TASK-DESCRIPTION"), model.getDef(onto, text(in, "TASK"), false, op.contains("NON")));
	    return null;
	case "GET-PSM-DESCRIPTION":
	    write(result.addChildElement("PSM-DESCRIPTION"), model.getDef(onto, text(in, "PSM"), true, false));
	    return null;
	case "SAVE-TASK-DESCRIPTION":
	    return model.saveDef(user, onto, read(child(in, "TASK-DESCRIPTION"), false));
	case "SAVE-PSM-DESCRIPTION":
	    return model.saveDef(user, onto, read(child(in, "PSM-DESCRIPTION"), true));
	case "DELETE-TASK-DESCRIPTION":
	    return model.deleteDef(user, onto, text(in, "TASK"), false);
	case "DELETE-PSM-DESCRIPTION":
	    return model.deleteDef(user, onto, text(in, "PSM"), true);
	case "CREATE-ONTOLOGY":
	    return model.createOntology(user, properties(in));
	case "UPDATE-ONTOLOGY-PROPERTIES":
	    return model.updateOntology(user, onto, properties(in));
	case "DELETE-ONTOLOGY":
	    return model.deleteOntology(user, onto);
	case "GET-ONTOLOGY-PROPERTIES": {
	    Model.Onto o;
	    synchronized (model) {
		o = model.onto(onto);
		String[] values = {o.type, o.name, o.parents, o.editors, o.author};
		String[] tags = {"TYPE", "NAME", "PARENTS", "ALLOWED-EDITORS", "AUTHOR"};
		for (int i = 0; i < tags.length; i++)
		    result.addChildElement(tags[i]).addTextNode(values[i]);
	    }
	    return null;
	}
	case "ACHIEVE-TASK": {
	    Map<String, String> given = new LinkedHashMap<>();
	    for (SOAPElement r : children(child(in, "INPUT-ROLES")))
		given.put(text(r, "NAME"), text(r, "VALUE"));
	    return achieve(model.plan(onto, text(in, "TASK"), given));
	}
	default:
	    if (op.startsWith("PUBLISH-")) return publish(user, onto, text(in, "PSM"), op.substring(8), in);
	    throw new Refused("Unknown operation " + op + ".");
	}
    }

    private static String[] properties(SOAPElement in) {
	return new String[] {text(in, "TYPE"), text(in, "NAME"), text(in, "PARENTS"), text(in, "ALLOWED-EDITORS"), text(in, "AUTHOR")};
    }

    private static Def read(SOAPElement e, boolean psm) {
	if (e == null) throw new Refused("The request holds no description.");
	Def d = new Def();
	d.psm = psm;
	d.name = text(e, "NAME").trim();
	d.parent = text(e, "PARENT");
	for (SOAPElement r : children(child(e, "INPUT-ROLES")))
	    d.inputs.add(new Role(text(r, "NAME"), text(r, "TYPE"), text(r, "SOAP-TYPE")));
	SOAPElement out = child(e, "OUTPUT-ROLE");
	if (out != null) d.output = new Role(text(out, "NAME"), text(out, "TYPE"), text(out, "SOAP-TYPE"));
	d.pre = text(e, "PRE-CONDITION");
	d.goal = text(e, "GOAL");
	d.applicability = text(e, "APPLICABILITY-CONDITION");
	d.tackles = text(e, "TACKLES-TASK");
	return d;
    }

    private static void write(SOAPElement e, Def d) throws SOAPException {
	add(e, "NAME", d.name);
	add(e, "PARENT", d.parent);
	SOAPElement roles = e.addChildElement("INPUT-ROLES");
	for (Role r : d.inputs) role(roles.addChildElement("ROLE"), r, d.psm);
	if (d.output != null) role(e.addChildElement("OUTPUT-ROLE"), d.output, d.psm);
	add(e, "PRE-CONDITION", d.pre);
	if (d.psm) {
	    add(e, "APPLICABILITY-CONDITION", d.applicability);
	    add(e, "TACKLES-TASK", d.tackles);
	} else
	    add(e, "GOAL", d.goal);
    }

    private static void role(SOAPElement e, Role r, boolean psm) throws SOAPException {
	add(e, "NAME", r.name);
	add(e, "TYPE", r.type);
	if (!psm) add(e, "SOAP-TYPE", r.soapType);
    }

    // ------------------------------------------------------------------ publishing and running

    /** Records the publication; a Java class or WSDL operation is first registered with the publisher. */
    private String publish(String user, String onto, String psm, String kind, SOAPElement in) {
	model.checkPublish(user, onto, psm);
	Publication pub = new Publication();
	pub.kind = kind;
	for (SOAPElement e : children(in)) {
	    String tag = e.getElementName().getLocalName();
	    if (!List.of("USER", "PASSWORD", "PSM", "ONTOLOGY").contains(tag)) pub.fields.put(tag, text(e, null));
	    if (tag.endsWith("URL") && Model.blank(text(e, null)))
		throw new Refused("No " + tag.toLowerCase().replace('-', ' ') + " given.");
	}
	Map<String, String> f = pub.fields;
	String answer, id = psm;
	if (kind.equals("JAVA-CLASS"))
	    answer = call(f.get("JAVA-PUBLISHER-URL"), "REGISTER-CLASS", List.of("METHOD-ID", "CLASS-NAME", "METHOD-NAME"),
		List.of(id, f.get("CLASS-NAME"), f.get("METHOD-NAME")));
	else if (kind.equals("WEB-SERVICE-WSDL"))
	    answer = call(f.get("WSDL-PUBLISHER-URL"), "WSDL-REGISTER",
		List.of("NAME", "WSDL-URL", "OPERATION", "PORT-TYPE", "PORT-TYPE-NS", "PROVIDER-TYPE"),
		List.of(id, f.get("WSDL-URL"), f.get("OPERATION"), f.get("PORT-TYPE"), f.get("PORT-TYPE-NS"), f.get("PROVIDER-TYPE")));
	else if (List.of("WEB-SERVICE", "HTTP-GET-REQUEST", "LISP-FUNCTION").contains(kind))
	    answer = "PSM " + psm + " of " + onto + " published as " + kind.toLowerCase().replace('-', ' ') + ".";
	else
	    throw new Refused("Unknown kind of publication " + kind + ".");
	model.record(onto, psm, pub);
	return answer;
    }

    private String achieve(Model.Run run) {
	Map<String, String> f = run.psm.pub.fields;
	switch (run.psm.pub.kind) {
	case "JAVA-CLASS":
	    return call(sibling(f.get("JAVA-PUBLISHER-URL"), "JavaClassInvoker"), run.psm.name, run.roles, run.values);
	case "WEB-SERVICE-WSDL":
	    return call(sibling(f.get("WSDL-PUBLISHER-URL"), "WSDLInvoker"), run.psm.name, run.roles, run.values);
	case "WEB-SERVICE":
	    return call(f.get("WEB-SERVICE-URL"), run.psm.name, run.roles, run.values);
	case "LISP-FUNCTION":
	    return call(f.get("LISP-PUBLISHER-URL"), f.get("FUNCTION"), run.roles, run.values);
	default:
	    return get(f.get("WEB-APP-URL"), Model.split(f.get("QUERY-VARIABLES")), run.values);
	}
    }

    /** The URL with its last path segment replaced by name. */
    private static String sibling(String url, String name) {
	return url.substring(0, url.lastIndexOf('/') + 1) + name;
    }

    /** Posts a SOAP request (element holding one child per name/value) and returns the RESULT text. */
    private static String call(String url, String element, List<String> names, List<String> values) {
	SOAPMessage reply;
	SOAPConnection con = null;
	try {
	    SOAPMessage msg = MessageFactory.newInstance().createMessage();
	    SOAPElement op = msg.getSOAPBody().addBodyElement(new QName(element));
	    for (int i = 0; i < names.size(); i++)
		op.addChildElement(names.get(i)).addTextNode(values.get(i));
	    msg.saveChanges();
	    con = SOAPConnectionFactory.newInstance().createConnection();
	    reply = con.call(msg, new URL(url));
	} catch (SOAPException | IOException | RuntimeException e) {
	    throw new Refused("Cannot call " + element + " at " + url + ": " + e.getMessage());
	} finally {
	    try { if (con != null) con.close(); } catch (SOAPException e) { }
	}
	try {
	    SOAPBody body = reply == null ? null : reply.getSOAPBody();
	    SOAPElement r = body == null ? null : child(body, null);
	    if (r == null) throw new Refused(url + " gave an empty reply to " + element + ".");
	    if (body.hasFault()) throw new Refused(url + " answered a fault: " + body.getFault().getFaultString());
	    if (child(r, "ERROR") != null) throw new Refused(url + " answered an error: " + text(r, "ERROR"));
	    if (child(r, "RESULT") == null) throw new Refused(url + " gave no RESULT to " + element + ".");
	    return text(r, "RESULT");
	} catch (SOAPException e) {
	    throw new Refused(url + " gave an unreadable reply: " + e.getMessage());
	}
    }

    /** GETs the URL with the query variables set to the values and returns the body, trimmed. */
    private static String get(String url, List<String> vars, List<String> values) {
	StringBuilder q = new StringBuilder();
	for (int i = 0; i < vars.size(); i++)
	    q.append(i == 0 ? "" : "&").append(URLEncoder.encode(vars.get(i), StandardCharsets.UTF_8)).append('=')
		.append(URLEncoder.encode(i < values.size() ? values.get(i) : "", StandardCharsets.UTF_8));
	String full = q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q;
	try {
	    HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
	    c.setConnectTimeout(20000);
	    c.setReadTimeout(60000);
	    if (c.getResponseCode() != 200)
		throw new Refused(full + " answered HTTP " + c.getResponseCode() + ".");
	    try (java.io.InputStream in = c.getInputStream()) {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
	    }
	} catch (IOException | IllegalArgumentException e) {
	    throw new Refused("Cannot get " + full + ": " + e.getMessage());
	}
    }

    // ------------------------------------------------------------------ SOAP elements

    private static List<SOAPElement> children(SOAPElement parent) {
	List<SOAPElement> list = new ArrayList<>();
	if (parent != null)
	    for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
		Object o = it.next();
		if (o instanceof SOAPElement) list.add((SOAPElement) o);
	    }
	return list;
    }

    /** The first child element with that local name (any when null), or null. */
    private static SOAPElement child(SOAPElement parent, String name) {
	for (SOAPElement e : children(parent))
	    if (name == null || name.equals(e.getElementName().getLocalName())) return e;
	return null;
    }

    /** The text of the named child (of e itself when name is null), "" when missing or empty. */
    private static String text(SOAPElement e, String name) {
	SOAPElement c = name == null ? e : child(e, name);
	String v = c == null ? null : c.getValue();
	return v == null ? "" : v;
    }

    private static void add(SOAPElement parent, String name, String value) throws SOAPException {
	if (value != null) parent.addChildElement(name).addTextNode(value);
    }
}
