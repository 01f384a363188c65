/*
 * Declares a source of agriculture damage entries, read through an iterator that may throw
 * IOException.
 */
package hec2.fia.simulation.reports.ui.agriculture;

import java.io.IOException;
import java.util.Iterator;

public interface AgricultureDamageResultsProvider {

    public Iterator<AgricultureDamage> getStructureIterator() throws IOException;


    class AgricultureDamage {

        
        
    }

}//end AgricultureDamageResultsProvider
