/*
 * Builds a day-by-day table of one crop's agricultural loss functions over a single year starting
 * 01 Jan 1970. The crop function service supplies the production function (first- and last-plant
 * fractions and fixed costs) and the duration function. setData converts these into parallel
 * arrays: HecTime values for each day, percentages, and one array per flood duration. It then
 * installs a new CropTabulateTableModel on the table.
 */
package hec2.fia.agriculture.agricultureapi.ui;

import hec.heclib.util.HecTime;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;
import hec2.fia.agriculture.agricultureapi.service.CropFunctionService;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The crop functions of one crop tabulated by day over a year (as the plot panel draws them):
 * first- and last-plant loss in percent, fixed cost, and the loss for each flood duration.
 */
public class CropTabulatePanel extends JPanel {
    /**
     * setData replaces this table's model on every call; the table itself is never replaced.
     */
    private final JTable mTable = new JTable();

    public CropTabulatePanel() {
        super(new BorderLayout());
        add(new JScrollPane(mTable), BorderLayout.CENTER);
    }

    /**
     * Each call recomputes everything from the crop, so calling it again with another crop
     * replaces the whole table.
     */
    public void setData(Crop crop) {
        try {
            // The year is parsed with the English locale so that "JAN" is recognised whatever the
            // default locale is; the calendar uses the default time zone.
            Date startDate = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH).parse("01JAN1970 0000");
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(startDate);
            // The end date is one year later, 01 Jan 1971 0000, and the service computes the
            // production function over that span.
            calendar.add(Calendar.YEAR, 1);
            Date endDate = calendar.getTime();
            CropFunctionService service = CropFunctionService.getDefault();
            ProductionFunction productionFunction = service.calculateProductionFunction(startDate, endDate, crop);
            double[] firstPlant = productionFunction.getFirstPlantValues();
            double[] lastPlant = productionFunction.getLastPlantValues();
            // There is one row per first-plant value, and the loop indexes lastPlant with the same
            // count, so lastPlant must be at least as long as firstPlant.
            double[] times = new double[firstPlant.length];
            HecTime hTime = new HecTime();
            // The calendar is reset to the start because the end-date calculation moved it forward
            // one year.
            calendar.setTime(startDate);
            for (int i = 0; i < times.length; i++) {
                hTime.set(calendar);
                times[i] = hTime.value();
                // The fractions are scaled to percent in place in the arrays the production
                // function returned; for example, 0.25 becomes 25.
                firstPlant[i] *= 100d;
                lastPlant[i] *= 100d;
                // Each row is one day later than the previous one: row 0 is 01Jan1970, row 31 is
                // 01Feb1970, and so on.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            CropDurationFunction durationFunction = service.calculateDuration(crop);
            int[] durationDays = crop.getDurationDays();
            // There is one array of loss values per duration in the crop's duration-day order, and
            // the table model receives them in that order.
            double[][] durations = new double[durationDays.length][];
            for (int i = 0; i < durationDays.length; i++) {
                durations[i] = durationFunction.getCropDurationValues(durationDays[i]);
            }
            mTable.setModel(new CropTabulateTableModel(times, firstPlant, lastPlant, productionFunction.getFixedCosts(), durations));
        } catch (ParseException ex) {
            // If the parse fails, the table keeps its previous model and only a log entry is
            // written.
            Logger.getLogger(CropTabulatePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
