package welvelio.component.panel;

import javax.swing.JOptionPane;

/**
 * Static helper that shows an exception in a modal error dialog.
 */
public class IEErrorPanel {

	public static void showErrorMessage(Exception ex) {
		String message = ex.getMessage();
		if (message == null)
			message = ex.toString();
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
