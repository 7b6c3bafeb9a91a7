package welvelio.utils.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * A caret that is never painted or blinks; it only tracks dot and mark and manages selection and
 * chunk highlights on the bound component.
 */
public class IECustomCaret extends Rectangle implements Caret, MouseListener, MouseMotionListener {

    // ----- member variables ------------------------------------------------

    /**
     * Event listener list for the model. See the EventListenerList javadoc
     * for more details.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Only one ChangeEvent is needed per model instance since the
     * event's only (read-only) state is the source property.  The source
     * of events generated here is always "this".
     */
    protected transient ChangeEvent changeEvent = null;

    /**
     * Component that this caret is bound to.  Only one can
     * be bound at a time.
     */
    JTextComponent component;

    /**
     * Dot, or current location of the caret.
     */
    int dot;

    /**
     * Mark, or other end of a selection.
     */
    int mark;

    /**
     * Dot, or current location of the new caret.
     */
    int newDot;

    /**
     * Current caret location in graphics space.
     */
    Point magicCaretPosition;

    /**
     * Used to find out the name of the action to perform on a double or
     * a triple click bound with e.getClickCount().
     */
    Hashtable commands = new Hashtable();

    /**
     * Tracks current caret selection painting.
     */
    Object selectionTag = null;
    /**
     * Tag of the most recent single chunk highlight, or null when there is none; setDot and
     * highlightChunk replace or clear it.
     */
    Object newTag;

    /**
     * Colors used to paint highlighted chunks.
     */
    Color selColor;
    Color unselColor;

    // holds ref to current Caret that painted the selection.
    static Caret selected;

    // ----- constructor -----------------------------------------------------

    public IECustomCaret() {
        super();
    }

    // ----- methods ---------------------------------------------------------

    /**
     * Get the <code>JTextComponent</code> that this
     * <code>Caret</code> is bound to.
     *
     * @return the component
     */
    protected final JTextComponent getComponent() {
        return component;
    }

    /**
     * Scrolls to the start of the latest chunk (newDot), and only while a chunk highlight exists.
     */
    public void adjustVisibility() {
        if (newTag == null) {
            return;
        }
        Rectangle rectangle;
        try {
            rectangle = component.getUI().modelToView(component, newDot);
        } catch (BadLocationException error) {
            rectangle = null;
        }
        if (rectangle != null) {
            // Scrolling is deferred to the event thread, so it runs after the current event has
            // been handled.
            SwingUtilities.invokeLater(new SafeScroller(rectangle));
        }
    }

    class SafeScroller implements Runnable {

        Rectangle r;

        SafeScroller(Rectangle r) {
            this.r = r;
        }

        public void run() {
            // The caret may have been deinstalled before this runs, which leaves component null.
            if (component != null) {
                component.scrollRectToVisible(r);
            }
        }
    }

    protected Highlighter.HighlightPainter getSelectionPainter() {
        return DefaultHighlighter.DefaultPainter;
    }

    protected Highlighter.HighlightPainter getOldChunkPainter() {
        // A new painter is built on each call, so it uses the color current at that moment.
        return new DefaultHighlighter.DefaultHighlightPainter(unselColor);
    }

    protected Highlighter.HighlightPainter getNewChunkPainter() {
        return new DefaultHighlighter.DefaultHighlightPainter(selColor);
    }

    protected void positionCaret(MouseEvent event) {
        Point point = new Point(event.getX(), event.getY());
        int position =
                component.getUI().viewToModel(component, point);
        // viewToModel returns -1 when the point maps to no position; the dot is then left alone,
        // but listeners are still notified.
        if (position >= 0) {
            setDot(position);
            // Clearing the magic position makes later vertical moves start from the new dot.
            setMagicCaretPosition(null);
        }
        fireStateChanged();
    }

    protected void moveCaret(MouseEvent event) {
        Point point = new Point(event.getX(), event.getY());
        int position =
                component.getUI().viewToModel(component, point);
        if (position >= 0) {
            // Extends the selection from the unchanged mark to the dragged position.
            moveDot(position);
        }
        fireStateChanged();
    }

    static void setSelectionOwner(Caret c) {
        if (selected != c) {
            if (selected != null) {
                // Collapses the previous owner's mark onto its dot, which removes its selection
                // and chunk highlights.
                selected.setDot(selected.getDot());
            }
            selected = c;
        }
    }

    // ----- EventHandler ----------------------------------------------------

    public void mouseClicked(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            if (event.getClickCount() == 2) {
                // select word
                ((Action) (commands.get("select-word"))).
                        actionPerformed(null);
            } else if (event.getClickCount() == 3) {
                // select line
                ((Action) (commands.get("select-line"))).
                        actionPerformed(null);
            }
        }
    }

    public void mousePressed(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            positionCaret(event);
            if (component.isEnabled()) {
                component.requestFocus();
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
        moveCaret(event);
    }

    public void mouseMoved(MouseEvent event) {
    }

    /**
     * Instruct the Caret to use the specified text component as its
     * source of text navigation.  Once set, the listeners for the
     * Caret are installed on the text component.
     *
     * @param c the text component
     */
    public void install(JTextComponent c) {
        this.component = c;
        // A fresh install always starts with an empty selection at offset 0.
        mark = dot = 0;

        // install listeners
        c.addMouseListener(this);
        c.addMouseMotionListener(this);

        // install key bindings
        commands.clear();
        Action[] actions = component.getActions();
        for (final Action action : actions) {
            commands.put(action.getValue(Action.NAME), action);
        }
    }

    /**
     * Remove the caret from the text component, and deregister
     * its listeners from the component.
     *
     * @param c the text component
     */
    public void deinstall(JTextComponent c) {
        // Releases ownership first, so the static field no longer refers to this caret.
        if (selected == this) {
            setSelectionOwner(null);
        }
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        synchronized (this) {
            component = null;
        }
    }

    // ---- Caret methods --------------------------------------------------

    /**
     * Adds a caret change listener for notification of any changes
     * to the caret.
     *
     * @param l the listener to be added
     * @see javax.swing.event.ChangeEvent
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * Removes a caret change listener.
     *
     * @param l the listener to be removed
     * @see javax.swing.event.ChangeEvent
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Fetches the most recently set visual position.
     *
     * @return the caret position
     */
    public Point getMagicCaretPosition() {
        return magicCaretPosition;
    }

    /**
     * Does nothing; this caret does not blink.
     *
     * @param rate ignored
     */
    public void setBlinkRate(int rate) {
    }

    /**
     * Fetches the current position of the caret.
     * This is the location where things are inserted
     * into the associated document.
     *
     * @return the dot position >= 0
     * @see #moveDot
     */
    public int getDot() {
        return dot;
    }

    /**
     * Fetches the current position of the mark.
     * If there is a selection, the dot and mark
     * will not be the same.  To determine if there
     * is currently a selection, use the
     * <code>isSelectionVisible</code> method.
     *
     * @return the position >= 0
     */
    public int getMark() {
        return mark;
    }

    /**
     * Sets the caret and the mark to the given position and
     * removes the selection and chunk highlights.
     *
     * @param dot the position >= 0
     * @see #moveDot
     */
    public void setDot(int dot) {
        Document doc = component.getDocument();
        if (doc != null) {
            // Clamps the dot to the range 0..length: with length 10, setDot(15) gives 10 and
            // setDot(-3) gives 0.
            dot = Math.min(dot, doc.getLength());
        }
        dot = Math.max(dot, 0);
        // The mark follows the dot, so any selection becomes empty.
        mark = dot;
        if (this.dot != dot || selectionTag != null) {
            this.dot = dot;
        }

        // Removes the selection highlight and the current chunk highlight, but not tags from
        // highlightMultipleChunk.
        Highlighter h = component.getHighlighter();
        if (h != null) {
            if (selectionTag != null) {
                h.removeHighlight(selectionTag);
                selectionTag = null;
            }
            if (newTag != null) {
                h.removeHighlight(newTag);
                newTag = null;
            }
        }
    }

    /**
     * Moves the caret to the given position, highlighting
     * the selection between the mark and the new position.
     *
     * @param dot the position >= 0
     * @see #setDot
     */
    public void moveDot(int dot) {
        // Does nothing if the position is unchanged; otherwise this caret takes the selection from
        // any other caret.
        if (dot != this.dot) {
            this.dot = dot;
            setSelectionOwner(this);
            Highlighter h = component.getHighlighter();
            if (h != null) {
                // The highlight runs from the lower to the higher offset: mark 8 with dot 3
                // highlights 3..8.
                int p0 = Math.min(dot, mark);
                int p1 = Math.max(dot, mark);
                try {
                    if (selectionTag != null) {
                        h.changeHighlight(selectionTag, p0, p1);
                    } else {
                        selectionTag = h.addHighlight(p0, p1, getSelectionPainter());
                    }
                } catch (BadLocationException badloc) {
                }
            }
        }
    }

    /**
     * Sets the current visual caret position.
     *
     * @param p the caret position
     */
    public void setMagicCaretPosition(Point p) {
        magicCaretPosition = p;
    }

    /**
     * Indicates if the selection is currently visible.
     *
     * @return true if the selection is visible
     */
    public boolean isSelectionVisible() {
        return (selectionTag != null);
    }

    /**
     * Indicates if the selection is currently on.
     *
     * @return true if the selection is on
     */
    public boolean isNewSelected() {
        return (newTag != null);
    }

    /**
     * Sets the selection visible or not.
     *
     * @param vis true if the selection should be made visible;
     * false if the selection should be hidden
     */
    public void setSelectionVisible(boolean vis) {
        if (vis) {
            Highlighter h = component.getHighlighter();
            // Adds a highlight only for a non-empty range that is not already highlighted.
            if (!(dot == mark) && h != null && selectionTag == null) {
                int p0 = Math.min(dot, mark);
                int p1 = Math.max(dot, mark);
                Highlighter.HighlightPainter p = getSelectionPainter();
                try {
                    selectionTag = h.addHighlight(p0, p1, p);
                } catch (BadLocationException badloc) {
                    selectionTag = null;
                }
            }
        } else {
            if (selectionTag != null) {
                Highlighter h = component.getHighlighter();
                h.removeHighlight(selectionTag);
                selectionTag = null;
            }
        }
    }

    public Object highlightChunk(int p0, int p1) {
        setSelectionVisible(false);

        // Remembered so that adjustVisibility can scroll to the chunk's start.
        newDot = p0;
        Highlighter h = component.getHighlighter();

        // Only one single chunk is tracked, so the previous one is removed before the new one is
        // added.
        if (newTag != null) {
            h.removeHighlight(newTag);
        }

        Object tag;
        Highlighter.HighlightPainter p = getNewChunkPainter();
        try {
            tag = h.addHighlight(p0, p1, p);
        } catch (BadLocationException badloc) {
            // A null tag is returned and stored when p0..p1 is not a valid range in the document.
            tag = null;
        }
        newTag = tag;
        return (tag);
    }

    /**
     * Leaves newTag untouched; the caller keeps the returned tags and removes them through
     * unhighlightMultipleChunk.
     */
    public Object highlightMultipleChunk(int p0, int p1) {
        setSelectionVisible(false);

        newDot = p0;
        Highlighter h = component.getHighlighter();

        Object tag;
        Highlighter.HighlightPainter p = getNewChunkPainter();
        try {
            tag = h.addHighlight(p0, p1, p);
        } catch (BadLocationException badloc) {
            tag = null;
        }
        return (tag);
    }

    public void unhighlightChunk(Object tag) {
        if (tag != null) {
            System.out.println("***" + tag + "***");
            Highlighter h = component.getHighlighter();
            h.removeHighlight(tag);
            if (tag == newTag)
                newTag = null;
        }
    }

    public void unhighlightMultipleChunk(Object[] tag) {
        if (tag != null) {
            for (int i = 0; i < tag.length; i++) {
                System.out.println(tag[i]);
                if (tag[i] != null) {
                    System.out.println("***" + tag[i] + "***");
                    Highlighter h = component.getHighlighter();
                    h.removeHighlight(tag[i]);
                }
            }
        }
    }

    /**
     * Removes every highlight on the component, including highlights this caret did not add.
     */
    public void unhighlightAllChunk() {
        Highlighter h = component.getHighlighter();
        h.removeAllHighlights();
        selectionTag = null;
        newTag = null;
    }

    /**
     * Alerts all listeners of this Caret that it's state has changed.
     * Note, that this is <B>not</B> the same as document change or any
     * other type of event in the swing event model.
     * The listener list is processed last to first.
     *
     * @see EventListenerList
     */
    protected void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2;
             i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // Lazily create the event:
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    /**
     * This caret is never shown.
     *
     * @return always false
     * @see #setVisible
     */
    public boolean isVisible() {
        return false;
    }

    /**
     * Gets the blink rate property.
     *
     * @return always 0
     */
    public int getBlinkRate() {
        return 0;
    }

    /**
     * Does nothing; this caret is never painted.
     *
     * @param g the graphics context
     */
    public void paint(Graphics g) {
    }
    /**
     * Does nothing; this caret is never shown.
     *
     * @param v ignored
     */
    public void setVisible(boolean v) {
    }
}
