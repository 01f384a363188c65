/*
 * Empty class with no members and no interfaces.
 */
package hec2.fia.simulation.computation.structure;

public class ReconstructionWorker
{
}
