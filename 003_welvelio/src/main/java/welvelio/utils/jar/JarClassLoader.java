package welvelio.utils.jar;

public class JarClassLoader extends MultiClassLoader
{
    private JarResources jarResources;

    /**
     * Class bytes for this loader come only from the named JAR.
     */
    public JarClassLoader(String jarName)
    {
        jarResources = new JarResources(jarName);
    }
    
    // Load a class's bytecodes from a JAR file.
    protected byte[] loadClassBytes(String className)
    {
        // Support the MultiClassLoader's class name munging
        // facility.
        className = formatClassName(className);

        // Attempt to get the class data from the JAR file.
        return jarResources.getResource(className);
    }

    /**
     * Command-line check: loads class args[1] from JAR args[0], resolving it, then instantiates it
     * through its no-argument constructor.
     */
    public static class Test
    {
        public static void main(String[] args) throws Exception
        {
            if (args.length != 2)
            {
                System.err.println ("Usage: java JarClassLoader  ");
                System.exit(1);
            }

            JarClassLoader ldr = new JarClassLoader(args[0]);
            Class cls = ldr.loadClass(args[1], true);
            cls.newInstance();
        }
    }
}
