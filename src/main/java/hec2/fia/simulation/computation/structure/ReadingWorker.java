/*
 * Sink worker, used as the last stage of the pipeline built in StructureFeatureGenerator.main,
 * that reads each feature's EVENT_ID value and increments counter once per feature.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Worker;

import hec2.fia.computations.Event;

import java.io.IOException;

public class ReadingWorker implements Worker
{

    @Override
    public void startup()
    {
        
    }

    @Override
    public void shutdown()
    {
        
    }
    int counter = 0;

    @Override
    public void processFeature(Feature f) throws IOException
    {
        Event value = f.getValue(StructureFeature.EVENT_ID);
        counter++;
    }
}
