/*
 * Output service typed to StructDamage, adding nothing to OutputService.
 */
package hec2.fia.model.structDamComp.output;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.output.OutputService;

public interface StructureComputeOutputService extends OutputService<StructDamage>
{
    
}
