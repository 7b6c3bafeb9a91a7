/*
 * Builds the "Invoke" menu with a single item and re-fires that item's clicks as action events of
 * the menu itself, so callers register their listener on the menu rather than on the item.
 */
package welvelio.component.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Invoke Menu
 */
public class IEIRSClientMenu
    extends JMenu
{
    /* Menu Item Titles */
    public static final String ACHIEVE_TASK   = "Achieve Task...";

    /* Internal "Command ID" to ID action events fired by this component */
    public static final int DEFAULT = 333;

    /* Individual Menu Items */
    private JMenuItem jmiAchieveTask = null;

    public IEIRSClientMenu ()
    {
        super ("Invoke");
        setMnemonic (KeyEvent.VK_I);

        /*----- Achieve Task... -----*/
        jmiAchieveTask = new JMenuItem (ACHIEVE_TASK);
        // The command string equals the title, so a listener on the menu can compare
        // getActionCommand() with ACHIEVE_TASK.
        jmiAchieveTask.setActionCommand (ACHIEVE_TASK);
        jmiAchieveTask.setEnabled (true);
        jmiAchieveTask.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                // The new event carries id 0 and puts DEFAULT (333) into the modifiers argument,
                // which is where a listener has to look for it.
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiAchieveTask);
    }
}
