/*
 * Wraps a fragility-curve paired data container and moves it to and from DSS files. A container is
 * read either from a path built from a location name and compute options, or from a linked
 * location's path with its F part rebuilt. Both routes go through initializeFromPdc, which loads
 * the record and then initializes the container with the project's unit system.
 * updateAndWriteOutputs stamps the current file and F part on the container and writes it back.
 * The other accessors pass straight through to the wrapped container.
 */
package hec2.wat.plugin.io;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;

import hec.data.fragilitycurve.FragilityCurvePairedDataContainer;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.model.DataLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.wat.util.WatI18n;

/**
 * A class to encapsulate the interactions with a Paired data object
 * used for specification of Fragility Curve outputs.
 */
public class FragilityCurveOutput {
    // C and E parts used for writing data

    public static final String C_PART = "Probability-Elev";

    public static final String E_PART = "Breach Elevation";
    
    
    
    /**
     * Created at declaration, so every constructor has a container to work on. The copy
     * constructor swaps in a new one built from the source instance's container.
     */
    private FragilityCurvePairedDataContainer _pdc = new FragilityCurvePairedDataContainer();
    
    public FragilityCurveOutput() {
    }
    
    public FragilityCurveOutput(FragilityCurveOutput fragilityCurveOutput) {
        _pdc = new FragilityCurvePairedDataContainer(fragilityCurveOutput._pdc);
    }
    
    /**
     * The B part of the identifier's path serves as the location name.
     */
    public FragilityCurveOutput(DSSIdentifier dssId) {
        DSSPathname pathname = new DSSPathname();
        pathname.setPathname(dssId.getDSSPath());
        initializeFromPdc(pathname.getBPart(), dssId, pathname);
    }

    /**
     * Builds the path with B from locName, C and E from the constants above, and F from the
     * compute options, on the options' DSS file. The path is logged as a compute message before
     * the read.
     */
    public PairedDataContainer readPairedDataContainer(String locName, ComputeOptions co, AbstractComputableManager fcAlt) {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(co.getDssFilename());

        DSSPathname pathname = new DSSPathname();
        pathname.setBPart(locName);
        pathname.setCPart(C_PART);
        pathname.setEPart(E_PART);
        pathname.setFPart(co.getFpart());

        dssId.setDSSPath(pathname.getPathname());

        fcAlt.addComputeMessage(WatI18n.getI18n("FragilityCurve.ComputeMessage.DSSPathname").getText() + " " + pathname.getPathname());

        return initializeFromPdc(locName, dssId, pathname);
    }

    private PairedDataContainer initializeFromPdc(String locName, DSSIdentifier dssId, DSSPathname pathname) {
        int unitSystem;

        // Loading comes first, so initialize runs against the container just read.
        readOutputPairedDataContainer(dssId);

        if (Browser.getBrowserFrame() == null) {
            // Without a browser frame there is no current project, so unit system 1 is used.
            unitSystem = 1;
        } else {
            unitSystem = Browser.getBrowserFrame().getCurrentProject().getUnitSystem();
        }

        _pdc.initialize(locName, dssId, pathname, unitSystem);

        return _pdc.getPairedDataContainer();
    }

    void readOutputPairedDataContainer(DSSIdentifier dssId) {
        _pdc.setPairedDataContainer(DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId));
    }

    public void setPairedDataContainer(PairedDataContainer pdc) {
        _pdc.setPairedDataContainer(pdc);
    }

    /**
     * Order matters: the filename is stamped first, then the F part is replaced, so the write goes
     * to the options' file under the new path.
     */
    public PairedDataContainer updateAndWriteOutputs(ComputeOptions co, AbstractComputableManager fcAlt) {
        _pdc.updatePDCFields(co.getDssFilename());
        updateFPart(co);
        writeOutputsToFile(fcAlt);

        return _pdc.getPairedDataContainer();
    }

    public void writeOutputsToFile(AbstractComputableManager fcAlt) {
        int rv = DssFileManagerImpl.getDssFileManager().write(_pdc.getPairedDataContainer());

        // A nonzero return from the file manager counts as failure. It is reported as a compute
        // error message, and no exception is thrown.
        if (rv != 0) {
            fcAlt.addComputeErrorMessage("Failed to write output to " + _pdc.getFilename() + ":" + _pdc.getFullname());
        }

        return;
    }

    public static FragilityCurveOutput parseFromLocation(DataLocation dl, ComputeOptions co) {
        String pathname = dl.getLinkedToLocation().getDssPath();

        pathname = fixFPart(pathname, co);

        return new FragilityCurveOutput(new DSSIdentifier(co.getDssFilename(), pathname));
    }

    // TODO:  This and other not well disciplined path manipulations could do with a good deal of cleanup
    private static String fixFPart(String dssPath, ComputeOptions ci) {
        DSSPathname pathname = new DSSPathname(dssPath);

        String fpart = pathname.getFPart();
        String myfpart = ci.getFpart();

        // Both F parts must contain a colon; otherwise lastIndexOf returns -1 and the substring
        // calls throw.
        int idx = myfpart.lastIndexOf(':');

        // The collection sequence is taken from the full compute F part, before that part is
        // trimmed.
        pathname.setCollectionSequence(DSSPathname.getCollectionSequence("//" + myfpart));

        myfpart = myfpart.substring(0, idx);

        idx = fpart.lastIndexOf(':');

        fpart = fpart.substring(idx);

        // Keeps the compute F part up to its last colon and the path's F part from its last colon
        // on. For example, a compute F part of X:Y and a path F part of P:Q give X:Q.
        String computeFpart = myfpart.concat(fpart);

        pathname.setFPart(computeFpart);

        return pathname.getPathname();
    }

    private void updateFPart(ComputeOptions co) {
        if ((_pdc == null) || (co == null)) {
            return;
        }

        DSSPathname pathname = new DSSPathname();

        pathname.setPathname(_pdc.getFullname());
        pathname.setFPart(co.getFpart());
        // The version is set to the same F part just written into the fullname.
        _pdc.setFullname(pathname.getPathname());
        _pdc.setVersion(pathname.getFPart());

    }

    public void setFilename(String dssFilename) {
        _pdc.setFilename(dssFilename);
    }

    public void setFailureModeName(String fLocName) {
        _pdc.setFailureModeName(fLocName);
    }

    public void setBreachMethod(StructureBreachMethods breachMethod) {
        // Maps this package's enum onto the library's enum; any other value falls back to
        // overtopping.
        switch (breachMethod) {
            case OVERTOPPING:
                _pdc.setBreachMethod(hec.data.fragilitycurve.StructureBreachMethods.OVERTOPPING);
                break;
            case PIPING:
                _pdc.setBreachMethod(hec.data.fragilitycurve.StructureBreachMethods.PIPING);
                break;
            default:
               _pdc.setBreachMethod(hec.data.fragilitycurve.StructureBreachMethods.OVERTOPPING);
                break;
        }
    }

    public void setSampledDuration(Double duration) {
        _pdc.setSampledDuration(duration);
    }

    public void setSampledProbabilityAndElevation(double elevationProbability, double elevation) {
        _pdc.setSampledProbabilityAndElevation(elevationProbability, elevation);
    }

    public boolean successfullyReadPDC() {
        return _pdc.successfullyReadPDC();
    }

    public double getBreachElevation() {
        return _pdc.getBreachElevation();
    }

    public Double getDurationInHours() {
        return _pdc.getDurationInHours();
    }

    public String getPathname() {
        return _pdc.getPathname();
    }

    public String getFailureModeName() {
        return _pdc.getFailureModeName();
    }

    public StructureBreachMethods getBreachMethod() {
        StructureBreachMethods retval = StructureBreachMethods.OVERTOPPING;

        // Any stored method other than piping, including none, reads back as overtopping.
        if (hec.data.fragilitycurve.StructureBreachMethods.PIPING.equals(_pdc.getBreachMethod())) {
            retval = StructureBreachMethods.PIPING;
        }

        return retval;
    }

    public double getBreachProbability() {
        return _pdc.getBreachProbability();
    }
}
