package welvelio.utils.jar;

import java.util.Hashtable;

/**
 * Class loader whose subclasses supply the class bytes. Classes that the system class path holds
 * come from there, so a loaded class can extend the program's own; the others are defined from
 * loadClassBytes and kept.
 */
public abstract class MultiClassLoader extends ClassLoader
{
    private Hashtable classes = new Hashtable();

    public synchronized Class loadClass(String className, boolean resolveIt)
        throws ClassNotFoundException
    {
        Class result = (Class) classes.get(className);
        if (result != null)
            return result;

        try
        {
            return findSystemClass(className);
        }
        catch (ClassNotFoundException e) { }

        byte[] classBytes = loadClassBytes(className);
        if (classBytes == null)
            throw new ClassNotFoundException(className);

        result = defineClass(className, classBytes, 0, classBytes.length);
        if (resolveIt)
            resolveClass(result);
        classes.put(className, result);
        return result;
    }

    /**
     * "a.b.C" becomes the entry name "a/b/C.class".
     */
    protected String formatClassName(String className)
    {
        return className.replace('.', '/') + ".class";
    }

    protected abstract byte[] loadClassBytes(String className);
}
