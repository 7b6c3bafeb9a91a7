/*
 * Builds the main window's content: the constructor adds Connect and Working Directories to the
 * File menu, and Connect loads the in-out plugins, asks for a server and puts a new ontology
 * browser for the chosen plugin in the centre. Each connection also adds the ontology, services,
 * publisher and client menus with this pane as their listener, so actionPerformed gets their
 * items. It then opens the matching dialog with the browser's current selection, the frame and the
 * plugin map. The values given to setUser and setPassword reach the ontology, task, PSM, publish
 * and achieve dialogs opened after that.
 */
package welvelio.component.panel;

import welvelio.component.dialog.IEAchieveTaskDialog;
import welvelio.component.dialog.IEChooseServerDialog;
import welvelio.component.dialog.IEOntologyDeleteDialog;
import welvelio.component.dialog.IEOntologyDescriptionDialog;
import welvelio.component.dialog.IEOntologyEditDialog;
import welvelio.component.dialog.IEPSMDeleteDialog;
import welvelio.component.dialog.IEPSMDescriptionDialog;
import welvelio.component.dialog.IEPSMEditDialog;
import welvelio.component.dialog.IEPreDialog;
import welvelio.component.dialog.IEPublishClassDialog;
import welvelio.component.dialog.IEPublishDialog;
import welvelio.component.dialog.IEPublishLispDialog;
import welvelio.component.dialog.IEPublishWSDLDialog;
import welvelio.component.dialog.IEPublishWebAppDialog;
import welvelio.component.dialog.IETaskDeleteDialog;
import welvelio.component.dialog.IETaskDescriptionDialog;
import welvelio.component.dialog.IETaskEditDialog;
import welvelio.component.menu.IEIRSClientMenu;
import welvelio.component.menu.IEIRSPublisherMenu;
import welvelio.component.menu.IEIRSServicesMenu;
import welvelio.component.menu.IEMenuSite;
import welvelio.component.menu.IEOntologyMenu;
import welvelio.component.plugin.IEPluginManager;
import welvelio.utils.IEPreferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * Content of the main frame. It adds Connect and Working Directories to the File menu; after a
 * connection it shows the ontology browser and adds the menus whose items open the dialogs that
 * act on its selected node.
 */
public class IEMultiPane extends JPanel implements ActionListener {

	/**
	 * These labels are the menu item texts; WORKING_DIRS is also quoted in the message shown when
	 * no plugin is found.
	 */
	private static final String CONNECT = "Connect to IRS Server...";
	private static final String WORKING_DIRS = "Working Directories...";
	private static final String SELECT_ONTOLOGY = "Select an ontology first.";

	/**
	 * The same frame is held twice: as the parent of the dialogs and, cast, as the menu site.
	 */
	private JFrame frame = null;
	private IEMenuSite menusite = null;
	/**
	 * Stays null until the first connection that ends with OK; it is replaced only then.
	 */
	private Map plugins = null;
	private IEOntoPanel ontoPanel = null;
	private IEOntologyMenu ontologyMenu = null;
	private String user = null;
	private String password = null;

	/**
	 * The frame must be an IEMenuSite whose File menu exists.
	 */
	public IEMultiPane(JFrame frame) {
		this.frame = frame;
		// A frame that is not an IEMenuSite makes this cast throw a ClassCastException.
		menusite = (IEMenuSite) frame;
		setLayout(new BorderLayout());

		// The indexes 0 and 1 put Connect first and Working Directories second in the File menu.
		menusite.add_line_item(this, IEMenuSite.Implementation.line_item(CONNECT, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doConnect();
			}
		}), "File", 0);
		menusite.add_line_item(this, IEMenuSite.Implementation.line_item(WORKING_DIRS, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The qualified this is needed because a plain this here would be the anonymous
				// listener.
				new IEPreDialog(IEMultiPane.this.frame);
			}
		}), "File", 1);
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Loads the plugins, asks for the server and the login, then shows a new ontology browser with
	 * its menus in place of any earlier one.
	 */
	private void doConnect() {
		String pluginsDir = new IEPreferences().loadPluginsDir();
		Map found = new IEPluginManager(pluginsDir).getInOutPlugins();
		// With no plugin the browser, menus and plugin map of any earlier connection are kept as
		// they are.
		if (found.isEmpty()) {
			JOptionPane.showMessageDialog(null, "No plugin found in the plugins folder " + pluginsDir
					+ "." + System.getProperty("line.separator")
					+ "Set it with File > " + WORKING_DIRS);
			return;
		}
		IEChooseServerDialog dialog = new IEChooseServerDialog(this, frame, found);
		// Cancelling the server dialog likewise changes nothing.
		if (!dialog.okExitStatus())
			return;
		plugins = found;

		// Only one browser is ever in the centre; the old one is removed before the new one is
		// added.
		if (ontoPanel != null)
			remove(ontoPanel);
		ontoPanel = new IEOntoPanel(dialog.getSelectedPlugin(), menusite);
		add(ontoPanel, BorderLayout.CENTER);
		// The container changed while shown, so it must be laid out and painted again.
		revalidate();
		repaint();

		// The ontology menu is kept in a field because its Show check boxes are read when their
		// items fire.
		ontologyMenu = new IEOntologyMenu();
		addMenu(ontologyMenu);
		addMenu(new IEIRSServicesMenu());
		addMenu(new IEIRSPublisherMenu());
		addMenu(new IEIRSClientMenu());
	}

	private void addMenu(JMenu menu) {
		menu.addActionListener(this);
		// The browser is given as the owner of the menu.
		menusite.add_menu(ontoPanel, menu);
	}

	/**
	 * Handles the items that the menus re-fire, told apart by their DEFAULT id, for the node
	 * selected in the ontology browser.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		TreePath path = ontoPanel.getOntologyPath();
		// Ontology is null when the selection is not inside an ontology, so the ontology name is
		// used only with a path.
		String ontology = (path == null) ? null : ontoPanel.getOntologyName();
		String node = ontoPanel.getNodeName();
		// The menus re-fire their items with their own DEFAULT as modifiers, which selects the
		// branch below. In the ontology branch the Show toggles and New Ontology need no
		// selection, while Edit and Delete Ontology need one.
		if (ae.getModifiers() == IEOntologyMenu.DEFAULT) {
			if (command.equals(IEOntologyMenu.SHOW_TASKS))
				ontoPanel.doShowTasks(ontologyMenu.isShowTasksSelected());
			else if (command.equals(IEOntologyMenu.SHOW_PSMS))
				ontoPanel.doShowPSMs(ontologyMenu.isShowPSMsSelected());
			else if (command.equals(IEOntologyMenu.SHOW_DOMAINS))
				ontoPanel.doShowDomains(ontologyMenu.isShowDomainsSelected());
			else if (command.equals(IEOntologyMenu.SHOW_APPS))
				ontoPanel.doShowApplications(ontologyMenu.isShowApplicationsSelected());
			else if (command.equals(IEOntologyMenu.NEW_ONTOLOGY))
				new IEOntologyDescriptionDialog(user, password, frame, plugins, ontoPanel);
			else if (ontology == null)
				tell(SELECT_ONTOLOGY);
			else if (command.equals(IEOntologyMenu.EDIT_ONTOLOGY))
				new IEOntologyEditDialog(ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (command.equals(IEOntologyMenu.DELETE_ONTOLOGY))
				new IEOntologyDeleteDialog(ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
		} else if (ae.getModifiers() == IEIRSServicesMenu.DEFAULT) {
			// Edit and Delete are tested against the node type in order, so a task node opens the
			// task dialog and a method node the PSM dialog; any other node gets the reminder.
			boolean edit = command.equals(IEIRSServicesMenu.EDIT_TASK_PSM);
			boolean delete = command.equals(IEIRSServicesMenu.DELETE_TASK_PSM);
			if (ontology == null)
				tell(SELECT_ONTOLOGY);
			else if (command.equals(IEIRSServicesMenu.NEW_TASK))
				new IETaskDescriptionDialog(ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (command.equals(IEIRSServicesMenu.NEW_PSM))
				new IEPSMDescriptionDialog(ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (edit && ontoPanel.isTask())
				new IETaskEditDialog(node, ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (edit && ontoPanel.isMethod())
				new IEPSMEditDialog(node, ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (delete && ontoPanel.isTask())
				new IETaskDeleteDialog(node, ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else if (delete && ontoPanel.isMethod())
				new IEPSMDeleteDialog(node, ontology, user, password, frame, plugins, ontoPanel).setCacheOntology(path);
			else
				tell("Select a task or a PSM first.");
		} else if (ae.getModifiers() == IEIRSPublisherMenu.DEFAULT) {
			// The dialogs take the PSM and its ontology for their PSM Name and PSM Ontology fields.
			if (!ontoPanel.isMethod())
				tell("Select a PSM first.");
			else if (command.equals(IEIRSPublisherMenu.PUBLISH_WS))
				new IEPublishDialog(node, ontology, user, password, frame, plugins);
			else if (command.equals(IEIRSPublisherMenu.PUBLISH_APP))
				new IEPublishWebAppDialog(node, ontology, user, password, frame, plugins);
			else if (command.equals(IEIRSPublisherMenu.PUBLISH_LISP))
				new IEPublishLispDialog(node, ontology, user, password, frame, plugins);
			else if (command.equals(IEIRSPublisherMenu.PUBLISH_CLASS))
				new IEPublishClassDialog(node, ontology, user, password, frame, plugins);
			else if (command.equals(IEIRSPublisherMenu.PUBLISH_WSDL))
				new IEPublishWSDLDialog(node, ontology, user, password, frame, plugins);
		} else if (ae.getModifiers() == IEIRSClientMenu.DEFAULT) {
			// A selected task always lies inside an ontology, so the achieve dialog gets a path.
			if (!ontoPanel.isTask())
				tell("Select a task first.");
			else if (command.equals(IEIRSClientMenu.ACHIEVE_TASK))
				new IEAchieveTaskDialog(node, ontology, user, password, frame, plugins).setCacheOntology(path);
		}
	}

	private void tell(String message) {
		JOptionPane.showMessageDialog(null, message);
	}
}
