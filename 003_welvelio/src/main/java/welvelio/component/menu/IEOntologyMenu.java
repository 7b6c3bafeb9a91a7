/*
 * Builds the "Knowledge Models" menu in two parts. The first part is four check-box items that
 * switch the display of task models, PSM models, domain ontologies and applications. After a
 * separator come three commands to create, edit and delete an ontology. Every item's click is
 * re-fired as an action event of the menu, carrying the item's title as the command and DEFAULT
 * (222) in the modifiers. A listener that receives a SHOW_ command can call the matching public
 * getter to read whether that view is now on or off.
 */
package welvelio.component.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *Menu Item Ontologies
 *@see IEMenuSite
 */
public class IEOntologyMenu
    extends JMenu 
{
    /* Menu Item Titles */
    public static final String NEW_ONTOLOGY		= "New...";
    public static final String EDIT_ONTOLOGY	= "Edit Properties...";
    public static final String DELETE_ONTOLOGY  = "Delete...";
    public static final String SHOW_TASKS		= "View Task Models";
    public static final String SHOW_PSMS		= "View PSM Models";
    public static final String SHOW_DOMAINS		= "View Domain Ontologies";
    public static final String SHOW_APPS        = "View Applications";

    /* Internal "Command ID" to ID action events fired by this component */
    public static final int DEFAULT = 222;

    /* Individual Menu Items */
    private JMenuItem jmiNewOntology = null;
    private JMenuItem jmiEditOntology = null;
    private JMenuItem jmiDeleteOntology = null;
    private JCheckBoxMenuItem showTasks = null;
    private JCheckBoxMenuItem showPSMs = null;
    private JCheckBoxMenuItem showDomains = null;
    private JCheckBoxMenuItem showApplications = null;

    /**
     * The check boxes come first and the commands follow the separator. All four boxes start
     * selected, so every view is shown until the user clears one.
     */
    public IEOntologyMenu ()
    {
        super("Knowledge Models");
        setMnemonic(KeyEvent.VK_K);

        /*----- View Task Models -----*/
        showTasks = new JCheckBoxMenuItem(SHOW_TASKS, true);
        showTasks.setActionCommand(SHOW_TASKS);
        showTasks.setEnabled(true);
        showTasks.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // A JCheckBoxMenuItem flips its selected state before firing its action. By the
                // time this event reaches the menu's listeners, the box already holds its new
                // value.
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT)); 
            }
        });
        add (showTasks);

        /*----- View PSM Models -----*/
        showPSMs = new JCheckBoxMenuItem(SHOW_PSMS, true);
        showPSMs.setActionCommand(SHOW_PSMS);
        showPSMs.setEnabled(true);
        showPSMs.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT)); 
            }
        });
        add (showPSMs);

        /*----- View Domain Ontologies -----*/
        showDomains = new JCheckBoxMenuItem(SHOW_DOMAINS,true);
        showDomains.setActionCommand(SHOW_DOMAINS);
        showDomains.setEnabled(true);
        showDomains.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT)); 
            }
        });
        add (showDomains);
        
        /*----- View Applications -----*/
        showApplications = new JCheckBoxMenuItem(SHOW_APPS,true);
        showApplications.setActionCommand(SHOW_APPS);
        showApplications.setEnabled(true);
        showApplications.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT)); 
            }
        });
        add (showApplications);

        // The separator takes a position in the menu: Tasks, PSMs, Domains and Applications are at
        // 0 to 3, the separator at 4, so the New item ends up at index 5.
        addSeparator();

        /*----- New Ontology... -----*/
        jmiNewOntology = new JMenuItem(NEW_ONTOLOGY);
        jmiNewOntology.setActionCommand(NEW_ONTOLOGY);
        jmiNewOntology.setEnabled (true);
        jmiNewOntology.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                // Plain items carry no state, so for them the command string alone tells the
                // listener which action was chosen.
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiNewOntology);

        /*----- Edit Ontology Properties... -----*/
        jmiEditOntology = new JMenuItem(EDIT_ONTOLOGY);
        jmiEditOntology.setActionCommand(EDIT_ONTOLOGY);
        jmiEditOntology.setEnabled(true);
        jmiEditOntology.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiEditOntology);

        /*----- Delete Ontology... -----*/
        jmiDeleteOntology = new JMenuItem(DELETE_ONTOLOGY);
        jmiDeleteOntology.setActionCommand(DELETE_ONTOLOGY);
        jmiDeleteOntology.setEnabled(true);
        jmiDeleteOntology.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent ae) {
                fireActionPerformed(new ActionEvent(ae.getSource(), 0,
                                                     ((JMenuItem)ae.getSource()).getActionCommand(), DEFAULT));
            }
        });
        add (jmiDeleteOntology);
    }

    /**
     * Each getter reads its check box at the moment of the call, with no caching. The boxes are
     * all created in the constructor, so after construction these fields are never null.
     */
    public boolean isShowTasksSelected()
    {
        return showTasks.isSelected();
    }

    public boolean isShowPSMsSelected()
    {
        return showPSMs.isSelected();
    }

    public boolean isShowDomainsSelected()
    {
        return showDomains.isSelected();
    }
    
    /**
     * Returns true while the View Applications box is checked, which is its state from
     * construction until the user clears it.
     */
    public boolean isShowApplicationsSelected()
    {
        return showApplications.isSelected();
    }
}
