package welvelio.component.panel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons. A click fires a property change named after the button's label, with this
 * panel as source and null old and new values.
 */
public class IEButtonsPanel extends JPanel implements ActionListener {

	private JButton[] buttons;

	public IEButtonsPanel(String[] labels) {
		setLayout(new FlowLayout(FlowLayout.CENTER));
		buttons = new JButton[labels.length];
		for (int i = 0; i < labels.length; ++i) {
			buttons[i] = new JButton(labels[i]);
			buttons[i].setActionCommand(labels[i]);
			buttons[i].addActionListener(this);
			add(buttons[i]);
		}
	}

	public void actionPerformed(ActionEvent ae) {
		firePropertyChange(ae.getActionCommand(), null, null);
	}

	public void setFocusOnFirstButton() {
		buttons[0].requestFocus();
	}
}
