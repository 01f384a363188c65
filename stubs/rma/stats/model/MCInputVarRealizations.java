/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An uncertain input: generateVariate draws its uniform
 * random value for a realization, from the seed when the table is seeded (type 2: the same
 * value for the same realization every run), else from an unseeded generator.
 */
package rma.stats.model;

public class MCInputVarRealizations extends rma.stats.model.MCVarRealizations {
    private boolean _seeded;
    private long _seed;
    private final java.util.Random _random = new java.util.Random();
    public MCInputVarRealizations() {}
    public MCInputVarRealizations(java.lang.String name, hec.io.DSSIdentifier dssId, int tableType, boolean a3, double seed)
    {
        super(name, dssId);
        _seeded = tableType == 2;
        _seed = Double.doubleToLongBits(seed);
    }
    public void generateVariate(int realization)
    {
        setRealization(realization);
        setVariate(_seeded ? new java.util.Random(_seed * 31 + realization).nextDouble() : _random.nextDouble());
    }
}
