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
    public FragilityCurvePairedDataContainer(hec.data.fragilitycurve.FragilityCurvePairedDataContainer a0)
    {
        failureModeName = a0.failureModeName;
        breachMethod = a0.breachMethod;
        _probability = a0._probability;
        _elevation = a0._elevation;
        _duration = a0._duration;
        _read = a0._read;
        _filename = a0._filename;
        _fullname = a0._fullname;
        _version = a0._version;
        if (a0.pairedDataContainer != null)
        {
            pairedDataContainer = new hec.io.PairedDataContainer();
            pairedDataContainer.fileName = a0.pairedDataContainer.fileName;
            pairedDataContainer.fullName = a0.pairedDataContainer.fullName;
            pairedDataContainer.location = a0.pairedDataContainer.location;
            pairedDataContainer.xparameter = a0.pairedDataContainer.xparameter;
            pairedDataContainer.yparameter = a0.pairedDataContainer.yparameter;
            pairedDataContainer.yunits = a0.pairedDataContainer.yunits;
            hec.io.PairedDataContainer.copyXOrdinates(a0.pairedDataContainer, pairedDataContainer);
            hec.io.PairedDataContainer.copyCurves(a0.pairedDataContainer, pairedDataContainer);
            hec.io.PairedDataContainer.copyLabels(a0.pairedDataContainer, pairedDataContainer);
        }
    }
    /**
     * Takes the sampled values from the container read (if any); else starts a new record for
     * the location at that path.
     */
    public void initialize(java.lang.String a0, hec.io.DSSIdentifier a1, hec.heclib.dss.DSSPathname a2, int a3)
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
            pdc.yunits = a3 == 2 ? "m" : "ft";
            pairedDataContainer = pdc;
        }
        pdc.location = a0;
        _filename = a1.getFileName();
        _fullname = a2.getPathname();
        pdc.fileName = _filename;
        pdc.fullName = _fullname;
    }
    public hec.io.PairedDataContainer getPairedDataContainer() { return pairedDataContainer; }
    public void setPairedDataContainer(hec.io.PairedDataContainer a0) { this.pairedDataContainer = a0; }
    /** Puts the sampled values, file, path and version into the record to write. */
    public void updatePDCFields(java.lang.String a0)
    {
        if (pairedDataContainer == null)
        {
            pairedDataContainer = new hec.io.PairedDataContainer();
        }
        hec.io.PairedDataContainer pdc = pairedDataContainer;
        _filename = a0;
        pdc.fileName = a0;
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
    public void setFilename(java.lang.String a0)
    {
        _filename = a0;
        if (pairedDataContainer != null) pairedDataContainer.fileName = a0;
    }
    public void setFailureModeName(java.lang.String a0) { this.failureModeName = a0; }
    public void setSampledDuration(java.lang.Double a0) { _duration = a0; }
    public void setSampledProbabilityAndElevation(double a0, double a1)
    {
        _probability = a0;
        _elevation = a1;
    }
    public boolean successfullyReadPDC() { return _read; }
    public double getBreachElevation() { return _elevation; }
    public java.lang.Double getDurationInHours() { return _duration; }
    public java.lang.String getPathname() { return _fullname; }
    public java.lang.String getFailureModeName() { return failureModeName; }
    public java.lang.Object getBreachMethod() { return breachMethod; }
    public double getBreachProbability() { return _probability; }
    public void setFullname(java.lang.String a0)
    {
        _fullname = a0;
        if (pairedDataContainer != null) pairedDataContainer.fullName = a0;
    }
    public void setVersion(java.lang.String a0) { _version = a0; }
    public void setBreachMethod(java.lang.Object a0) { this.breachMethod = a0; }
}
