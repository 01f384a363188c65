package hec2.wat.model.skipRules;

/**
 * <p>Base class for a scalar expression.</p>
 */
public abstract class ScalarExpression implements Cloneable
{
    /**
     * <p>Clears the scalar expression.</p>
     */
    public abstract void clear();
    /**
     * <p>Parses a scalar expression string.</p>
     */
    public abstract void parse(String dataToParse);
    /**
     * <p>Expression expressed as a string.</p>
     * @see java.lang.Object#toString()
     */
    @Override
    public abstract String toString();
}
