/*
 * Builds the "Publish" menu with five items, one per kind of target to publish, and funnels every
 * item's click into a single event stream on the menu. Each item uses its title as its action
 * command, so one listener added to the menu tells the five apart by comparing getActionCommand()
 * with the PUBLISH_ constants.
 */
package welvelio.component.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Publisher Menu
 */
public class IEIRSPublisherMenu 
    extends JMenu
{
    /* Menu Item Titles */
    public static final String PUBLISH_WS     = "Web Service URL...";
    /**
     * Each title doubles as an action command, so changing a label also changes the string that
     * listeners must match.
     */
    public static final String PUBLISH_APP    = "HTTP Get Request URL...";
    public static final String PUBLISH_LISP   = "Lisp Function...";
    public static final String PUBLISH_CLASS  = "Java Class and Method...";
    public static final String PUBLISH_WSDL   = "Web Service WSDL...";

    /* Internal "Command ID" to ID action events fired by this component */
    public static final int DEFAULT= 444;

    /* Individual Menu Items */
    private JMenuItem jmiPublishWS   = null;
    private JMenuItem jmiPublishApp  = null;
    private JMenuItem jmiPublishLisp = null;
    private JMenuItem jmiPublishClass = null;
    private JMenuItem jmiPublishWSDL = null;

    /**
     * Each of the five blocks repeats the same steps: create the item, set its command, enable it,
     * register the forwarding listener, then append it. Adding an entry means copying one block
     * and adding one title constant.
     */
    public IEIRSPublisherMenu ()
    {
        super ("Publish");
        // The P mnemonic lets the keyboard open this menu.
        setMnemonic(KeyEvent.VK_P);

        /*----- Publish Web Service URL... -----*/
        jmiPublishWS = new JMenuItem (PUBLISH_WS);
        jmiPublishWS.setActionCommand(PUBLISH_WS);
        jmiPublishWS.setEnabled(true);
        jmiPublishWS.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                // The cast back to JMenuItem holds because this listener is registered only on
                // this item. The new event carries the item as its source, the item's command, id
                // 0, and DEFAULT (444) in the modifiers argument.
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
             }
        });
        add (jmiPublishWS);

        /*----- Publish Application URL... -----*/
        jmiPublishApp = new JMenuItem (PUBLISH_APP);
        jmiPublishApp.setActionCommand(PUBLISH_APP);
        jmiPublishApp.setEnabled(true);
        jmiPublishApp.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                // The forwarding is the same as for the first item; only the command string
                // differs, here PUBLISH_APP.
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiPublishApp);

        /*----- Publish Lisp Function... -----*/
        jmiPublishLisp = new JMenuItem (PUBLISH_LISP);
        jmiPublishLisp.setActionCommand(PUBLISH_LISP);
        jmiPublishLisp.setEnabled(true);
        jmiPublishLisp.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiPublishLisp);

        /*----- Publish Java Class Method ... -----*/
        jmiPublishClass = new JMenuItem (PUBLISH_CLASS);
        jmiPublishClass.setActionCommand(PUBLISH_CLASS);
        jmiPublishClass.setEnabled(true);
        jmiPublishClass.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiPublishClass);

        /*----- Publish Web Service WSDL... -----*/
        jmiPublishWSDL = new JMenuItem (PUBLISH_WSDL);
        jmiPublishWSDL.setActionCommand(PUBLISH_WSDL);
        jmiPublishWSDL.setEnabled(true);
        jmiPublishWSDL.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        // Items appear in the order they are added, so the WSDL entry sits last in the menu.
        add (jmiPublishWSDL);
    }
}
