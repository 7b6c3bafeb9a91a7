package welvelio;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import kmi.irs.stub.IRSStandIn;
import welvelio.component.tree.IEOntoTree;
import welvelio.component.tree.IETreeNode;
import welvelio.utils.IEPreferences;

/**
 * Drives the program's real windows: the program runs as main runs it, its modal dialogs are
 * found among the showing windows, and every action on a component runs on the event thread.
 */
public class Gui {

    public static final File PLUGINS = new File("target/plugins");

    /** Runs the call on the event thread and returns its result. */
    public static <T> T edt(Callable<T> call) {
	AtomicReference<T> result = new AtomicReference<>();
	if (SwingUtilities.isEventDispatchThread())
	    try { return call.call(); } catch (Exception e) { throw new RuntimeException(e); }
	try {
	    SwingUtilities.invokeAndWait(() -> {
		try { result.set(call.call()); } catch (Exception e) { throw new RuntimeException(e); }
	    });
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
	return result.get();
    }

    /** Polls until the call gives non-null (or true) on the event thread. */
    public static <T> T waitFor(String what, Callable<T> call) {
	long end = System.currentTimeMillis() + 15000;
	while (System.currentTimeMillis() < end) {
	    T t = edt(call);
	    if (t != null && !Boolean.FALSE.equals(t))
		return t;
	    try { Thread.sleep(50); } catch (InterruptedException e) { }
	}
	fail("timed out waiting for " + what);
	return null;
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p) {
	List<T> found = new ArrayList<>();
	for (Component child : c.getComponents()) {
	    if (type.isInstance(child) && p.test(type.cast(child)))
		found.add(type.cast(child));
	    if (child instanceof Container)
		found.addAll(all((Container) child, type, p));
	}
	return found;
    }

    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
	List<T> found = all(c, type, p);
	return found.isEmpty() ? null : found.get(0);
    }

    /** The showing dialog with that title. */
    public static JDialog dialog(String title) {
	return waitFor("dialog " + title, () -> {
	    for (Window w : Window.getWindows())
		if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
		    return (JDialog) w;
	    return null;
	});
    }

    /** Clicks the button later, so that a modal dialog it opens does not block the test. */
    public static void click(Container c, String text) {
	AbstractButton b = waitFor("button " + text, () -> find(c, AbstractButton.class, x -> text.equals(x.getText())));
	SwingUtilities.invokeLater(b::doClick);
    }

    /** Sets the text of the first text component that the predicate picks. */
    public static void type(Container c, Predicate<JTextComponent> which, String text) {
	edt(() -> { find(c, JTextComponent.class, which).setText(text); return null; });
    }

    /** Sets the text field that follows the nth label with that text (spaces aside). */
    public static void fill(Container c, String label, int nth, String text) {
	edt(() -> { field(c, label, nth).setText(text); return null; });
    }

    public static JTextField field(Container c, String label, int nth) {
	return edt(() -> {
	    JLabel l = all(c, JLabel.class, x -> label.trim().equals(String.valueOf(x.getText()).trim())).get(nth);
	    Component[] row = l.getParent().getComponents();
	    for (int i = Arrays.asList(row).indexOf(l) + 1; i < row.length; i++)
		if (row[i] instanceof JTextField)
		    return (JTextField) row[i];
	    return null;
	});
    }

    /** The message of the showing option pane with that title, which is then closed with OK. */
    public static String message(String title) {
	JDialog d = dialog(title);
	String text = String.valueOf(edt(() -> find(d.getContentPane(), JOptionPane.class, x -> true).getMessage()));
	click(d, "OK");
	waitFor("closed " + title, () -> !d.isShowing());
	return text;
    }

    public static void menu(Frame frame, String menu, String item) {
	JMenuItem mi = waitFor("menu item " + item, () -> {
	    JMenu m = find(((WelveLio) frame).getJMenuBar(), JMenu.class, x -> menu.equals(x.getText()));
	    if (m == null) return null;
	    for (Component c : m.getMenuComponents())
		if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
		    return (JMenuItem) c;
	    return null;
	});
	SwingUtilities.invokeLater(mi::doClick);
    }

    /** Starts the program as main does (its constructor waits until it is closed). */
    public static WelveLio start() {
	Thread t = new Thread(() -> new WelveLio("WelveLio"), "WelveLio main");
	t.setDaemon(true);
	t.start();
	return waitFor("main frame", () -> {
	    for (Frame f : Frame.getFrames())
		if (f instanceof WelveLio && f.isShowing())
		    return (WelveLio) f;
	    return null;
	});
    }

    /** File > Connect with the plugins folder of the build, then logs in. */
    public static IEOntoTree connect(WelveLio frame, IRSStandIn server, String user, String password) {
	new IEPreferences().savePluginsDir(PLUGINS.getAbsolutePath());
	menu(frame, "File", "Connect to IRS Server...");
	JDialog choose = dialog("Choose an IRS Server");
	type(choose, x -> "Server:".equals(x.getName()), "localhost");
	type(choose, x -> "Port:".equals(x.getName()), "" + server.getPort());
	click(choose, "Ok");
	JDialog login = dialog("Please login");
	type(login, x -> x instanceof JTextField && !(x instanceof JPasswordField), user);
	type(login, x -> x instanceof JPasswordField, password);
	click(login, "Ok");
	return waitFor("ontology tree", () -> find(frame.getContentPane(), IEOntoTree.class, x -> x.isShowing()));
    }

    /** The descriptions of the node's children. */
    public static List<String> children(IETreeNode node) {
	return edt(() -> {
	    List<String> names = new ArrayList<>();
	    for (int i = 0; i < node.getChildCount(); i++)
		names.add(((IETreeNode) node.getChildAt(i)).getElemDescription());
	    return names;
	});
    }

    public static IETreeNode child(IETreeNode node, String name) {
	return edt(() -> {
	    for (int i = 0; i < node.getChildCount(); i++)
		if (((IETreeNode) node.getChildAt(i)).getElemDescription().equals(name))
		    return (IETreeNode) node.getChildAt(i);
	    return null;
	});
    }

    public static IETreeNode root(IEOntoTree tree) {
	return edt(() -> (IETreeNode) tree.getModel().getRoot());
    }

    /** Selects the node in the tree, as a click does. */
    public static void select(IEOntoTree tree, IETreeNode node) {
	edt(() -> { tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath())); return null; });
    }
}
