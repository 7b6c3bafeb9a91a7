/*
 * Shows a fixed, titled toolbar of four check boxes that choose which knowledge-model items are
 * shown: tasks, methods, classes and slots, and inherited items. Tasks and methods start selected;
 * the other two start cleared. Each click fires a property change whose name is that box's action
 * command, one of the ITEM_ constants, with null old and new values. Listeners therefore learn
 * only which box changed, and must read its state through the isItem...Selected getters.
 */
package welvelio.component.bar;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;

public class IEOntoBar extends JToolBar {

	/* Dynamic availabilities*/
	public static final String ITEM_TASKS 					= "Tasks";
	/**
	 * Each constant is a box's label, its action command and the name of the property it fires, so
	 * changing one changes what listeners receive.
	 */
	public static final String ITEM_METHODS 				= "Methods";
	public static final String ITEM_CLASSES_AND_SLOTS 	= "Classes and Slots";
	public static final String ITEM_INHERITED 			= "Inherited items";


	/* The checkboxes for hidding/non-hidding elements from tree*/
	private JCheckBox check_item_tasks = null;
	private JCheckBox check_item_methods = null;
	private JCheckBox check_item_classes = null;
	private JCheckBox check_item_inherited = null;


	public IEOntoBar() {
		super("Knowledge Model Items");

		super.setFloatable(false);
		super.setMargin(new Insets(0,0,0,0));
		
		super.setBorder(BorderFactory.createTitledBorder("Knowledge Model Items"));

		check_item_tasks = new JCheckBox(ITEM_TASKS);
		check_item_tasks.setActionCommand(ITEM_TASKS);
		check_item_tasks.setSelected(true);
		check_item_tasks.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // With both values null, Component.firePropertyChange does not drop the event as
	            // unchanged, so every click reaches the registered listeners.
	            firePropertyChange(((AbstractButton)e.getSource()).getActionCommand(), 
	            							null ,
	            							null);
	        }
	    });
		add(check_item_tasks);

		check_item_methods = new JCheckBox(ITEM_METHODS);
		check_item_methods.setActionCommand(ITEM_METHODS);
		check_item_methods.setSelected(true);
		check_item_methods.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
			  							
	            firePropertyChange(((AbstractButton)e.getSource()).getActionCommand(), 
	            							null ,
	            							null);
	        }
	    });
		add(check_item_methods);

		check_item_classes = new JCheckBox(ITEM_CLASSES_AND_SLOTS);
		// setSelected fires no action event, so this box starts cleared without notifying anyone,
		// and setting the action command afterwards is harmless.
		check_item_classes.setSelected(false);
		check_item_classes.setActionCommand(ITEM_CLASSES_AND_SLOTS);
		check_item_classes.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
			  							
	            firePropertyChange(((AbstractButton)e.getSource()).getActionCommand(), 
	            							null ,
	            							null);
	        }
	    });
		add(check_item_classes);

		check_item_inherited = new JCheckBox(ITEM_INHERITED);
		check_item_inherited.setSelected(false);
		check_item_inherited.setActionCommand(ITEM_INHERITED);
		check_item_inherited.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            firePropertyChange(((AbstractButton)e.getSource()).getActionCommand(), 
	            							null ,
	            							null);
	        }
	    });
		add(check_item_inherited);
	}

	/**
	 * These getters read the live check box state, which is how a listener finds the new setting
	 * after an event.
	 */
	public boolean isItemTasksSelected() {return check_item_tasks.isSelected();}
	public boolean isItemMethodsSelected() {return check_item_methods.isSelected();}
	public boolean isItemClassesSelected() {return check_item_classes.isSelected();}
	public boolean isItemInheritedSelected() {return check_item_inherited.isSelected();}
}
