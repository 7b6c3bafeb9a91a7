/*
 * Checks the program's own windows against an IRSStandIn server that the class setup starts once
 * and fills through IRSServer with five ontologies, two tasks and a PSM. Each test launches the
 * program through Gui.start and drives its menus and dialogs with Gui's helpers, which run on the
 * event thread and wait for results. Tests then read the outcome back from the tree, the details
 * pane or IEPreferences. The After method closes whatever frame the test left in the field, so a
 * test that closes its own frame must set the field to null.
 */
package welvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static welvelio.Gui.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import kmi.irs.irsServer.IRSServer;
import kmi.irs.irsServer.OntologyProperties;
import kmi.irs.irsServer.PSMDescription;
import kmi.irs.irsServer.PSMRole;
import kmi.irs.irsServer.TaskDescription;
import kmi.irs.irsServer.TaskRole;
import kmi.irs.stub.IRSStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import welvelio.component.tree.IEOntoTree;
import welvelio.component.tree.IETreeNode;
import welvelio.utils.IEPreferences;
import welvelio.utils.file.IEFileChooser;

/**
 * Start, About, Working Directories, Connect and browsing, in the program's own windows against
 * the stand-in IRS server.
 */
public class BrowseTest {

    /**
     * Shared by every test; it is static because only static methods can run in BeforeClass and
     * AfterClass.
     */
    static IRSStandIn server;
    /**
     * The window the current test started, or null when the test already closed it, so that
     * close() skips it.
     */
    WelveLio frame;

    @BeforeClass
    public static void models() throws Exception {
	server = IRSStandIn.start(0, Map.of("alice", "secret"));
	IRSServer irs = new IRSServer(server.getSoapURL(), "alice", "secret");
	irs.createOntology(new OntologyProperties("Task", "base", "", "", "alice"));
	// arith names base as its parent, which is what later lets Inherited items show base's compute
	// task under arith.
	irs.createOntology(new OntologyProperties("Task", "arith", "base", "", "alice"));
	irs.createOntology(new OntologyProperties("Method", "arith-psms", "arith", "", "alice"));
	// The only Domain ontology, so it is the one that View Domain Ontologies hides.
	irs.createOntology(new OntologyProperties("Domain", "world", "", "", "alice"));
	irs.createOntology(new OntologyProperties("Application", "calc", "", "", "alice"));
	irs.saveTaskDescription(new TaskDescription("compute", null, Arrays.asList(new TaskRole("x", "number", "integer")),
	    new TaskRole("result", "number", "integer"), "", ""), "base");
	// add-numbers names compute as its parent, so its class node lists a, b and sum, then x and
	// result from compute.
	irs.saveTaskDescription(new TaskDescription("add-numbers", "compute", Arrays.asList(new TaskRole("a", "number",
	    "integer"), new TaskRole("b", "number", "integer")), new TaskRole("sum", "number", "integer"), "", ""), "arith");
	// The last argument names the task that this PSM tackles, add-numbers.
	irs.savePSMDescription(new PSMDescription("adder", null, Arrays.asList(new PSMRole("a", "number")),
	    new PSMRole("sum", "number"), "", "", "add-numbers"), "arith");
    }

    @AfterClass
    public static void stop() {
	server.stop();
    }

    @After
    public void close() {
	// WINDOW_CLOSING runs the frame's own close handling, which stores its bounds in the
	// preferences, before dispose releases it.
	if (frame != null)
	    edt(() -> { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); frame.dispose(); return null; });
    }

    @Test
    public void startsWithItsMenusAtTheKeptPlaceAndKeepsThemWhenClosed() {
	// The size and place are saved before start, so the frame must open with them.
	IEPreferences prefs = new IEPreferences();
	prefs.saveSize(new Dimension(700, 500));
	prefs.saveLocation(new Point(30, 40));
	frame = start();
	assertEquals(new Dimension(700, 500), edt(frame::getSize));
	assertEquals(new Point(30, 40), edt(frame::getLocation));
	// JMenu.getItem gives null for a separator, which is where the null in the expected list comes
	// from.
	assertEquals(Arrays.asList("Connect to IRS Server...", "Working Directories...", null, "Exit"), edt(() -> {
	    JMenu file = frame.getJMenuBar().getMenu(0);
	    String[] items = new String[file.getItemCount()];
	    for (int i = 0; i < items.length; i++)
		items[i] = file.getItem(i) == null ? null : file.getItem(i).getText();
	    return Arrays.asList(items);
	}));
	assertEquals("Help", edt(() -> frame.getJMenuBar().getMenu(1).getText()));

	// New bounds are set on the event thread; closing must store them, and frame is then cleared
	// so the After method does not close it twice.
	edt(() -> { frame.setBounds(50, 60, 640, 480); return null; });
	close();
	frame = null;
	assertEquals(new Dimension(640, 480), prefs.loadSize());
	assertEquals(new Point(50, 60), prefs.loadLocation());
    }

    @Test
    public void exitEndsTheProgramAndAboutShowsItsMessage() throws Exception {
	frame = start();
	menu(frame, "Help", "About");
	assertTrue(message("About").startsWith("WelveLio" + System.lineSeparator()));
	// The thread that Gui.start names "WelveLio main" is found before Exit, because it is gone
	// afterwards; its constructor blocks until the program ends.
	Thread main = edt(() -> Thread.getAllStackTraces().keySet().stream()
	    .filter(t -> t.getName().equals("WelveLio main") && t.isAlive()).findFirst().orElse(null));
	menu(frame, "File", "Exit");
	// Waits at most ten seconds; if the thread is still alive after that, Exit did not end the
	// program.
	main.join(10000);
	assertFalse(main.isAlive());
    }

    @Test
    public void workingDirectoriesStoresWhatOkSavesAndFieldsOfferCutCopyPaste() {
	frame = start();
	menu(frame, "File", "Working Directories...");
	JDialog d = dialog("Working Directories");
	// The three fields are taken in component order: working, plugins, then look-and-feel
	// directory.
	List<JTextField> fields = edt(() -> all(d.getContentPane(), JTextField.class, x -> true));
	// The first Browse... button fills field 0 with whatever the chooser approves.
	click(d, "Browse...");
	JDialog chooser = dialog("Select Working Directory");
	edt(() -> {
	    IEFileChooser fc = find(chooser.getContentPane(), IEFileChooser.class, x -> true);
	    // the accept-all filter is no IEFileFilter: no description or extension
	    assertNull(fc.getSelectedDescription());
	    assertNull(fc.getSelectedExtension());
	    fc.setSelectedFile(new java.io.File("/tmp"));
	    fc.approveSelection();
	    return null;
	});
	// The chosen folder reaches the field asynchronously, so the check polls.
	waitFor("browsed", () -> fields.get(0).getText().equals("/tmp"));
	type(d, x -> x == fields.get(0), "/tmp/work");
	type(d, x -> x == fields.get(1), "/tmp/plugins");
	type(d, x -> x == fields.get(2), "/tmp/lf");

	edt(() -> {
	    // Characters 4 to 6 of "/tmp/lf" are "/lf", so Cut must leave "/tmp"; the right-button
	    // press with the popup flag set opens the field's menu.
	    fields.get(2).select(4, 7);
	    fields.get(2).dispatchEvent(new MouseEvent(fields.get(2), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true,
		MouseEvent.BUTTON3));
	    return null;
	});
	// The open popup is the first element of the menu selection path.
	JPopupMenu popup = waitFor("popup", () -> {
	    javax.swing.MenuElement[] open = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
	    return open.length > 0 ? (JPopupMenu) open[0] : null;
	});
	assertEquals(3, edt(popup::getComponentCount).intValue());
	click(popup, "Cut");
	waitFor("cut", () -> fields.get(2).getText().equals("/tmp"));
	// The cut text is put back so that Ok saves "/tmp/lf".
	type(d, x -> x == fields.get(2), "/tmp/lf");

	click(d, "Ok");
	waitFor("closed", () -> !d.isShowing());
	IEPreferences prefs = new IEPreferences();
	// Ok stores each directory with a trailing separator, so "/tmp/work" comes back as
	// "/tmp/work/".
	assertEquals("/tmp/work/", prefs.loadWorkingDir());
	assertEquals("/tmp/plugins/", prefs.loadPluginsDir());
	assertEquals("/tmp/lf/", prefs.loadLFDir());
    }

    @Test
    public void connectRefusesEmptyValuesAndUnknownUsersThenLogsIn() throws Exception {
	frame = start();
	// An empty temporary folder as the plugins folder must make Connect refuse to go on.
	new IEPreferences().savePluginsDir(Files.createTempDirectory("noplugins").toString());
	menu(frame, "File", "Connect to IRS Server...");
	assertTrue(message("Message").startsWith("No plugin found in the plugins folder"));

	new IEPreferences().savePluginsDir(PLUGINS.getAbsolutePath());
	menu(frame, "File", "Connect to IRS Server...");
	JDialog choose = dialog("Choose an IRS Server");
	// The server dialog's fields are told apart by their component names.
	type(choose, x -> "Server:".equals(x.getName()), "");
	type(choose, x -> "Port:".equals(x.getName()), "");
	click(choose, "Ok");
	assertEquals("Unable to accept empty values", message("Message"));
	type(choose, x -> "Server:".equals(x.getName()), "localhost");
	type(choose, x -> "Port:".equals(x.getName()), "" + server.getPort());
	click(choose, "Ok");
	JDialog login = dialog("Please login");
	click(login, "Ok");
	assertEquals("Both fields must be non null", message("Message"));
	// JPasswordField extends JTextField, so the user field is the text field that is not a
	// password field.
	type(login, x -> x instanceof JTextField && !(x instanceof javax.swing.JPasswordField), "mallory");
	type(login, x -> x instanceof javax.swing.JPasswordField, "guess");
	click(login, "Ok");
	assertTrue(message("Warning!").contains("You are not a registered user."));
	// Cancel on the server dialog after the failed login must leave the frame without an ontology
	// tree.
	click(choose, "Cancel");
	waitFor("closed", () -> !choose.isShowing());
	assertNull(edt(() -> find(frame.getContentPane(), IEOntoTree.class, x -> true)));

	connect(frame, server, "alice", "secret");
	assertEquals(Arrays.asList("File", "Knowledge Models", "Task/PSM", "Publish", "Invoke", "Help"), edt(() -> {
	    String[] names = new String[frame.getJMenuBar().getMenuCount()];
	    for (int i = 0; i < names.length; i++)
		names[i] = frame.getJMenuBar().getMenu(i).getText();
	    return Arrays.asList(names);
	}));
    }

    @Test
    public void browsesTheTickedKindsItemsClassesSlotsAndDetailsWithHistory() {
	frame = start();
	IEOntoTree tree = connect(frame, server, "alice", "secret");
	// The root lists every ontology while every kind is ticked.
	assertEquals(Arrays.asList("arith", "arith-psms", "base", "calc", "world"), children(root(tree)));
	menu(frame, "Knowledge Models", "View Domain Ontologies");
	waitFor("no domains", () -> children(root(tree)).equals(Arrays.asList("arith", "arith-psms", "base", "calc")));

	IETreeNode arith = child(root(tree), "arith");
	assertEquals(Arrays.asList("add-numbers", "adder"), children(arith));
	// Ticking Classes and Slots adds a class node for each item, so arith goes from two children
	// to four.
	clickBox("Classes and Slots");
	waitFor("classes", () -> children(child(root(tree), "arith")).size() == 4);
	// The node is looked up again after the refresh.
	arith = child(root(tree), "arith");
	assertEquals(Arrays.asList("add-numbers", "adder", "add-numbers", "adder"), children(arith));
	// Index 2 is the class that follows the two items, the one for add-numbers.
	IETreeNode clazz = edt(() -> (IETreeNode) child(root(tree), "arith").getChildAt(2));
	assertEquals(IETreeNode.CLASS, clazz.getNodeType());
	// own roles, then those of the parent task
	assertEquals(Arrays.asList("a", "b", "sum", "x", "result"), children(clazz));
	clickBox("Classes and Slots");
	clickBox("Inherited items");
	waitFor("inherited", () -> children(child(root(tree), "arith")).contains("compute"));

	JEditorPane details = find(frame.getContentPane(), JEditorPane.class, x -> true);
	// The label above the details names the ontology of the selected node.
	JLabel label = find(frame.getContentPane(), JLabel.class, x -> x.getText().startsWith("Ontolog"));
	select(tree, child(root(tree), "base"));
	waitFor("ontology details", () -> details.getText().contains("Ontology base"));
	assertEquals("Ontology: [base]", edt(label::getText));
	select(tree, child(child(root(tree), "arith"), "add-numbers"));
	waitFor("task details", () -> details.getText().contains("Task add-numbers"));
	assertEquals("Ontology: [arith]", edt(label::getText));

	// Back, Home and Forward: a new ontology becomes the home and enters the history
	List<JButton> bar = edt(() -> all(frame.getContentPane(), JButton.class, b -> b.getIcon() != null));
	// Base was shown first, then add-numbers made arith the home. Back twice shows arith, then
	// base; Forward twice shows arith, then add-numbers. Forward is then disabled, and Home
	// returns to arith.
	String[] pages = {"Ontology arith", "Ontology base", "Ontology arith", "Task add-numbers"};
	for (int i = 0; i < pages.length; i++) {
	    // Buttons with icons come in the order Back, Home, Forward, so index 0 goes back and index
	    // 2 goes forward.
	    javax.swing.SwingUtilities.invokeLater(bar.get(i < 2 ? 0 : 2)::doClick);
	    String page = pages[i];
	    waitFor(page, () -> details.getText().contains(page));
	}
	assertFalse(edt(bar.get(2)::isEnabled));
	javax.swing.SwingUtilities.invokeLater(bar.get(1)::doClick);
	waitFor("home", () -> details.getText().contains("Ontology arith"));
    }

    private void clickBox(String text) {
	// The click runs later on the event thread, so the test goes on and polls for the refreshed
	// tree.
	javax.swing.SwingUtilities.invokeLater(() -> find(frame.getContentPane(), JCheckBox.class,
	    x -> text.equals(x.getText())).doClick());
    }
}
