/*
 * Builds a popup menu whose three items each forward a click to the cut, copy or paste operation
 * of one fixed text component. The component is cast once in the constructor and captured by all
 * three listeners, so every item acts on that same component for as long as the popup exists.
 */
package welvelio.component.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
* This menu contains Cut, Copy and Paste.
* This component takes a Component instance,
* which must be a JTextComponent.
* The selected operation is applied to that text component.
*/
public class IECCPPopup
    extends JPopupMenu
{
    public IECCPPopup (final Component component)
    {
        super ("Edit");

        // Any other component type fails here at once with a ClassCastException; a null passes the
        // cast and only fails with a NullPointerException when an item is clicked.
        final JTextComponent text = (JTextComponent)component;
        
        JMenuItem jmi_cut = null;
        JMenuItem jmi_copy = null;
        JMenuItem jmi_paste = null;

        /*----- Cut -----*/
        {
            jmi_cut= new JMenuItem ("Cut");
            jmi_cut.addActionListener (new ActionListener ()
            {
                public void actionPerformed (final ActionEvent event)
                {
                    // cut, copy and paste act on the component's current selection and caret, so
                    // the result depends on what is selected when the item is clicked.
                    text.cut ();
                }
            });
            add (jmi_cut);
        }

        /*----- Copy -----*/
        {
            jmi_copy = new JMenuItem ("Copy");
            jmi_copy.addActionListener (new ActionListener ()
            {
                public void actionPerformed (final ActionEvent event)
                {
                    text.copy ();
                }
            });
            add (jmi_copy);
        }

        /*----- Paste -----*/
        {
            jmi_paste = new JMenuItem ("Paste");
            jmi_paste.addActionListener (new ActionListener ()
            {
                public void actionPerformed (final ActionEvent event)
                {
                    text.paste ();
                }
            });
            add (jmi_paste);
        }
    }
}
