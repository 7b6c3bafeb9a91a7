/*
 * Exercises IRSServer against an IRSStandIn on a free port, with a users file naming alice and
 * bob, and checks the exact messages the server returns. refused asserts that a call throws
 * IRSServerException whose message contains a given reason. The publishing tests also start a
 * local HttpServer whose serveEndpoint plays the web service, GET app, publisher and failing
 * endpoints that a PSM is published to. achieve then runs task add through whichever publication
 * is current. query talks to the same port over the plain line protocol to read the method details
 * that a publication leaves behind.
 */
package kmi.irs.irsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kmi.irs.stub.IRSStandIn;

/** IRSServer's jobs against the IRS server stand-in, which each test starts on a free port. */
public class IRSServerTest {

    /**
     * One folder for the whole class; each test takes a fresh file from it in start.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private IRSStandIn standIn;
    private IRSServer alice, bob;

    @Before
    public void start() throws Exception {
	File users = tmp.newFile();
	// Both users must still log in, so the comment line and the blank line in the file are
	// evidently passed over when it is read.
	Files.writeString(users.toPath(), "# test users\nalice=secret\n\nbob=pw\n");
	// Port 0 lets the system choose a free port, so tests do not collide with other listeners.
	standIn = IRSStandIn.start(0, users);
	alice = new IRSServer(standIn.getSoapURL(), "alice", "secret");
	bob = new IRSServer(standIn.getSoapURL(), "bob", "pw");
    }

    @After
    public void stop() {
	standIn.stop();
	// Only the publishing tests start http, hence the null check.
	if (http != null) http.stop(0);
    }

    /**
     * Lets one lambda type cover client calls that return a value and calls made only for their
     * exception.
     */
    interface Call { Object run() throws Exception; }

    private static void refused(String reason, Call call) throws Exception {
	try {
	    call.run();
	    // fail throws AssertionError, which the catch below does not handle, so a call that
	    // succeeds fails the test.
	    fail("Not refused: " + reason);
	} catch (IRSServerException e) {
	    assertTrue(e.getMessage(), e.getMessage().contains(reason));
	}
    }

    private static OntologyProperties onto(String type, String name, String parents) {
	// Empty allowed editors, with alice as the author, give the plain case where only the creator
	// may change the ontology.
	return new OntologyProperties(type, name, parents, "", "alice");
    }

    private static TaskDescription task(String name, String parent, String... inputs) {
	List<TaskRole> roles = new ArrayList<>();
	// Every input role is a number with the integer SOAP type, which the round trip in
	// tasksAreSavedReadInheritedAndDeleted reads back as "integer".
	for (String r : inputs) roles.add(new TaskRole(r, "number", TaskRole.SOAP_TYPE_INT));
	return new TaskDescription(name, parent, roles, new TaskRole("out", "number", TaskRole.SOAP_TYPE_STRING), "(pre)", "(goal)");
    }

    /** One line of the plugin's query protocol. */
    private String query(String line) throws Exception {
	try (Socket s = new Socket("localhost", standIn.getPort())) {
	    // The line is followed by blank lines to end the request, and only the first line of the
	    // answer is read.
	    s.getOutputStream().write((line + "\n\n\n").getBytes(StandardCharsets.UTF_8));
	    return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
	}
    }

    @Test
    public void ontologyPropertiesAreCreatedReadRenamedAndDeleted() throws Exception {
	// The author given is empty, yet it reads back as alice below, so the creating user becomes
	// the author.
	assertEquals("Ontology o1 created.", alice.createOntology(new OntologyProperties("Domain", "o1", "", "bob, carl", "")));
	OntologyProperties p = alice.getOntologyProperties("o1");
	assertEquals(Arrays.asList("Domain", "o1", "", "bob, carl", "alice"),
	    Arrays.asList(p.getType(), p.getName(), p.getParents(), p.getAllowedEditors(), p.getAuthor()));
	// bob is not the author, but he is listed in allowed editors "bob, carl", so he may rename and
	// update o1.
	assertEquals("Ontology o1 renamed to o2 and updated.",
	    bob.updateOntologyProperties("o1", new OntologyProperties("Task", "o2", "", "bob", "alice")));
	p = alice.getOntologyProperties("o2");
	assertEquals(Arrays.asList("Task", "o2", "bob"), Arrays.asList(p.getType(), p.getName(), p.getAllowedEditors()));
	// After the rename, the old name no longer resolves.
	refused("There is no ontology o1.", () -> alice.getOntologyProperties("o1"));
	assertEquals("Ontology o2 deleted.", alice.deleteOntology("o2"));
	refused("There is no ontology o2.", () -> alice.deleteOntology("o2"));
    }

    @Test
    public void tasksAreSavedReadInheritedAndDeleted() throws Exception {
	alice.createOntology(onto("Task", "base", ""));
	alice.createOntology(onto("Task", "child", "base"));
	// The parent t0 does not have to exist for the save to succeed.
	assertEquals("Task t1 saved in base.", alice.saveTaskDescription(task("t1", "t0", "a", "b"), "base"));
	TaskDescription t = alice.getTaskDescription("t1", "base");
	assertEquals(Arrays.asList("t1", "t0", "(pre)", "(goal)", "out"),
	    Arrays.asList(t.getTaskName(), t.getTaskParent(), t.getPreCondition(), t.getGoal(), t.getOutputRole().getName()));
	// Input roles come back in the order they were saved, so index 1 is b.
	TaskRole b = (TaskRole) new ArrayList<Object>(t.getInputRoles()).get(1);
	assertEquals(Arrays.asList("b", "number", "integer"), Arrays.asList(b.getName(), b.getType(), b.getSoapType()));

	// child inherits from base, yet the plain lookup searches only the named ontology; the
	// non-local lookup below finds t1 through the parent.
	refused("There is no task t1 in ontology child.", () -> alice.getTaskDescription("t1", "child"));
	assertEquals("t1", alice.getNonLocalTaskDesc("t1", "child").getTaskName());

	assertEquals("Task t1 deleted from base.", alice.deleteTaskDescription("t1", "base"));
	// Once t1 is deleted from base, the inherited lookup fails too, and the message mentions the
	// parents it searched.
	refused("There is no task t1 in ontology child or its parents.", () -> alice.getNonLocalTaskDesc("t1", "child"));
    }

    @Test
    public void psmsAreSavedReadAndDeleted() throws Exception {
	alice.createOntology(onto("Method", "m", ""));
	List<PSMRole> in = Arrays.asList(new PSMRole("a", "number"));
	assertEquals("PSM p1 saved in m.", alice.savePSMDescription(
	    new PSMDescription("p1", "p0", in, new PSMRole("out", "number"), "(pre)", "(app)", "t1"), "m"));
	PSMDescription p = alice.getPSMDescription("p1", "m");
	assertEquals(Arrays.asList("p1", "p0", "a", "out", "(pre)", "(app)", "t1"), Arrays.asList(p.getPSMName(),
	    p.getPSMParent(), ((PSMRole) p.getInputRoles().iterator().next()).getName(), p.getOutputRole().getName(),
	    p.getPreCondition(), p.getApplicabilityCondition(), p.getTacklesTask()));
	assertEquals("PSM p1 deleted from m.", alice.deletePSMDescription("p1", "m"));
	refused("There is no PSM p1 in ontology m.", () -> alice.getPSMDescription("p1", "m"));
    }

    @Test
    public void refusalsTheDialogsShow() throws Exception {
	// A wrong password is refused before the operation itself is looked at.
	refused("Unknown user or wrong password.",
	    () -> new IRSServer(standIn.getSoapURL(), "alice", "wrong").createOntology(onto("Domain", "x", "")));
	alice.createOntology(onto("Domain", "d", ""));
	// bob is neither author nor allowed editor of d, so even a save into it is refused.
	refused("User bob may not change ontology d", () -> bob.saveTaskDescription(task("t", null), "d"));
	refused("User bob may not change ontology d", () -> bob.deleteOntology("d"));
	refused("There is no task t in ontology d.", () -> alice.deleteTaskDescription("t", "d"));
	refused("There is no ontology nowhere.", () -> alice.saveTaskDescription(task("t", null), "nowhere"));
	bob.createOntology(onto("Domain", "e", ""));
	refused("There is already an ontology named d.", () -> bob.createOntology(onto("Task", "d", "")));
	// Renaming onto an existing name is refused just as creating one is.
	refused("There is already an ontology named e.", () -> alice.updateOntologyProperties("d", onto("Domain", "e", "")));
	refused("The ontology needs a name.", () -> alice.createOntology(onto("Domain", "", "")));
    }

    // ------------------------------------------------------------------ publishing and achieving

    /**
     * A publisher, web service and web app on this machine. A SOAP request to /<x> is answered with
     * RESULT "<x>:<element>(<child>=<value>,...)", /bad with an ERROR, /empty with 204; GET /get
     * answers its query string. Register requests are kept in registered.
     */
    private final List<String> registered = new ArrayList<>();
    /**
     * Serves every path from one context on a free localhost port; startEndpoints returns its base
     * URL.
     */
    private HttpServer http;

    private String startEndpoints() throws Exception {
	http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
	http.createContext("/", this::serveEndpoint);
	http.start();
	return "http://localhost:" + http.getAddress().getPort();
    }

    private void serveEndpoint(HttpExchange x) throws java.io.IOException {
	String path = x.getRequestURI().getPath(), answer;
	try {
	    if (path.equals("/get")) {
		// The query is padded with spaces and a newline, while the assertion on achieve expects
		// only the bare query string back.
		answer = "  " + x.getRequestURI().getRawQuery() + "\n";
	    } else if (path.equals("/empty")) {
		// A length of -1 sends 204 with no body; returning here skips the shared write at the end.
		x.sendResponseHeaders(204, -1);
		return;
	    } else {
		MimeHeaders h = new MimeHeaders();
		// The request's Content-Type is copied so that the message factory parses the body as it
		// was sent.
		h.addHeader("Content-Type", x.getRequestHeaders().getFirst("Content-Type"));
		SOAPElement e = (SOAPElement) MessageFactory.newInstance().createMessage(h, x.getRequestBody())
		    .getSOAPBody().getChildElements().next();
		List<String> args = new ArrayList<>();
		for (Iterator<?> it = e.getChildElements(); it.hasNext();) {
		    SOAPElement c = (SOAPElement) it.next();
		    args.add(c.getElementName().getLocalName() + "=" + c.getValue());
		}
		// For path /ws and element adder with children a and b, this gives "ws:adder(a=1 &,b=2)".
		String call = path.substring(path.lastIndexOf('/') + 1) + ":" + e.getElementName().getLocalName()
		    + "(" + String.join(",", args) + ")";
		// Any path ending in Register counts as a publisher registration: it is recorded and
		// answered with "ok" instead of the echo.
		if (path.endsWith("Register")) registered.add(call);
		SOAPMessage reply = MessageFactory.newInstance().createMessage();
		// The reply element is named Response, not operation-RESPONSE, which IRSServer.call
		// accepts because it takes the first body element whatever its name; /bad gets ERROR
		// instead of RESULT.
		reply.getSOAPBody().addBodyElement(new javax.xml.namespace.QName("Response"))
		    .addChildElement(path.equals("/bad") ? "ERROR" : "RESULT").addTextNode(path.endsWith("Register") ? "ok" : call);
		reply.saveChanges();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		reply.writeTo(out);
		answer = out.toString(StandardCharsets.UTF_8);
		x.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
	    }
	} catch (Exception e) {
	    // Any parse failure is returned as text with status 200, so it appears in the failing
	    // assertion.
	    answer = e.toString();
	}
	byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
	x.sendResponseHeaders(200, bytes.length);
	x.getResponseBody().write(bytes);
	x.close();
    }

    /** Task add(a, b) in ontology o, tackled by PSM adder; achieved with the roles given out of order. */
    private String achieve() throws Exception {
	// b is given before a, and the expected results list a first, so the roles are sent in the
	// task's declared order; "1 &" checks escaping, kept literal in SOAP and encoded as 1+%26 in
	// GET.
	return alice.achieveTask("add", "o", Arrays.asList(new InputRole("b", "2"), new InputRole("a", "1 &")));
    }

    private void addTaskAndPSM() throws Exception {
	alice.createOntology(onto("Application", "o", ""));
	alice.saveTaskDescription(task("add", null, "a", "b"), "o");
	// A PSM with no roles and no conditions, whose only job is to tackle task add.
	alice.savePSMDescription(new PSMDescription("adder", null, new ArrayList<Object>(), null, null, null, "add"), "o");
    }

    @Test
    public void eachPublicationIsRecordedAndRunsTheTask() throws Exception {
	String base = startEndpoints(), pub = base + "/IRSPublisher/";
	addTaskAndPSM();
	// Before any publication the task cannot be achieved.
	refused("No published PSM tackles task add.", this::achieve);

	assertEquals("PSM adder of o published as web service.", alice.publishWebService("adder", "o", base + "/ws"));
	// Each later publication replaces this one, since achieve always follows the latest.
	assertEquals("ws:adder(a=1 &,b=2)", achieve());

	alice.publishHttpGetRequest("adder", "o", base + "/get", "x, y");
	assertEquals("x=1+%26&y=2", achieve());

	alice.publishLispFunction("adder", "o", "plus", base + "/lisp");
	assertEquals("lisp:plus(a=1 &,b=2)", achieve());

	// The expected run result shows that the call then goes to JavaClassInvoker, in the same
	// folder as the register URL.
	assertEquals("ok", alice.publishJavaClass("adder", "o", "my.Adder", "add", pub + "JavaClassRegister"));
	// registered.get(0) is the first registration; METHOD-ID carries the PSM name, adder.
	assertEquals("JavaClassRegister:REGISTER-CLASS(METHOD-ID=adder,CLASS-NAME=my.Adder,METHOD-NAME=add)", registered.get(0));
	assertEquals("JavaClassInvoker:adder(a=1 &,b=2)", achieve());

	assertEquals("ok", alice.publishWebServiceWSDL("adder", "o", "addOp", "AdderPT", "urn:adder", "http://h/a.wsdl",
	    "APACHE_AXIS", pub + "WSDLRegister"));
	assertEquals("WSDLRegister:WSDL-REGISTER(NAME=adder,WSDL-URL=http://h/a.wsdl,OPERATION=addOp,"
	    + "PORT-TYPE=AdderPT,PORT-TYPE-NS=urn:adder,PROVIDER-TYPE=APACHE_AXIS)", registered.get(1));
	assertEquals("WSDLInvoker:adder(a=1 &,b=2)", achieve());
	// The method details show the latest publication, the WSDL operation.
	assertTrue(query("irs method-details o adder HTTP/1.0").contains("web service wsdl, operation addOp"));
    }

    @Test
    public void failedPublicationsAndRunsAreErrors() throws Exception {
	String base = startEndpoints();
	addTaskAndPSM();
	refused("User bob may not change ontology o", () -> bob.publishWebService("adder", "o", base + "/ws"));
	// A publisher that answers ERROR makes the publication fail with the publisher's text.
	refused("answered an error: bad", () -> alice.publishJavaClass("adder", "o", "C", "m", base + "/bad"));
	int closed;
	// The socket is closed when the try ends, so nothing listens on closed afterwards.
	try (ServerSocket s = new ServerSocket(0)) {
	    closed = s.getLocalPort();
	}
	refused("Cannot call REGISTER-CLASS at http://localhost:" + closed,
	    () -> alice.publishJavaClass("adder", "o", "C", "m", "http://localhost:" + closed + "/p/JavaClassRegister"));
	// Neither failed publication took effect.
	assertTrue(query("irs method-details o adder HTTP/1.0").contains("not published"));

	alice.publishWebService("adder", "o", base + "/bad");
	// An error from the published endpoint is passed on together with its text, here the echoed
	// call.
	refused("answered an error: bad:adder(a=1 &,b=2)", this::achieve);
	alice.publishWebService("adder", "o", base + "/empty");
	// The 204 from /empty is reported as an empty reply.
	refused("gave an empty reply", this::achieve);
	// The missing role is refused before the /empty endpoint would be reached, since the message
	// is not the empty-reply one.
	refused("No value given for input role b", () -> alice.achieveTask("add", "o", Arrays.asList(new InputRole("a", "1"))));
    }
}
