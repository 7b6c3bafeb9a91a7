package welvelio.component.menu;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Create nodes in a menu bar.
 *<p>
 *Requesters add menus and line items to the menu bar of a frame
 *and can remove all of them again via <code>remove_my_menus</code>.
 *A menu whose name or text is "help" stays at the end of the menu bar.
 *Menus added after it are inserted before it, which recreates the
 *whole menu bar, thus a certain redraw delay is noticeable.
 *
 */
public interface IEMenuSite
{
    /**
     *Add the domain menu <code>menu</code> to the menu bar.
     * The menu and its content is removed when {@link
     * #remove_my_menus(Object)} is called with the same
     * <code>requester</code>.
     */
    public void add_menu (Object requester, JMenu menu);

    /**
     *Add the leaf item <code>lineItem</code>
     * to the menu identified by <code>menuName</code>.
     * <p>
     * Lookup is by name in menu bar order, first match wins.
     * Look for the name in {@link javax.swing.JComponent#getName}
     * of the <code>menu</code>. If found <code>lineItem</code> is
     * added at the end of this menu.
     * If the name of <code>menu</code> doesn't match then look for it in
     * {@link javax.swing.AbstractButton#getText} of the <code>menu</code>.
     * If found  <code>lineItem</code> is added at the end of this menu.
     * <p>
     * If no menu matches an <code>IllegalArgumentException</code> is thrown.
     *
     */
    public void add_line_item (Object requester, JMenuItem lineItem, String menuName);
    
    /**
	 * This method overloads the <code>add_line_item(Object, JMenuItem, String)</code> method.
	 * By just specifying the desired index,
	 * this method allows the <code>lineItem</code> to be added to the menu
	 * with the specified <code>menuName</code> at the specified index.
	 * 
	 * @param requester The object making the request
	 * @param lineItem The <code>JMenuItem</code> to be added to the menu.
	 * @param menuName The name of one of the menu option headers. e.g. View, Help.
	 * @param index The desired index to place the new <code>lineItem</code>.
	 */
	public void add_line_item (Object requester, JMenuItem lineItem, String menuName, int index);


    /**
     * Remove all menus this requester <code>requester</code>
     * asked to be added to this menu site.
     */
    public void remove_my_menus (Object requester);

    /**
     *Implements <code>IEMenuSite</code> to provide a menu bar create
     * service for instances of this class.
     */
    class Implementation
        implements IEMenuSite, Serializable
    {
        private final JFrame           menu_frame;
        private JMenuBar     menu_bar = null;
        /**
         * Maps each requester to a Vector of its Items, so remove_my_menus can undo exactly what
         * that requester added.
         */
        private Hashtable                       requesters = new Hashtable();
        /**
         * Menu-level Items in display order, with a help menu kept last. regenerate() rebuilds the
         * bar from this list, so the list must mirror the bar.
         */
        private final LinkedList    menu_bar_contents = new LinkedList();

        public Implementation (final JFrame menu_frame)
        {
            this.menu_frame = menu_frame;
        }

        public void add_menu (final Object requester, final JMenu menu)
        {
            // The bar is created lazily on the first menu. An add_line_item call needs an earlier
            // add_menu, since the lookup walks menu_bar.
            if (menu_bar == null) {
                menu_bar = new JMenuBar ();
                menu_frame.setJMenuBar (menu_bar);
            }

            // The help flag is fixed here; menus added later check it to decide whether to insert
            // before this one.
            Item item = new Item (menu, menu_bar, is_help_menu (menu));

            requester_menus (requester).addElement (item);
            item.attach_menu_to_container ();
        }

        public void add_line_item (final Object requester,
                                   final JMenuItem line_item,
                                   final String menu_name)
        {
            // If no menu matches, this throws before anything is recorded for the requester.
            JMenu menu = find_menu_for_line_item (menu_name);
            Item item = new Item (line_item, menu, false);

            requester_menus (requester).addElement (item);
            item.attach_line_item_to_container ();
        }
        
        public void add_line_item (final Object requester,
                final JMenuItem line_item,
                final String menu_name,
                final int index)
		{
        	JMenu menu = find_menu_for_line_item (menu_name);
        	Item item = new Item (line_item, menu, false);
        	
        	requester_menus(requester).addElement (item);
        	// Inserts at index within the menu instead of appending.
        	item.attach_line_item_to_container(index);
		}

        public void remove_my_menus (final Object requester)
        {
            // The entry is removed before detaching, so a second call for the same requester does
            // nothing.
            Vector menus = (Vector)requesters.remove (requester);

            if (menus != null) {
                Enumeration e = menus.elements();
                while (e.hasMoreElements()) {
                    Item item = (Item)e.nextElement();

                    // Items detach in the order they were added. A line item leaves its menu; a
                    // menu leaves the bar and the bar is rebuilt each time.
                    item.detach_menu_from_container ();
                }
            }
        }

        /**
         * Returns the requester's list, creating and storing an empty one on first use, so the
         * result is never null.
         */
        private Vector requester_menus (final Object requester)
        {
            Vector menus = (Vector)requesters.get (requester);

            if (menus == null) {
                menus = new Vector ();
                requesters.put (requester, menus);
            }

            return menus;
        }

        /**
         * Matches "help" ignoring case, on the component name first and then on the visible text.
         * A null name or text simply does not match.
         */
        private boolean is_help_menu (final JMenu menu)
        {
            final String name;
            
            name = menu.getName ();            
            if (name != null && name.toLowerCase().equals ("help"))
                return true;
            
            final String text;
            
            text = menu.getText ();
            return text != null && text.toLowerCase().equals ("help");
        }

        /**
         * Runs two full passes: names of every menu, then texts of every menu. So a name match
         * anywhere beats a text match earlier in the bar. Example: bar [A with text "View", B with
         * name "View"], lookup "View" returns B.
         */
        private JMenu find_menu_for_line_item (final String menu_name)
        {
            JMenu menu;
            int done_i = 0;
            final int end_i = menu_bar.getMenuCount ();

            // The name pass always runs and leaves done_i equal to end_i, so when it finds nothing
            // the text pass and the throw below always follow.
            if (true) {
                for (int i = 0; i < end_i; ++i) {
                    menu = menu_bar.getMenu (i);

                    // menu_name must not be null, since equals is called on it. A menu whose
                    // getName() is null just fails to match.
                    if (menu_name.equals (menu.getName()))
                        return menu;
                }

                done_i = end_i;
            }

            if (done_i >= end_i) {
                for (int i = 0; i < end_i; ++i) {
                    menu = menu_bar.getMenu (i);

                    if (menu_name.equals (menu.getText()))
                        return menu;
                }
            }

            if (done_i >= end_i) {
                throw new IllegalArgumentException
                    ("add_line_item() can't find menu: " + menu_name);
            }

            return null;
        }

        /**
         * One record per added menu or line item. The container is the JMenuBar for a menu and the
         * JMenu for a line item, and its type decides which methods act.
         */
        private final class Item
            implements Serializable
        {
            private final JMenuItem   line_item;
            /**
             * Not final because inserting before a help menu rebuilds the bar, and this item then
             * records the new bar.
             */
            private Object  container;
            private final boolean     is_help_menu;

            public Item
                (final JMenuItem line_item,
                 final Object container,
                 final boolean is_help_menu)
            {
                this.line_item = line_item;
                this.container = container;
                this.is_help_menu = is_help_menu;
            }

            /**
             *If the last menu on the menu bar is not a help menu
             * attaches the menu to the end of the menu bar. Otherwise
             * inserts it before the help menu and calls
             * <code>regenerate()</code>.
             */
            public final void attach_menu_to_container ()
            {
                // Only menu-level items act here; for a line item the container is a JMenu and
                // nothing happens.
                if (!(container instanceof JMenu)) {
                    if (menu_bar_contents.size () <= 0) {
                        menu_bar_contents.add (this);
                        ((JMenuBar)container).add (line_item);
                    } else {
                        Item last = (Item)menu_bar_contents.getLast ();
    
                        // No help menu is last, so append directly; the list and the bar keep the
                        // same order.
                        if (!last.is_help_menu) {
                            menu_bar_contents.add (this);
                            ((JMenuBar)container).add (line_item);
                        } else {
                            // Example: list [File, Help] plus View becomes [File, View, Help]. The
                            // bar is then rebuilt from the list to match that order.
                            menu_bar_contents.removeLast ();
                            menu_bar_contents.add (this);
                            menu_bar_contents.add (last);
    
                            container = regenerate ();
                        }
                    }
                }
            }

            public final void attach_line_item_to_container ()
            {
                if (container instanceof JMenu)
                    ((JMenu)container).add (line_item);
            }
            
            public final void attach_line_item_to_container (int index)
    		{
            	if (container instanceof JMenu)
            		((JMenu)container).add(line_item, index);
    		}
            
            

            /**
             *Removes the item from its menu, or removes the menu from
             * the menu bar and rebuilds the menu bar.
             */
            public final void detach_menu_from_container ()
            {
                // A line item is removed from its menu only, with no rebuild. A menu is removed
                // from the bar and the list, then the bar is rebuilt.
                if (container instanceof JMenu)
                    ((JMenu)container).remove (line_item);
                else {
                    ((JMenuBar)container).remove (line_item);
                    menu_bar_contents.remove (this);
                    container = regenerate ();
                }
            }

            /**
             *Creates a whole new menu bar from the recorded menu bar
             * contents and installs it in the frame.
             *
             */
            private JMenuBar regenerate ()
            {
                Item item;

                // The field now points at the new bar, so later lookups and additions use it.
                menu_bar = new JMenuBar ();

                for (ListIterator i=menu_bar_contents.listIterator(0); i.hasNext(); ) {
                    item = (Item)i.next();
                    menu_bar.add (item.line_item);
                }

                menu_frame.setJMenuBar (menu_bar);
                // This also makes a hidden frame visible.
                menu_frame.setVisible (true);

                return menu_bar;
            }
        }

        /**
         *Facility to the creation of menu items.
         * <code>listener</code> may be <code>null</code>.
         * In case of a <code>null</code> listener this method
         * can be used to create a node of a menu-tree.
         *
         */
        public static JMenuItem line_item (final String label, final ActionListener listener)
        {
            JMenuItem item;

            item = new JMenuItem (label);

            // With a null listener the item has no action, as for a plain node label in a menu
            // tree.
            if (listener != null)
                item.addActionListener (listener);

            return item;
        }

        public static JMenu menu (final String label)
        {
            JMenu menu;

            menu = new JMenu (label);

            return menu;
        }
    }
}
