/*
 * Presents the simulation output service's records as a lazy sequence of adapters for the economic
 * consequence model. Each adapter shares the same reconstruction provider.
 */
package hec2.fia.simulation.model;

import hec2.ecam.EcamRecordData;
import hec2.ecam.EcamRecordDataProvider;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.computation.output.SimulationOutputService;

import java.util.Collections;
import java.util.Iterator;

public class LifeSimToEcamDataProvider implements EcamRecordDataProvider
{

    /**
     * Filled only by getIterator, so getRecordCount returns 0 until an iterator has been
     * requested.
     */
    int mNumItems = 0;
    private final SimulationOutputService mSimulationOutputSerivce;
    private final ReconstructionInformationProvider mReconstructionProvider;

    public LifeSimToEcamDataProvider(SimulationOutputService sos, ReconstructionInformationProvider provider)
    {
        mSimulationOutputSerivce = sos;
        mReconstructionProvider = provider;
    }

    @Override
    public Iterator<EcamRecordData> getIterator()
    {
        if (mSimulationOutputSerivce == null)
        {
            // With no service, the iterator is empty and the count keeps its previous value.
            return Collections.emptyIterator();
        }
        mNumItems = mSimulationOutputSerivce.getNumberOfRecords();
        // The record count is read now, but each record is fetched only when next is called. Every
        // iterator reads the shared count field, so a later getIterator call changes the end point
        // of earlier iterators.
        Iterator<EcamRecordData> iter = new Iterator()
        {
            int idx = 0;

            @Override
            public boolean hasNext()
            {
                return idx < mNumItems;
            }

            @Override
            public EcamRecordData next()
            {
                // Fetches the record at the current index, then advances it, so indexes run from 0
                // to the count minus 1.
                SimulationOutputRecord record = mSimulationOutputSerivce.getRecordAt(idx++);
                return new LifeSimToEcamData(record, mReconstructionProvider);
            }

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
        return iter;
    }

    @Override
    public int getRecordCount()
    {
        return mNumItems;
    }
}
