/*
 * A named structure that groups fragility-curve failure modes in a list. Its string form is its
 * name, so combo boxes display the name.
 */
package hec2.wat.plugin.fc;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

public class FragilityCurveStructure extends NamedType
{
    private final List<FragilityCurveFailureMode> _pfmList = new ArrayList<FragilityCurveFailureMode>();

    public FragilityCurveStructure() {
    }

    public FragilityCurveStructure( String name )
    {
        super( name );
    }

    public FragilityCurveStructure( String name, String desc )
    {
        super( name, desc );
    }

    public String toString()
    {
        return getName();
    }

    public synchronized Object clone() throws CloneNotSupportedException
    {
        // The copy carries the name, description and index.
        FragilityCurveStructure retval = new FragilityCurveStructure( getName(), getDescription() );
        retval.setIndex(getIndex());

        List<FragilityCurveFailureMode> pfmList = new ArrayList<FragilityCurveFailureMode>();
        for ( int i=0; i<_pfmList.size(); i++)
        {
            pfmList.add( _pfmList.get( i ).clone() );
        }

        return retval;
    }

    public void clear()
    {
        // Empties the failure-mode list and keeps the name and description.
        _pfmList.clear();
    }
}
