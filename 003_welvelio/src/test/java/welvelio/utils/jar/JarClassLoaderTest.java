package welvelio.utils.jar;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * JarClassLoader$Test on the plugin jar that the build makes; the class bytes come from the jar.
 */
public class JarClassLoaderTest {

    @Test
    public void loadsAndMakesThePluginFromItsJar() throws Exception {
	String jar = new File("target/plugins").listFiles()[0].getPath();
	String name = "welvelio.component.plugin.IEWebOntoPlugin";
	JarClassLoader.Test.main(new String[] {jar, name});
	assertArrayEquals(Files.readAllBytes(new File("target/classes/welvelio/component/plugin/IEWebOntoPlugin.class").toPath()),
	    new JarClassLoader(jar).loadClassBytes(name));
    }
}
