/*
 * Plot data for one report entry, with warning issuance times on the x axis and life loss on the y
 * axis. setDataProvider reads both paired-data records from the entry's DSS file, takes the first
 * y column of each and pairs them by index. It then computes the data bounds and notifies
 * observers. The static block ties this class to WarningIssuanceOffsetGlyph, which draws the
 * arrays.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import com.rma.io.RmaFile;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

import java.util.Vector;

public class WarningIssuanceOffsetPlotObject extends G2dData {

    static {
        // Registers the glyph so the plotting framework draws this data class with
        // WarningIssuanceOffsetGlyph.
        G2dGlyphFactory.addMapping(WarningIssuanceOffsetPlotObject.class.getName(),
                WarningIssuanceOffsetGlyph.class.getName());
    }

    double[] times;
    double[] lifeLoss;
    DataProvider mDataProvider = null;

    public void setDataProvider(DataProvider dp) {
        // Reset first so that an early return on a failed read leaves empty arrays and the glyph
        // draws nothing.
        times = new double[0];
        lifeLoss = new double[0];
        mDataProvider = dp;

        RmaFile file = mDataProvider.getDataFile();

        HecPairedData lifeLossPd = new HecPairedData();
        lifeLossPd.setDSSFileName(file.getAbsolutePath());
        lifeLossPd.setPathname(dp.getLifeLossDssPath());
        PairedDataContainer lifeLossPdc = new PairedDataContainer();
        int read = lifeLossPd.read(lifeLossPdc);
        lifeLossPd.close();
        // A negative read result means the record could not be read; the warning record is then
        // not opened.
        if (read < 0) {
            return;
        }

        HecPairedData warningIssuancePd = new HecPairedData();
        warningIssuancePd.setDSSFileName(file.getAbsolutePath());
        warningIssuancePd.setPathname(dp.getWarningDssPath());
        PairedDataContainer warningIssuancePdc = new PairedDataContainer();
        read = warningIssuancePd.read(warningIssuancePdc);
        warningIssuancePd.close();
        if (read < 0) {
            return;
        }

        // x values come from the warning record and y values from the life loss record, both from
        // their first y column, matched by index.
        times = warningIssuancePdc.yOrdinates[0];
        lifeLoss = lifeLossPdc.yOrdinates[0];

        // Starts with inverted extremes so the first point sets every edge; for example, times {3,
        // 1, 2} give w = 1 and e = 3.
        bounds.e = -Double.MAX_VALUE;
        bounds.w = Double.MAX_VALUE;
        bounds.n = -Double.MAX_VALUE;
        bounds.s = Double.MAX_VALUE;
        for (int i = 0; i < times.length; i++) {
            bounds.e = Math.max(times[i], bounds.e);
            bounds.w = Math.min(times[i], bounds.w);
            bounds.n = Math.max(lifeLoss[i], bounds.n);
            bounds.s = Math.min(lifeLoss[i], bounds.s);
        }

        // notify user interface that the data has been updated
        notifyObservers("reset data");
    }

    WorldRect bounds = new WorldRect();

    @Override
    public WorldRect getBounds() {
        return bounds;
    }

    @Override
    public String getXAxisName() {
        return "Warning Issuance Offset";
    }

    @Override
    public String getYAxisName() {
        return "Life Loss";
    }

    @Override
    public int getXAxisType() {
        return 1;
    }

    @Override
    public int getYAxisType() {
        return 0;
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    public static void main(String[] args) {
        HecDSSUtilities hdu = new HecDSSUtilities();
        hdu.setDSSFileName("C:/Users/analyst/Desktop/Workshop5/Workshop5/runs/ALT_Grids_NSI/200WLevee/TW/test.dss");
        String MC_PartE_LLD = "LOL Day:";
        String MC_PartE_LLN = "LOL Night:";

        Vector pathNameList = new Vector();
        // Prints every path whose E part begins with "LOL Day:".
        hdu.searchDSSPaths("", "", "", "", MC_PartE_LLD + "*", "", pathNameList);
        for (Object object : pathNameList) {
            System.out.println(object);
        }
    }

}
