/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The breach record of one structure for one
 * event: one ordinate, x the sampled probability, curve 1 the breach elevation (labelled with the
 * failure mode), curve 2 the sampled duration in hours (labelled with the breach method; undefined
 * when no duration was sampled).
 */
package hec.data.fragilitycurve;

public class FragilityCurvePairedDataContainer {
    private static final double UNDEFINED = -Double.MAX_VALUE;
    private hec.io.PairedDataContainer pairedDataContainer;
    private java.lang.String failureModeName;
    private java.lang.Object breachMethod;
    private double _probability = UNDEFINED;
    private double _elevation = UNDEFINED;
    private java.lang.Double _duration;
    private boolean _read;
    private java.lang.String _filename;
    private java.lang.String _fullname;
    private java.lang.String _version;
    public FragilityCurvePairedDataContainer() {}
    public FragilityCurvePairedDataContainer(hec.data.fragilitycurve.FragilityCurvePairedDataContainer other)
    {
        failureModeName = other.failureModeName;
        breachMethod = other.breachMethod;
        _probability = other._probability;
        _elevation = other._elevation;
        _duration = other._duration;
        _read = other._read;
        _filename = other._filename;
        _fullname = other._fullname;
        _version = other._version;
        if (other.pairedDataContainer != null)
        {
            pairedDataContainer = new hec.io.PairedDataContainer();
            pairedDataContainer.fileName = other.pairedDataContainer.fileName;
            pairedDataContainer.fullName = other.pairedDataContainer.fullName;
            pairedDataContainer.location = other.pairedDataContainer.location;
            pairedDataContainer.xparameter = other.pairedDataContainer.xparameter;
            pairedDataContainer.yparameter = other.pairedDataContainer.yparameter;
            pairedDataContainer.yunits = other.pairedDataContainer.yunits;
            hec.io.PairedDataContainer.copyXOrdinates(other.pairedDataContainer, pairedDataContainer);
            hec.io.PairedDataContainer.copyCurves(other.pairedDataContainer, pairedDataContainer);
            hec.io.PairedDataContainer.copyLabels(other.pairedDataContainer, pairedDataContainer);
        }
    }
    /**
     * Takes the sampled values from the container read (if any); else starts a new record for
     * the location at that path.
     */
    public void initialize(java.lang.String location, hec.io.DSSIdentifier dssIdentifier, hec.heclib.dss.DSSPathname dssPathname, int unitSystem)
    {
        hec.io.PairedDataContainer pdc = pairedDataContainer;
        _read = pdc != null && pdc.numberOrdinates > 0 && pdc.xOrdinates != null && pdc.yOrdinates != null && pdc.yOrdinates.length > 0;
        if (_read)
        {
            _probability = pdc.xOrdinates[0];
            _elevation = pdc.yOrdinates[0][0];
            _duration = pdc.yOrdinates.length > 1 && !rma.util.RMAConst.isUndefinedValue(pdc.yOrdinates[1][0]) ? pdc.yOrdinates[1][0] : null;
            if (pdc.labels != null && pdc.labels.length > 0)
            {
                failureModeName = pdc.labels[0];
            }
            breachMethod = pdc.labels != null && pdc.labels.length > 1 && "PIPING".equals(pdc.labels[1]) ? StructureBreachMethods.PIPING : StructureBreachMethods.OVERTOPPING;
        }
        else
        {
            pdc = new hec.io.PairedDataContainer();
            pdc.xparameter = "Probability";
            pdc.yparameter = "Elev";
            pdc.yunits = unitSystem == 2 ? "m" : "ft";
            pairedDataContainer = pdc;
        }
        pdc.location = location;
        _filename = dssIdentifier.getFileName();
        _fullname = dssPathname.getPathname();
        pdc.fileName = _filename;
        pdc.fullName = _fullname;
    }
    public hec.io.PairedDataContainer getPairedDataContainer() { return pairedDataContainer; }
    public void setPairedDataContainer(hec.io.PairedDataContainer pairedDataContainer) { this.pairedDataContainer = pairedDataContainer; }
    /** Puts the sampled values, file, path and version into the record to write. */
    public void updatePDCFields(java.lang.String filename)
    {
        if (pairedDataContainer == null)
        {
            pairedDataContainer = new hec.io.PairedDataContainer();
        }
        hec.io.PairedDataContainer pdc = pairedDataContainer;
        _filename = filename;
        pdc.fileName = filename;
        pdc.fullName = _fullname;
        pdc.version = _version;
        pdc.numberOrdinates = 1;
        pdc.numberCurves = 2;
        pdc.xOrdinates = new double[] {_probability};
        pdc.yOrdinates = new double[][] {{_elevation}, {_duration == null ? UNDEFINED : _duration}};
        pdc.labelsUsed = true;
        pdc.labels = new java.lang.String[] {failureModeName, java.lang.String.valueOf(breachMethod)};
    }
    public java.lang.String getFilename() { return _filename; }
    public java.lang.String getFullname() { return _fullname; }
    public void setFilename(java.lang.String filename)
    {
        _filename = filename;
        if (pairedDataContainer != null) pairedDataContainer.fileName = filename;
    }
    public void setFailureModeName(java.lang.String failureModeName) { this.failureModeName = failureModeName; }
    public void setSampledDuration(java.lang.Double sampledDuration) { _duration = sampledDuration; }
    public void setSampledProbabilityAndElevation(double probability, double elevation)
    {
        _probability = probability;
        _elevation = elevation;
    }
    public boolean successfullyReadPDC() { return _read; }
    public double getBreachElevation() { return _elevation; }
    public java.lang.Double getDurationInHours() { return _duration; }
    public java.lang.String getPathname() { return _fullname; }
    public java.lang.String getFailureModeName() { return failureModeName; }
    public java.lang.Object getBreachMethod() { return breachMethod; }
    public double getBreachProbability() { return _probability; }
    public void setFullname(java.lang.String fullname)
    {
        _fullname = fullname;
        if (pairedDataContainer != null) pairedDataContainer.fullName = fullname;
    }
    public void setVersion(java.lang.String version) { _version = version; }
    public void setBreachMethod(java.lang.Object breachMethod) { this.breachMethod = breachMethod; }
}
