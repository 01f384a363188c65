/*
 * Pipeline stage that hands each feature to the injected SimulationOutputService to be written as
 * one record; startup and shutdown are empty, so opening and closing the output is left to whoever
 * owns the service.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Worker;

import hec2.fia.simulation.computation.output.SimulationOutputService;

import java.io.IOException;

public class OutputWriterWorker implements Worker
{
    private final SimulationOutputService mOutputService;

    public OutputWriterWorker(SimulationOutputService service)
    {
        mOutputService = service;
    }

    public void startup()
    {

    }

    public void processFeature(Feature f) throws IOException
    {
        mOutputService.writeRecord(f);
    }

    public void shutdown()
    {
        
    }
}
