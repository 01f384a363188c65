/*
 * Lists the attribute keys a ComputationPoint stores. Each key carries a display label that
 * toString returns in place of the constant name, so StreamName gives "Stream Name".
 */
package hec2.fia.computationpoints.model;

public enum ComputationPointField
{
    Name("Name"),
    StreamName("Stream Name"),
    StreamStation("Stream Station"),
    APART("APART"),
    BPART("BPART"),
    CPART("CPART"),
    Hydrology("Hydrology");

    private final String fieldName;

    ComputationPointField(String name)
    {
        fieldName = name;
    }


    @Override
    public String toString()
    {
        return fieldName;
    }
}
