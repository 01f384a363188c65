/*
 * Reports how many hours the named structure stays unusable.
 */
package hec2.fia.simulation.model;

public interface ReconstructionInformationProvider
{
    public double getUnuseableHours(String structureName);
}
