package hec2.fia.agriculture.agricultureapi.service.impl;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;
import hec2.fia.agriculture.agricultureapi.service.CropFunctionService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class DefaultCropFunctionService extends CropFunctionService {

    static Logger LOGGER = null;
    static {
        LOGGER = Logger.getLogger(DefaultCropFunctionService.class.getName());
    }

    @Override
    public ProductionFunction calculateProductionFunction(Date startDate, Date endDate, Crop crop) {

        GregorianCalendar startCalendar = new GregorianCalendar();
        GregorianCalendar endCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);

        // Compute number of days within start and end date range; assumes startDate is on or before endDate.
        int elapsedDays = -1;
        // Counts whole days from start to end inclusive minus one, e.g. Jan 1 to Jan 3 gives 2. If
        // startDate is after endDate this stays -1 and the array allocation below throws.
        while (! startCalendar.after(endCalendar) ) {
            startCalendar.add(Calendar.DATE, 1);
            elapsedDays++;
        }

        double[][] productionFunction = new double[2][elapsedDays];

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(startDate);

        // Zero-based day of year, used as the offset into the year-long cumulative arrays when
        // building the output.
        int startDay = calendar.get(Calendar.DAY_OF_YEAR) - 1;

        int startYear = calendar.get(Calendar.YEAR);

        DateFormat df =
                new SimpleDateFormat("ddMMM");
        Calendar harvestDate = new GregorianCalendar();
        int harvestDay = 1;
        try {
            // Dates are parsed as "ddMMM" text and moved into the start year. A parse failure is
            // only logged and leaves the day at 1, so the calculation still runs with January 1.
            harvestDate.setTime(df.parse(crop.getHarvestDate()));
            harvestDate.set(Calendar.YEAR, startYear);
            harvestDate.set(Calendar.MINUTE, 0);
            harvestDate.set(Calendar.HOUR_OF_DAY, 0);
            // One second past midnight keeps before/after comparisons with other calendars set the
            // same way from landing on an exact tie.
            harvestDate.set(Calendar.SECOND, 1);
            harvestDay = harvestDate.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException ex) {
            LOGGER.log(Level.SEVERE, "Invalid Harvest Date: " + crop.getHarvestDate() + " for Crop: " + crop.getName(), ex);
        }

        Calendar firstPlantDate = new GregorianCalendar();
        int firstPlantDay = 1;
        try {
            firstPlantDate.setTime(df.parse(crop.getFirstPlantDate()));
            firstPlantDate.set(Calendar.YEAR, startYear);
            firstPlantDate.set(Calendar.MINUTE, 0);
            firstPlantDate.set(Calendar.HOUR_OF_DAY, 0);
            firstPlantDate.set(Calendar.SECOND, 1);
            firstPlantDay = firstPlantDate.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException ex) {
            LOGGER.log(Level.SEVERE, "Invalid First Plant Date: " + crop.getFirstPlantDate() + " for Crop: " + crop.getName(), ex);
        }

        Calendar lastPlantDate = new GregorianCalendar();
        int lastPlantDay = 1;
        try {
            lastPlantDate.setTime(df.parse(crop.getLastPlantDate()));
            lastPlantDate.set(Calendar.YEAR, startYear);
            lastPlantDate.set(Calendar.HOUR_OF_DAY, 0);
            lastPlantDate.set(Calendar.MINUTE, 0);
            lastPlantDate.set(Calendar.SECOND, 1);
            lastPlantDay = lastPlantDate.get(Calendar.DAY_OF_YEAR);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Invalid Last Plant Date: " + crop.getLastPlantDate() + " for Crop: " + crop.getName(), ex);
        }

	    int FIXED_COST = 0;
	    int FIRST_PLANT_COST = 1;
	    int LAST_PLANT_COST = 2;
        double[] totalCosts = new double[3];
        Arrays.fill(totalCosts, 0.0);

        // totalCosts is interpreted as:
        // slot 0 - fixed cost
        // slot 1 - first plant cost
        // slot 2 - last plant cost
        for (int i=0; i<12; i++) {
            // Invalid monthly values count as zero, so the totals match the per-day values built
            // below.
            totalCosts[FIXED_COST] += RMAConst.isValidValue(crop.getMonthlyFixedCost(i)) ? crop.getMonthlyFixedCost(i) : 0;
            totalCosts[FIRST_PLANT_COST] += RMAConst.isValidValue(crop.getMonthlyFirstPlantCost(i)) ? crop.getMonthlyFirstPlantCost(i) : 0;
            totalCosts[LAST_PLANT_COST] += RMAConst.isValidValue(crop.getMonthlyLastPlantCost(i)) ? crop.getMonthlyLastPlantCost(i) : 0;
        }

        int[] totalDaysInMonth = new int[12];
        int numberOfDaysInYear = 0;

        // Month lengths come from the start year, so the year has 366 days when it is a leap year
        // and every per-day array grows to match.
        calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 1);
        for (int i = 0; i<= 11; i++) {
            calendar.set(Calendar.MONTH, i);
            totalDaysInMonth[i] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            numberOfDaysInYear += totalDaysInMonth[i];
        }

        // calculated data fields are:
        // 0 - monthly fixed cost per day
        // 1 - monthly var first plant cost per day
        // 2 - monthly var last plant cost per day
        // 3 - cumulative fixed cost for the year per day
        // 4 - cumulative var first  plant cost for the year per day
        // 5 - cumulative var last  plant cost for the year per day
        // 6 - cumulative fixed + first plant cost for the year per day
        // 7 - cumulative fixed + last plant cost for the year per day
        // 8 - percentage of yearly first plant cost per day
        // 9 - percentance of yearly last plant cost per day
        double[][] calculatedData = new double[10][numberOfDaysInYear];
        int calculatedMonth = 0;
        calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 1);

        // Set daily amount for fixed, var first plant, and var last plant.
        // Fixed cost is for the whole season, and var first and last are for their respective plant dates.
        for (int i=0; i<=2; i++) {
            calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 1);
            for (int j=0; j < numberOfDaysInYear; j++) {
                calculatedMonth = calendar.get(Calendar.MONTH);
                float inputValue = 0.0f;
                switch (i) {
                    case 0:
                        inputValue = crop.getMonthlyFixedCost(calculatedMonth);
                        break;
                    case 1:
                        inputValue = crop.getMonthlyFirstPlantCost((calculatedMonth));
                        break;
                    case 2:
                        inputValue = crop.getMonthlyLastPlantCost(calculatedMonth);
                        break;
                }
                inputValue = RMAConst.isValidValue(inputValue) ? inputValue : 0.0f;
                // Spreads each month's cost evenly over its days, e.g. 310 for January gives 10
                // per day.
                calculatedData[i][j] = inputValue/totalDaysInMonth[calculatedMonth];
                calendar.add(Calendar.DATE, 1);
            }
        }

        int CUM_FIXED_COST = 3;
        int CUM_VAR_FIRST_PLANT_COST = 4;
        int CUM_VAR_LAST_PLANT_COST = 5;
        int CUM_FIRST_PLANT_COST = 6;
        int CUM_LAST_PLANT_COST = 7;
        int PCT_FIRST_PLANT_COST = 8;
        int PCT_LAST_PLANT_COST = 9;

        // Calculate the cumulative fixed cost.
        for (int j=harvestDay-1; j<numberOfDaysInYear; j++) {
            int prevDay = (j-1) >= 0 ? j-1 : calculatedData[CUM_FIXED_COST].length - 1;
            calculatedData[CUM_FIXED_COST][j] = calculatedData[CUM_FIXED_COST][prevDay] + calculatedData[FIXED_COST][j];
        }
        // discontinuous case - taking the harvest date first since we know at that point the cumulative cost is 0;
        calculatedData[CUM_FIXED_COST][0] = calculatedData[CUM_FIXED_COST][numberOfDaysInYear-1] + calculatedData[FIXED_COST][0];
        for (int j=1; j<harvestDay-1; j++) {
            int prevDay = (j-1) >= 0 ? j-1 : calculatedData[CUM_FIXED_COST].length - 1;
            calculatedData[CUM_FIXED_COST][j] = calculatedData[CUM_FIXED_COST][prevDay] + calculatedData[FIXED_COST][j];
        }

        boolean inDeadZone = false;
        Calendar temp = new GregorianCalendar();
        temp.set(Calendar.YEAR, startYear);
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 1); // slightly more than midnight

        // Make sure Harvest Date is greater than first plant date - set it on below years
        if (harvestDate.before(firstPlantDate)) {
            harvestDate.add(Calendar.YEAR, 1);
        }

        // Calculate the cumulative first plant cost.
        // Begin calculating 1st Var. plant needs to be before fixed cost.
        temp.set(Calendar.DAY_OF_YEAR, firstPlantDay);
        for (int j=firstPlantDay-1; j<numberOfDaysInYear; j++) {
            // Skip 29th February only when the per-day arrays have no slot for it.
            if ((numberOfDaysInYear < 366) && (temp.get(Calendar.DATE) == 29) && (temp.get(Calendar.MONTH) == Calendar.FEBRUARY)) {
                // Throw out the leap year cost calculation for 29th February
                j--;
                temp.add(Calendar.DAY_OF_YEAR, 1);
                continue;
            }

            // Days past harvest get zero variable cost, so planting cost accumulates only from
            // first planting until harvest.
            inDeadZone = temp.after(harvestDate); // True if today is beyond the harvest date which happens in the middle of the calendar year
            if (inDeadZone) {
                calculatedData[CUM_VAR_FIRST_PLANT_COST][j] = 0.0;
            } else {
                int prevDay = (j - 1) >= 0 ? j - 1 : calculatedData[CUM_FIXED_COST].length - 1;
                        calculatedData[CUM_VAR_FIRST_PLANT_COST][j] = calculatedData[CUM_VAR_FIRST_PLANT_COST][prevDay] + calculatedData[FIRST_PLANT_COST][j];
            }
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Calculate the cumulative first plant cost (discontinuous case)
        inDeadZone = false;
        // This decides whether January 1 is inside the season, after temp has advanced past year
        // end.
        if ((temp.before(firstPlantDate)) || (temp.after(harvestDate))) {
            inDeadZone = true;
        }
        double value =  inDeadZone ? 0.0 : calculatedData[CUM_VAR_FIRST_PLANT_COST][numberOfDaysInYear-1] + calculatedData[FIRST_PLANT_COST][0];
        calculatedData[CUM_VAR_FIRST_PLANT_COST][0] = value;
        temp.add(Calendar.DAY_OF_YEAR, 1);
        for (int j=1; j<firstPlantDay-1; j++) {
            // Skip the leap year zero out.
            if ((temp.get(Calendar.DATE) == 29) && (temp.get(Calendar.MONTH) == Calendar.FEBRUARY)) {
                // Throw out the leap year cost calculation for 29th February
                j--;
                temp.add(Calendar.DAY_OF_YEAR, 1);
                continue;
            }
            inDeadZone = temp.after(harvestDate);
            if (inDeadZone) {
                calculatedData[CUM_VAR_FIRST_PLANT_COST][j] = 0.0;
            } else {
                int prevDay = (j-1) >= 0 ? j-1 : calculatedData[CUM_FIXED_COST].length - 1;
                calculatedData[CUM_VAR_FIRST_PLANT_COST][j] = calculatedData[CUM_VAR_FIRST_PLANT_COST][prevDay] + calculatedData[FIRST_PLANT_COST][j];
            }
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Reset harvestDate to current year since the first plant cost calculation may have set it into next year
        // Then increase its value by one year if it is before lastPlantDate
        harvestDate.set(Calendar.YEAR, startYear);
        if (harvestDate.before(lastPlantDate)) {
            harvestDate.add(Calendar.YEAR, 1);
        }
        // Calculate the cumulative last plant cost.
        temp.set(Calendar.YEAR, startYear);
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 1); // slightly more than midnight
        temp.set(Calendar.DAY_OF_YEAR, lastPlantDay);

        for (int j=lastPlantDay-1; j<numberOfDaysInYear; j++) {
            // Skip 29th February only when the per-day arrays have no slot for it.
            if ((numberOfDaysInYear < 366) && (temp.get(Calendar.DATE) == 29) && (temp.get(Calendar.MONTH) == Calendar.FEBRUARY)) {
                // Throw out the leap year cost calculation for 29th February
                j--;
                temp.add(Calendar.DAY_OF_YEAR, 1);
                continue;
            }
            inDeadZone = temp.after(harvestDate);
            if (inDeadZone) {
                calculatedData[CUM_VAR_LAST_PLANT_COST][j] = 0.0;
            } else {
                int prevDay = (j - 1) >= 0 ? j - 1 : calculatedData[CUM_FIXED_COST].length - 1;
                        calculatedData[CUM_VAR_LAST_PLANT_COST][j] = calculatedData[CUM_VAR_LAST_PLANT_COST][prevDay] + calculatedData[LAST_PLANT_COST][j];
            }
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Calculate the cumulative last plant cost (discontinuous case)
        inDeadZone = false;
        if ((temp.before(lastPlantDate)) || (temp.after(harvestDate))) {
            inDeadZone = true;
        }
        value =  inDeadZone ? 0.0 : calculatedData[CUM_VAR_LAST_PLANT_COST][numberOfDaysInYear-1] + calculatedData[LAST_PLANT_COST][0];
        calculatedData[CUM_VAR_LAST_PLANT_COST][0] = value;
        temp.add(Calendar.DAY_OF_YEAR, 1);
        for (int j=1; j<lastPlantDay-1; j++) {
            // Skip the leap year zero out.
            if ((temp.get(Calendar.DATE) == 29) && (temp.get(Calendar.MONTH) == Calendar.FEBRUARY)) {
                // Throw out the leap year cost calculation for 29th February
                j--;
                temp.add(Calendar.DAY_OF_YEAR, 1);
                continue;
            }
            inDeadZone = temp.after(harvestDate);
            if (inDeadZone) {
                calculatedData[CUM_VAR_LAST_PLANT_COST][j] = 0.0;
            } else {
                int prevDay = (j-1) >= 0 ? j-1 : calculatedData[CUM_FIXED_COST].length - 1;
                calculatedData[CUM_VAR_LAST_PLANT_COST][j] = calculatedData[CUM_VAR_LAST_PLANT_COST][prevDay] + calculatedData[LAST_PLANT_COST][j];
            }
            temp.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Calculate the total cumulative cost for first plant and last plant
        for (int j = 0; j < numberOfDaysInYear; j++) {
            calculatedData[CUM_FIRST_PLANT_COST][j] = calculatedData[CUM_VAR_FIRST_PLANT_COST][j] + calculatedData[CUM_FIXED_COST][j];
            calculatedData[CUM_LAST_PLANT_COST][j] = calculatedData[CUM_VAR_LAST_PLANT_COST][j] + calculatedData[CUM_FIXED_COST][j];
        }

        // Compute the cumulative cost for fixed + first plant - for each day of the year
        for (int i = 0; i < numberOfDaysInYear; i++) {
            calculatedData[CUM_FIRST_PLANT_COST][i] = calculatedData[CUM_FIXED_COST][i] + calculatedData[CUM_VAR_FIRST_PLANT_COST][i];
            calculatedData[CUM_LAST_PLANT_COST][i] = calculatedData[CUM_FIXED_COST][i] + calculatedData[CUM_VAR_LAST_PLANT_COST][i];
        }

        // Normalize the First and Last Plant Cost by total cost
        for (int j=0;j<productionFunction[0].length;j++) {
            // Wraps into the one-year arrays starting at startDay, and divides by total fixed plus
            // variable cost to give a fraction of the season cost. When both totals are zero the
            // result is NaN or infinity.
            productionFunction[0][j] = calculatedData[CUM_FIRST_PLANT_COST][(j + startDay) % calculatedData[CUM_FIRST_PLANT_COST].length] / (totalCosts[0] + totalCosts[1]);
            productionFunction[1][j] = calculatedData[CUM_LAST_PLANT_COST][(j + startDay) % calculatedData[CUM_LAST_PLANT_COST].length] / (totalCosts[0] + totalCosts[2]);
        }

        // The fixed cost is passed un-normalized, covers the whole year, and is not shifted by
        // startDay, unlike the two plant-cost curves.
        return new ProductionFunctionImpl(startDate, endDate, productionFunction[0], productionFunction[1], calculatedData[CUM_FIXED_COST]);
    }

    @Override
    public CropDurationFunction calculateDuration(Crop crop) {
        final int DUR_ONE_COL = 0;
        final int DUR_THREE_COL = 1;
        final int DUR_FIVE_COL = 2;
        final int DUR_SEVEN_COL = 3;

        /*
         * Duration values are computed using a monthly table lookup. The columns represent a monthly value by a day of the year.
         * Compute a set of arrays of actual values within this day of the year interval that will be used for interpolation
         * during duration calculation.
         */

        Calendar start = GregorianCalendar.getInstance();
        // A fixed non-leap year (1970) makes each month's start day of year the same for every
        // crop, e.g. March starts on day 60.
        start.set(Calendar.MONTH, Calendar.JANUARY);
        start.set(Calendar.YEAR, 1970);
        start.set(Calendar.DATE, 1);
        start.set(Calendar.HOUR, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND,1); // add a second

        Calendar functionStartDate = (Calendar) start.clone();

        Calendar end = (Calendar) start.clone();
        end.add(Calendar.YEAR, 1);

        // The values per day of year identify the monthly duration for each doy
        int[] durationDays = crop.getDurationDays();
        // Row 0 holds the month-start days of year. Row i+1 holds the monthly values for
        // durationDays[i], matching the layout DurationFunctionImpl expects.
        double[][] values = new double[durationDays.length+1][12]; // 1 extra row index for day of year values
        for (int monthIdx=0; monthIdx <= 11; monthIdx++) {
            start.set(Calendar.MONTH, monthIdx);
            // Day of the year of the first day of the month; Jan 1 is 1.
            values[0][monthIdx] = start.get(Calendar.DAY_OF_YEAR);
            for (int i=0;i < durationDays.length;i++) { // For each duration day value in this month.
                values[i+1][monthIdx] = crop.getMonthlyDuration(start.get(Calendar.MONTH), durationDays[i]);
            }
        }
        // Note the duration row data is doy/month and the day of year is the start of the month.
        return new DurationFunctionImpl(durationDays, values);
    }
}
