/*
 * Pairs a program order item with a model alternative in two public fields, either of which may be
 * null; equality, hash and string form come from these two alone.
 */
package hec2.plugin.editors.modellinking;

/** A program order item together with the model alternative that runs it in a simulation. */
public class MatchedProgramOrderItem {
    public hec2.model.ProgramOrderItem poi;
    public hec2.plugin.model.ModelAlternative mAlt;
    public MatchedProgramOrderItem() {}
    public MatchedProgramOrderItem(hec2.model.ProgramOrderItem item, hec2.plugin.model.ModelAlternative modelAlt) { poi = item; mAlt = modelAlt; }
    /** The linked-to model name the linkages keep: program-alternative (as PathnameUtilities matches it). */
    @Override
    public String toString() { return mAlt == null ? String.valueOf(poi) : mAlt.getProgram().concat("-").concat(mAlt.getName()); }
    /** The same program order item run by the same model alternative. */
    @Override
    public boolean equals(Object o) { return o instanceof MatchedProgramOrderItem && java.util.Objects.equals(poi, ((MatchedProgramOrderItem) o).poi) && java.util.Objects.equals(mAlt, ((MatchedProgramOrderItem) o).mAlt); }
    /**
     * Hashes the same two fields that equals compares, so equal pairs hash alike.
     */
    @Override
    public int hashCode() { return java.util.Objects.hash(poi, mAlt); }
}
