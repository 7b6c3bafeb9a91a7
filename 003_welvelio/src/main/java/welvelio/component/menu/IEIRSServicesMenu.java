/*
 * Builds the "Task/PSM" menu with four items for creating, editing and deleting task and PSM
 * descriptions, and re-fires each item's click as an action event of the menu. A listener on the
 * menu receives the item's title as the command string and DEFAULT (111) in the modifiers. That
 * value differs from the 222, 333 and 444 used by the other menus here.
 */
package welvelio.component.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Services Menu
 */
public class IEIRSServicesMenu
    extends JMenu
{
        /* Menu Item Titles */
        public static final String NEW_TASK                 = "New Task Description...";
        /**
         * Only creation is split by kind; the edit and delete titles each name both tasks and
         * PSMs, so one command string covers both.
         */
        public static final String NEW_PSM                  = "New PSM Description...";
        public static final String EDIT_TASK_PSM            = "Edit Task/PSM Description...";
        public static final String DELETE_TASK_PSM          = "Delete Task/PSM Description...";

        /* Internal "Command ID" to ID action events fired by this component */
        public static final int DEFAULT=111;

        /* Individual Menu Items */
        private JMenuItem jmiNewTask = null;
        private JMenuItem jmiNewPSM = null;
        private JMenuItem jmiEditTask = null;
        private JMenuItem jmiEditPSM = null;
        private JMenuItem jmiDeleteTaskPSM = null;

        /**
         * Items are added in this order: new task, new PSM, edit, delete.
         */
        public IEIRSServicesMenu ()
        {
                super ("Task/PSM");
                // The T mnemonic lets the keyboard open this menu.
                setMnemonic (KeyEvent.VK_T);

                /*----- New Task ----- */
                jmiNewTask = new JMenuItem (NEW_TASK);
                jmiNewTask.setActionCommand (NEW_TASK);
                jmiNewTask.setEnabled (true);
                jmiNewTask.addActionListener (new ActionListener () {
                    public void actionPerformed(ActionEvent ae) {
                        // The listener casts the source back to the item it is registered on. It
                        // builds an event with that item as source, its title as command, id 0 and
                        // DEFAULT in the modifiers, then hands it to the menu's own listeners.
                        fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                                                                                ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
                    }
                });
                add (jmiNewTask);

                /*----- New PSM ----- */
                jmiNewPSM = new JMenuItem (NEW_PSM);
                jmiNewPSM.setActionCommand (NEW_PSM);
                jmiNewPSM.setEnabled (true);
                jmiNewPSM.addActionListener (new ActionListener () {
                    public void actionPerformed(ActionEvent ae) {
                        fireActionPerformed (new ActionEvent (ae.getSource(), 0,
                                                             ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
                    }
                });
                add (jmiNewPSM);

                /*----- Edit Task/PSM ----- */
                jmiEditTask = new JMenuItem (EDIT_TASK_PSM);
                jmiEditTask.setActionCommand (EDIT_TASK_PSM);
                jmiEditTask.setEnabled (true);
                jmiEditTask.addActionListener (new ActionListener () {
                    public void actionPerformed(ActionEvent ae) {
                        fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                                                        ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
                    }
                });
                add (jmiEditTask);

                /*----- Delete Task/PSM ----- */
                jmiDeleteTaskPSM= new JMenuItem (DELETE_TASK_PSM);
                jmiDeleteTaskPSM.setActionCommand (DELETE_TASK_PSM);
                jmiDeleteTaskPSM.setEnabled (true);
                jmiDeleteTaskPSM.addActionListener (new ActionListener () {
                    public void actionPerformed(ActionEvent ae) {
                        fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                             ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
                    }
                });
                add (jmiDeleteTaskPSM);
        }
}
