/*
 * Exercises the four menus that a login adds, in one program window shared by every test, against
 * an IRSStandIn server and the publisher web app in an embedded Jetty. The class setup fills the
 * server with ontologies shop and nine, the subtract task and its subtractor PSM, and a task and
 * PSM with nine input roles. It then serves a copy of the web app with Calc on its class path,
 * starts the window and logs in. Each test acts through the menus, then checks the result through
 * IRSServer, its own IEWebOntoPlugin or the publisher's pages. Server data carries from one test
 * to the next, so the task test saves subtract again after deleting it.
 */
package welvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welvelio.Gui.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.OntologyProperties;
import kmi.irs.irsServer.PSMDescription;
import kmi.irs.irsServer.PSMRole;
import kmi.irs.irsServer.TaskDescription;
import kmi.irs.irsServer.TaskRole;
import kmi.irs.publisher.JavaClassRegister;
import kmi.irs.stub.IRSStandIn;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import welvelio.component.plugin.IEWebOntoPlugin;
import welvelio.component.tree.IEOntoTree;
import welvelio.component.tree.IETreeNode;

/**
 * The Knowledge Models, Task/PSM, Publish and Invoke menus, driven in the program's windows
 * against the stand-in IRS server and the publisher web app running in Jetty.
 */
public class MenusTest {

    static IRSStandIn server;
    /**
     * A direct client, logged in as alice, that tests use to read back what the window saved and
     * to add data the window did not create.
     */
    static IRSServer irs;
    static Server jetty;
    /**
     * The base URL, ending in "/IRSPublisher/", to which servlet names such as WSDLRegister are
     * appended.
     */
    static String publisher;
    /**
     * One window and its tree serve every test, so each test leaves the tree usable for the
     * others.
     */
    static WelveLio frame;
    static IEOntoTree tree;

    @BeforeClass
    public static void start() throws Exception {
	server = IRSStandIn.start(0, Map.of("alice", "secret"));
	irs = new IRSServer(server.getSoapURL(), "alice", "secret");
	irs.createOntology(new OntologyProperties("Task", "shop", "", "", "alice"));
	irs.createOntology(new OntologyProperties("Task", "nine", "", "", "alice"));
	irs.saveTaskDescription(new TaskDescription("subtract", null, Arrays.asList(new TaskRole("a", "number", "integer"),
	    new TaskRole("b", "number", "integer")), new TaskRole("diff", "number", "integer"), "", ""), "shop");
	irs.savePSMDescription(new PSMDescription("subtractor", null, Arrays.asList(new PSMRole("a", "number"),
	    new PSMRole("b", "number")), new PSMRole("diff", "number"), "", "", "subtract"), "shop");
	List<TaskRole> roles = new ArrayList<>();
	List<PSMRole> psmRoles = new ArrayList<>();
	// Nine roles, r1 to r9: one more than the eight input rows of the task and PSM forms.
	for (int i = 1; i <= 9; i++) {
	    roles.add(new TaskRole("r" + i, "number", "integer"));
	    psmRoles.add(new PSMRole("r" + i, "number"));
	}
	irs.saveTaskDescription(new TaskDescription("big", null, roles, new TaskRole("out", "number", "integer"), "", ""), "nine");
	irs.savePSMDescription(new PSMDescription("wide", null, psmRoles, new PSMRole("out", "number"), "", "", "big"), "nine");

	// the publisher web app over a copy of its folder; its own class loader takes its classes from
	// the class path's publisher jar and Calc from a shared/classes folder, as in jetty:run
	Path src = Paths.get("../002_publisher/src/main/webapp"), webapp = Files.createTempDirectory("webapp");
	// The folder path repeats the package welvelio, so a class loader rooted at shared/classes
	// finds welvelio.Calc.
	Path calc = Files.createTempDirectory("publisher").resolve("shared/classes/welvelio/Calc.class");
	Files.createDirectories(calc.getParent());
	// The compiled Calc is read from the test class path.
	try (InputStream in = Calc.class.getResourceAsStream("Calc.class")) {
	    Files.copy(in, calc);
	}
	// Files.walk lists a folder before its contents, so each directory is copied, as an empty one,
	// before its files; the root resolves to the existing temp folder, which REPLACE_EXISTING lets
	// the copy overwrite since it is empty.
	try (Stream<Path> paths = Files.walk(src)) {
	    for (Path p : (Iterable<Path>) paths::iterator)
		if (!p.toString().endsWith("Registry.properties"))
		    Files.copy(p, webapp.resolve(src.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
	// Port 0 takes a free port, which is read back from the connector below.
	jetty = new Server(0);
	WebAppContext ctx = new WebAppContext();
	ctx.setResourceBase(webapp.toString());
	ctx.setDescriptor(new File(webapp.toFile(), "WEB-INF/web.xml").getPath());
	ctx.setContextPath("/IRSPublisher");
	// Two entries joined by a semicolon: the jar or folder that holds the publisher classes, and
	// the shared/classes folder, two levels above Calc.class.
	ctx.setExtraClasspath(JavaClassRegister.class.getProtectionDomain().getCodeSource().getLocation().getPath()
	    + ";" + calc.getParent().getParent());
	jetty.setHandler(ctx);
	jetty.start();
	publisher = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/IRSPublisher/";

	// The window is started and logged in once; all tests share it.
	frame = Gui.start();
	tree = connect(frame, server, "alice", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
	edt(() -> { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); frame.dispose(); return null; });
	jetty.stop();
	server.stop();
    }

    /**
     * Walks from the root down through the named children; if a name is missing, child gives null
     * for that step.
     */
    static IETreeNode node(String... names) {
	IETreeNode n = root(tree);
	for (String name : names)
	    n = child(n, name);
	return n;
    }

    static String methodDetails(String onto, String psm) throws Exception {
	IEWebOntoPlugin plugin = new IEWebOntoPlugin();
	plugin.initializeServer("localhost", server.getPort());
	return plugin.getMethodInfo(onto, psm);
    }

    /**
     * Reads the whole response of one publisher servlet as UTF-8 text.
     */
    static String page(String servlet) throws Exception {
	try (InputStream in = new URL(publisher + servlet).openStream()) {
	    return new String(in.readAllBytes(), "UTF-8");
	}
    }

    @Test
    public void ontologyIsCreatedEditedRenamedAndDeleted() throws Exception {
	edt(() -> { tree.clearSelection(); return null; });
	menu(frame, "Knowledge Models", "New...");
	JDialog d = dialog("New Ontology");
	// The author field starts with the logged-in user.
	assertEquals("alice", edt(field(d, "Author:", 0)::getText));
	fill(d, "Ontology Name:", 0, "shop");
	click(d, "Save");
	// The name shop is taken, so Save is refused and the dialog must stay open for another name.
	assertEquals("There is already an ontology named shop.", message("Message"));
	assertTrue(edt(d::isShowing));
	fill(d, "Ontology Name:", 0, "garden");
	click(d, "Save");
	assertTrue(message("Message").contains("garden"));
	waitFor("garden in the tree", () -> children(root(tree)).contains("garden"));

	select(tree, node("garden"));
	menu(frame, "Knowledge Models", "Edit Properties...");
	d = dialog("Edit Ontology Properties");
	assertEquals("alice", edt(field(d, "Author:", 0)::getText));
	fill(d, "Ontology Name:", 0, "orchard");
	fill(d, "Parent(s):", 0, "shop");
	click(d, "Save");
	message("Message");
	waitFor("renamed in the tree", () -> children(root(tree)).contains("orchard") && !children(root(tree)).contains("garden"));
	// The Parent(s) field is saved as the ontology's parents.
	assertEquals("shop", irs.getOntologyProperties("orchard").getParents());

	select(tree, node("orchard"));
	menu(frame, "Knowledge Models", "Delete...");
	click(dialog("Delete Ontology"), "Delete");
	message("Message");
	waitFor("deleted from the tree", () -> !children(root(tree)).contains("orchard"));
    }

    @Test
    public void taskIsCreatedEditedAndDeleted() throws Exception {
	select(tree, node("shop"));
	menu(frame, "Task/PSM", "New Task Description...");
	JDialog d = dialog("New Task");
	fill(d, "Name:", 0, "multiply");
	// "Name :" with a space labels the role rows and "Name:" the task name; row 0 is the first
	// input role and row 8, after eight input rows, is the output role.
	fill(d, "Name :", 0, "x");
	fill(d, "Type :", 0, "number");
	fill(d, "Name :", 8, "product");
	click(d, "Save");
	message("Message");
	waitFor("task in the tree", () -> children(node("shop")).contains("multiply"));

	select(tree, node("shop", "multiply"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	d = dialog("Edit Task");
	assertEquals("x", edt(field(d, "Name :", 0)::getText));
	assertEquals("product", edt(field(d, "Name :", 8)::getText));
	fill(d, "Goal:", 0, "the product of x");
	click(d, "Save");
	message("Message");
	assertEquals("the product of x", irs.getTaskDescription("multiply", "shop").getGoal());

	// Delete deletes the task that was loaded, whatever the name field holds
	select(tree, node("shop", "multiply"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	d = dialog("Edit Task");
	// The name field is changed before Delete to show that the loaded task, multiply, is the one
	// removed.
	fill(d, "Name:", 0, "renamed");
	click(d, "Delete");
	message("Message");
	waitFor("task gone", () -> !children(node("shop")).contains("multiply"));

	// a task with more input roles than the form's eight rows opens with all of them and keeps them
	select(tree, node("nine", "big"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	d = dialog("Edit Task");
	// Row 8 holds r9, the ninth input role, so the form has grown past its eight input rows.
	assertEquals("r9", edt(field(d, "Name :", 8)::getText));
	click(d, "Save");
	message("Message");
	assertEquals(9, irs.getTaskDescription("big", "nine").getInputRoles().size());

	select(tree, node("shop", "subtract"));
	menu(frame, "Task/PSM", "Delete Task/PSM Description...");
	click(dialog("Delete Task"), "Delete");
	message("Message");
	waitFor("task deleted", () -> !children(node("shop")).contains("subtract"));
	// Saved again so that later tests can still publish subtractor and achieve subtract.
	irs.saveTaskDescription(new TaskDescription("subtract", null, Arrays.asList(new TaskRole("a", "number", "integer"),
	    new TaskRole("b", "number", "integer")), new TaskRole("diff", "number", "integer"), "", ""), "shop");
    }

    @Test
    public void psmIsCreatedEditedAndDeleted() throws Exception {
	select(tree, node("shop"));
	menu(frame, "Task/PSM", "New PSM Description...");
	JDialog d = dialog("New PSM");
	fill(d, "Name:", 0, "divider");
	fill(d, "Name :", 0, "a");
	fill(d, "Type :", 0, "number");
	// Links the new PSM to the subtract task; editing reads this back.
	fill(d, "Tackles Task:", 0, "subtract");
	click(d, "Save");
	message("Message");
	waitFor("PSM in the tree", () -> children(node("shop")).contains("divider"));

	select(tree, node("shop", "divider"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	d = dialog("Edit PSM");
	assertEquals("subtract", edt(field(d, "Tackles Task:", 0)::getText));
	fill(d, "Precondition:", 0, "b is not 0");
	click(d, "Save");
	message("Message");
	assertEquals("b is not 0", irs.getPSMDescription("divider", "shop").getPreCondition());

	select(tree, node("shop", "divider"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	d = dialog("Edit PSM");
	fill(d, "Name:", 0, "renamed");
	click(d, "Delete");
	message("Message");
	waitFor("PSM gone", () -> !children(node("shop")).contains("divider"));

	select(tree, node("nine", "wide"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	click(dialog("Edit PSM"), "Save");
	message("Message");
	assertEquals(9, irs.getPSMDescription("wide", "nine").getInputRoles().size());

	// halver is saved straight to the server with no roles, a null output and no tackled task; it
	// shows only after the tree is refreshed for the selected ontology.
	irs.savePSMDescription(new PSMDescription("halver", null, Collections.emptyList(), null, "", "", ""), "shop");
	select(tree, node("shop"));
	edt(() -> { tree.refreshTreeView(tree.getOntologyPath()); return null; });
	select(tree, node("shop", "halver"));
	menu(frame, "Task/PSM", "Delete Task/PSM Description...");
	click(dialog("Delete PSM"), "Delete");
	message("Message");
	waitFor("PSM deleted", () -> !children(node("shop")).contains("halver"));
    }

    @Test
    public void eachPublishItemRecordsThePublication() throws Exception {
	select(tree, node("shop", "subtractor"));
	menu(frame, "Publish", "Web Service URL...");
	JDialog d = dialog("Publish Web Service");
	// Nothing is called at these URLs; the test checks only what the publication records.
	fill(d, "Web Service URL :", 0, "http://localhost:9/ws");
	click(d, "Publish");
	message("Message");
	assertTrue(methodDetails("shop", "subtractor").contains("web service, web service url http://localhost:9/ws"));

	menu(frame, "Publish", "HTTP Get Request URL...");
	d = dialog("Publish Web Application");
	fill(d, "HTTP Get Request URL:", 0, "http://localhost:9/app");
	fill(d, "Variables:", 0, "a b");
	click(d, "Publish");
	message("Message");
	assertTrue(methodDetails("shop", "subtractor").contains("http get request, web app url http://localhost:9/app"));

	menu(frame, "Publish", "Lisp Function...");
	d = dialog("Publish Lisp Function");
	fill(d, "Function Name:", 0, "minus");
	click(d, "Publish");
	message("Message");
	assertTrue(methodDetails("shop", "subtractor").contains("lisp function, function minus"));

	menu(frame, "Publish", "Web Service WSDL...");
	d = dialog("Publish WSDL file");
	fill(d, "WSDL URL:", 0, "http://localhost:9/calc.wsdl");
	fill(d, "Operation Name:", 0, "sub");
	fill(d, "Port Type:", 0, "CalcPortType");
	fill(d, "Target Name Space:", 0, "urn:calc");
	// This label has no colon; the field gets the publisher's WSDL servlet.
	fill(d, "IRS WSDL Publisher", 0, publisher + "WSDLRegister");
	click(d, "Publish");
	// "ok" is the answer passed on from the publisher servlet.
	assertEquals("ok", message("Message"));
	assertTrue(methodDetails("shop", "subtractor").contains("web service wsdl, operation sub"));
	assertTrue(page("WSDLRegister").contains("http://localhost:9/calc.wsdl"));
    }

    @Test
    public void taskIsAchievedThroughAPSMPublishedAsAJavaMethod() throws Exception {
	select(tree, node("shop", "subtractor"));
	menu(frame, "Publish", "Java Class and Method...");
	JDialog d = dialog("Publish Java Class and Method");
	// Jetty loads this class from the shared/classes folder made in setup.
	fill(d, "Class Name:", 0, Calc.class.getName());
	fill(d, "Method Name:", 0, "sub");
	fill(d, "Java Publisher URL:", 0, publisher + "JavaClassRegister");
	click(d, "Publish");
	assertEquals("ok", message("Message"));
	assertTrue(page("JavaClassRegister").contains(Calc.class.getName()));

	select(tree, node("shop", "subtract"));
	menu(frame, "Invoke", "Achieve Task...");
	d = dialog("Achieve Task");
	assertEquals("a", edt(field(d, "Name :", 0)::getText));
	assertEquals("b", edt(field(d, "Name :", 1)::getText));
	// Role names come from the task and cannot be edited; only their values are entered.
	assertFalse(edt(field(d, "Name :", 0)::isEditable));
	fill(d, "Value :", 0, "10");
	fill(d, "Value :", 1, "3");
	// 10 and 3 go through subtractor to Calc.sub, which returns 10 - 3 = 7.
	click(d, "AchieveTask");
	JDialog response = dialog("Response");
	assertEquals("7", edt(() -> find(response.getContentPane(), JTextArea.class, x -> true).getText()));
	click(response, "OK");
    }

    @Test
    public void itemsTellWhatToSelectWhenTheNodeDoesNotFit() {
	// With nothing selected, items that need a node must explain what to select.
	edt(() -> { tree.clearSelection(); return null; });
	menu(frame, "Knowledge Models", "Edit Properties...");
	assertEquals("Select an ontology first.", message("Message"));
	menu(frame, "Task/PSM", "New Task Description...");
	assertEquals("Select an ontology first.", message("Message"));
	// An ontology node is selected, which fits none of the three items below, so each one answers
	// with its own message.
	select(tree, node("shop"));
	menu(frame, "Task/PSM", "Edit Task/PSM Description...");
	assertEquals("Select a task or a PSM first.", message("Message"));
	menu(frame, "Publish", "Lisp Function...");
	assertEquals("Select a PSM first.", message("Message"));
	menu(frame, "Invoke", "Achieve Task...");
	assertEquals("Select a task first.", message("Message"));
    }
}
