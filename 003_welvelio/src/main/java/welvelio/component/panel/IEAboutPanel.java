package welvelio.component.panel;

import javax.swing.JOptionPane;

/**
 * Static helper that shows the about message in a modal dialog.
 */
public class IEAboutPanel {

	private static final String ls = System.getProperty("line.separator");

	public static void showAboutMessage() {
		JOptionPane.showMessageDialog(null,
				"WelveLio" + ls + ls
				+ "Browses and edits the knowledge models of an IRS server:" + ls
				+ "task and PSM descriptions, their publication and invocation.",
				"About", JOptionPane.INFORMATION_MESSAGE);
	}
}
