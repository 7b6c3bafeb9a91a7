/*
 * Checks that when an ontology node's child load fails after its classes arrived but its methods
 * threw, a later load gives exactly one class and one method.
 */
package welvelio.component.tree;

import static org.junit.Assert.assertEquals;
import static welvelio.Gui.message;

import welvelio.component.plugin.IEWebOntoPlugin;
import welvelio.component.plugin.exception.IEInOutPluginException;

import org.junit.Test;

/**
 * An ontology node whose methods fail to load after its classes did.
 */
public class IETreeNodeTest {

    boolean methodsFail = true;

    @Test
    public void aFailedLoadLeavesNoChildrenToBeAddedTwice() throws Exception {
	IETreeNode onto = new IETreeNode("shop", IETreeNode.ONTOLOGY, new IEWebOntoPlugin() {
	    public Object[] getClasses(String ontology, boolean inheritance) {
		return new Object[] {"item"};
	    }

	    public Object[] getOntologyMethods(String ontology, boolean extended) throws IEInOutPluginException {
		if (methodsFail)
		    throw new IEInOutPluginException(new java.io.IOException("server gone"));
		return new Object[] {"sell"};
	    }
	});
	onto.setItemClassesSelected(true);
	onto.setItemMethodsSelected(true);

	Thread load = new Thread(onto::getChildCount);
	load.start();
	assertEquals("server gone", message("Error"));
	load.join();
	methodsFail = false;
	// Methods succeed only now; a class left over from the failed load would make the count three.
	assertEquals(2, onto.getChildCount());
    }
}
