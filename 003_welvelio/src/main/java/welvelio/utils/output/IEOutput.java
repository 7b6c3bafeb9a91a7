/*
 * Contract for formatting content by category, then saving or printing it.
 */
package welvelio.utils.output;

public interface IEOutput
{
    public void format(String searchKey, String category, Object source);
    public void format(String category);
    public void save(String filename);
    public void print();
}
