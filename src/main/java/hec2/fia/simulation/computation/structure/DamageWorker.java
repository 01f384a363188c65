/*
 * Pipeline worker whose per-feature step creates a StructDamage and sets its name from the
 * feature's StructureFeature.NAME_ID value; startup and shutdown do nothing.
 */
package hec2.fia.simulation.computation.structure;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Worker;

import hec2.fia.model.structDamComp.StructDamage;

import java.io.IOException;

public class DamageWorker implements Worker
{

    public void startup()
    {

    }

    public void processFeature(Feature f) throws IOException
    {
        StructDamage sd = new StructDamage();
        
        sd.setName((String)f.getValue(StructureFeature.NAME_ID));
    }

    public void shutdown()
    {
        
    }
}
