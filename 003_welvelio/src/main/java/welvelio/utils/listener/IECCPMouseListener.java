package welvelio.utils.listener;

import welvelio.component.menu.IECCPPopup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Shows the Cut, Copy and Paste popup on the popup trigger over a text field.
 */
public class IECCPMouseListener extends MouseAdapter
{
	public void mousePressed(MouseEvent evt)
	{
		showPopup(evt);
	}

	public void mouseReleased(MouseEvent evt)
	{
		showPopup(evt);
	}

	private void showPopup(MouseEvent evt)
	{
		if (evt.isPopupTrigger() && evt.getComponent() instanceof JTextComponent)
			new IECCPPopup(evt.getComponent()).show(evt.getComponent(), evt.getX(), evt.getY());
	}
}
