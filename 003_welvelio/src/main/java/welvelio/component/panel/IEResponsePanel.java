package welvelio.component.panel;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Static helper that shows a message in a modal dialog.
 */
public class IEResponsePanel {

	private static final String ls =
		System.getProperty("line.separator");

	public static void showMessage(String message) {
		// The default option type and a plain message give the OK button and no icon. A null parent
		// centres the dialog.
		JOptionPane.showOptionDialog(null,
						             createMsgPanel(message),
						             "Response",
						             JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						             null, null, null);
	}

	private static JComponent createMsgPanel(String message) {
		JTextArea textArea = new JTextArea(message, 10, 45);
		// Keeps long messages scrolled to their start.
		textArea.setCaretPosition(0);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
	    JScrollPane scrollPane = new JScrollPane(textArea);

	    return scrollPane;
	}
}
