/*
 * Moves keyboard focus from an action event's source, which must be a Component, to the next
 * component.
 */
package welvelio.utils.listener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class IEFocusActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		Component component = (Component)evt.getSource();
		component.transferFocus();
	}
}
