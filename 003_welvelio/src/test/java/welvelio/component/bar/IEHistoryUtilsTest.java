/*
 * Fills a history of size 10 with twelve pages, then walks back over the wrap point, checking at
 * each step that Forward stays available, and finally walks forward again to the newest page.
 */
package welvelio.component.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The history of the Back and Forward buttons once it has wrapped past its size.
 */
public class IEHistoryUtilsTest {

    @Test
    public void forwardStaysPossibleAfterGoingBackPastTheWrap() {
	IEHistoryUtils history = new IEHistoryUtils(10);
	for (int i = 1; i <= 12; i++)
	    history.addNew("p" + i);
	for (int i = 11; i >= 4; i--) {
	    assertTrue(history.hasMorePrevious());
	    assertEquals("p" + i, history.getPrevious());
	    assertTrue("forward from p" + i, history.hasMoreNext());
	}
	// After twelve adds into a size of 10, the test expects p4 to be the oldest page Back can
	// reach.
	assertFalse(history.hasMorePrevious());
	for (int i = 5; i <= 12; i++)
	    assertEquals("p" + i, history.getNext());
	assertFalse(history.hasMoreNext());
    }
}
