/*
 * Starts the application window: the File and Help menus are built through the
 * IEMenuSite.Implementation helper, an IEMultiPane fills the content pane, and the last location
 * and size are restored from IEPreferences. The constructor then blocks its calling thread on the
 * frame's monitor until release() is called, either by the Exit item or by closing the window.
 * After that, main ends the process with System.exit(0).
 */
package welvelio;

import welvelio.component.menu.IEMenuSite;
import welvelio.component.panel.IEAboutPanel;
import welvelio.component.panel.IEMultiPane;
import welvelio.utils.IEPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class WelveLio extends JFrame implements  IEMenuSite {
   
	private final IEMenuSite.Implementation support = new  IEMenuSite.Implementation(this);

	private static IEMultiPane iemp = null;
	IEPreferences prefs = null;
    
    public WelveLio(String s) {
        super(s);
		prefs = new IEPreferences();   
        setupMB();
		iemp = new IEMultiPane(this);
		
		/* window communication */
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt) {
				// Location and size are saved only when the frame is not iconified, but release()
				// still runs so the blocked constructor returns.
				if(getExtendedState() != WelveLio.ICONIFIED){
					prefs.saveLocation(getLocationOnScreen());
					prefs.saveSize(getSize());
				}
				release(); 
			}
		});
		
		try{
			setLocation(prefs.loadLocation());
			setSize(prefs.loadSize());
			getContentPane().add(iemp);
			setVisible(true);		
		}catch(Exception ex){}
		// This runs after setVisible, so the window is up before the caller blocks; main reaches
		// System.exit(0) only once this returns.
		wait_for_close();
	}
   
	public static void main(String args[]) { 
		new WelveLio("IRS-II browser/Editor");
        System.exit(0);
    }
    
    private void setupMB() {
     
		JMenu jmenu 				= support.menu("File");
		jmenu.setMnemonic(KeyEvent.VK_F);
		jmenu.addSeparator();
		jmenu.add(support.line_item("Exit", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				release();
			}
		}));
		add_menu(this, jmenu);
		
		jmenu = support.menu("Help");
		jmenu.setMnemonic(KeyEvent.VK_H);
		jmenu.add(support.line_item("About", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				IEAboutPanel.showAboutMessage();
			}
		}));
		add_menu(this, jmenu);
    }
    
    /**
     * Waits on this frame's monitor; notifyAll in release() or an interrupt of the waiting thread
     * ends the wait.
     */
    private final synchronized void wait_for_close() {
		try { wait(); } 
		catch (InterruptedException x) { ;}
	}
    
    final synchronized void release() {
		notifyAll();
	}
    
    // methods for implement some interfaces
    public void add_menu(Object who, JMenu what) { support.add_menu(who, what); }
    public void add_line_item(Object who, JMenuItem what, String menuName)  { support.add_line_item(who, what, menuName); }
    public void add_line_item(Object who, JMenuItem what, String menuName, int index) { support.add_line_item(who, what, menuName, index); }
	public void remove_my_menus(Object who) {support.remove_my_menus(who);}
}
