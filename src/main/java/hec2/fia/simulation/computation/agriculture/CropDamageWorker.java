/*
 * Works out the flood loss for one feature by checking its event against the crop's planting
 * season. processFeature reads the event and crop from the feature. It puts the crop's day-month
 * dates in the event's year and builds arrival, end-of-flood and end-of-dryout times. It then
 * picks a case by where those times fall against first plant, last plant and harvest. Each case
 * uses the production function's fixed cost or computeDamage, and the result, duration and arrival
 * text are written back onto the feature, with production and duration functions cached per crop
 * id for the worker's lifetime.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Worker;
import com.vividsolutions.jts.geom.Geometry;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;
import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;
import hec2.fia.agriculture.agricultureapi.service.CropFunctionService;
import hec2.fia.computations.Event;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Computes an agricultural flood damage for one feature from its event and crop, and writes
 * damage (per acre times the area the generator set), duration and arrival text back onto the
 * feature.
 */
public class CropDamageWorker implements Worker {

    /**
     * Start and end of the time window handed to the production function service, so every cached
     * production function is built for this window.
     */
    Date mTwStartDate;
    Date mTwEndDate;

    public CropDamageWorker(Date twStartDate, Date twEndDate) {
        mTwStartDate = twStartDate;
        mTwEndDate = twEndDate;
    }

    @Override
    public void startup() {
    }

    @Override
    public void shutdown() {
    }

    int counter = 0;
    // Indices into the event time array: arrival, end of flooding, end of dryout.
    private final static int ARRVL = 0;
    private final static int END = 1;
    private final static int END_DRY = 2;

    @Override
    public void processFeature(Feature feature) throws IOException {
        compute(feature);
    }

    /**
     * Reaches the writes at the end only when the event, crop, dates and duration all pass the
     * checks below; a case that then matches no branch still writes damage 0, duration 0 and a
     * null arrival.
     */
    private void compute(Feature feature) {

        Event e = feature.getValue(CropFeature.EVENT_ID);
        List<Event> filteredEvents = new ArrayList<>();

        // Events whose ground-elevation arrival equals the event's undefined sentinel are skipped.
        if(e.getArrivalTimeAtGroundElevation() == e.getUndefinedValue()) {
            return;
        }

        // Formats arrival text as day, month abbreviation, four-digit year and 24-hour time.
        DateFormat mArrivalDateFormat = new SimpleDateFormat("ddMMMyyyy HHmm");
        
        Geometry geometry = feature.getValue(CropFeature.GEOMETRY_ID);
        Crop crop = feature.getValue(CropFeature.CROP_ID);
        if(crop == null) return;

        double damage = 0d;
        double cropDuration = 0d;

        int dryoutDays = crop.getDryoutPeriod();

        Calendar harvestTime, firstPlantTime, lastPlantTime;
        try{
            // Crop dates hold day and month only; one that will not parse is logged at INFO and
            // the feature is skipped.
            harvestTime = createCalendar(crop.getHarvestDate());
            firstPlantTime = createCalendar(crop.getFirstPlantDate());
            lastPlantTime = createCalendar(crop.getLastPlantDate());
        }catch(ParseException pe) {
            String msg = String.format("Invalid date in Crop %s. Error: %s.", crop.getName(), pe.getMessage());
            Logger.getLogger(CropDamageWorker.class.getName()).log(Level.INFO, msg, pe);
            return;
        }
        Calendar at = GregorianCalendar.getInstance();

        // The event date serves as arrival, and the crop dates take its year before any
        // comparison.
        at.setTime(e.getEventDate());
        orderCropDates(firstPlantTime, lastPlantTime, harvestTime, at.get(Calendar.YEAR));

        Calendar et = GregorianCalendar.getInstance();
        et.setTime(e.getEventDate());
        Duration agDuration = e.getDurationAtGroundLevel();
        // When the event reports Duration.ZERO as its ground-level duration, it is logged at FINE
        // and the feature gets no outputs.
        if(agDuration == Duration.ZERO) {
            Logger.getLogger(CropDamageWorker.class.getName()).log(Level.FINE,
                    "Undefined duration for crop {0}", crop.getName());
            return;
        }
        // Example: 36 hours gives 1.5 days, so 1 day and 12 hours are added; any leftover minutes
        // are dropped here.
        double duration = toDays(agDuration);
        int durationDays = (int)duration;
        float durationHours = (float)(duration - durationDays) * 24f;
        et.add(Calendar.DAY_OF_YEAR, durationDays);
        et.add(Calendar.HOUR_OF_DAY, (int)durationHours); 

        Calendar etd = GregorianCalendar.getInstance();
        etd.setTime(et.getTime());
        // etd is the end of flooding plus the crop's dryout days, the E+D point in the diagram
        // below.
        etd.add(Calendar.DAY_OF_YEAR, dryoutDays);

        // The event must start before first plant and extend past it once dryout is included,
        // or start between first plant and harvest.
        //    S              E                      E+D
        //    x---------------x-----------------------x
        // Where D is the dryout days.
        if (at.before(firstPlantTime) && etd.after(firstPlantTime)) {
            filteredEvents.add(e);
        } else if (at.after(firstPlantTime) && at.before(harvestTime)) {
            filteredEvents.add(e);
        }

        // An arrival exactly at first plant, at or after harvest, or before first plant with
        // dryout ending by first plant matches neither test above, because before and after are
        // strict.
        if (filteredEvents.isEmpty()) {
            return;
        }

        int NUM_EVENTS = filteredEvents.size();
        
        Event event1 = filteredEvents.get(0),
                event2 = filteredEvents.size() > 1 ? filteredEvents.get(0) : null;

        // getEventTimes returns three nulls for a null event, and the NUM_EVENTS == 1 checks come
        // before any branch that reads e2.
        Calendar[] e1 = getEventTimes(event1, crop.getDryoutPeriod()),
                e2 = getEventTimes(event2, crop.getDryoutPeriod());

        // Re-anchoring to the first event's arrival year keeps plant and harvest dates in the same
        // season as the flood being compared.
        orderCropDates(firstPlantTime, lastPlantTime, harvestTime, 
                e1[ARRVL].get(Calendar.YEAR));
        
        ProductionFunction pf = getProductionFunction(crop);
        
        String arrivalTime = null;
        
        // Flood plus dryout spans the whole planting window, so nothing can be planted: the loss
        // is the fixed cost at harvest and no crop duration is reported.
        if (e1[ARRVL].before(firstPlantTime) && e1[END_DRY].after(lastPlantTime)) {
            damage = pf.getFixedCostValue(harvestTime);
            cropDuration = 0d;
            arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
        } else if (e1[ARRVL].before(firstPlantTime) && firstPlantTime.before(e1[END_DRY]) && e1[END_DRY].before(lastPlantTime)) {
            // Arrival before first plant with dryout ending inside the window: planting is pushed
            // to the end of dryout, and computeDamage with no arrival gives only the late-planting
            // yield loss.
            if (NUM_EVENTS == 1) {
                damage = computeDamage(crop, e1[END_DRY], null, 0d, firstPlantTime,lastPlantTime);
                cropDuration = 0d;
                arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
            } else if (e2[ARRVL].before(lastPlantTime) && e2[ARRVL].before(e1[END_DRY]) && e2[END_DRY].before(lastPlantTime)) {
                // The second event arrives before the first dries out and is dry before last
                // plant, so planting moves to the second event's end of dryout.
                damage = computeDamage(crop, e2[END_DRY], null, 0d, firstPlantTime,lastPlantTime);
                cropDuration = 0d;
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if (e2[ARRVL].before(lastPlantTime) && e2[ARRVL].after(e1[END_DRY]) && e2[END_DRY].after(lastPlantTime)) {
                // Second event arrives after the first one has dried out.
                double e2DurationDays = toDays(event2.getDurationAtGroundLevel());
                // Planting at the first event's end of dryout is then flooded by the second event,
                // so the reported duration is the second event's.
                damage = computeDamage(crop, e1[END_DRY], e2[ARRVL], e2DurationDays, firstPlantTime,lastPlantTime);
                cropDuration = e2DurationDays;
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if (e2[ARRVL].before(e1[END_DRY]) && e2[END_DRY].after(lastPlantTime)) {
                // The second event is still wet past last plant, which leaves no planting window,
                // so the fixed cost applies.
                damage = pf.getFixedCostValue(harvestTime);
                cropDuration = 0d;
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if (e2[ARRVL].after(lastPlantTime)) {
                // Second event arrives after last planting.
                cropDuration = toDays(event2.getDurationAtGroundLevel());
                damage = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime,lastPlantTime);
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            }
        } else if (e1[ARRVL].after(firstPlantTime) && e1[END_DRY].before(lastPlantTime)) {
            
            // Arrival after first plant with dryout before last plant: the crop planted at first
            // plant is flooded (d1), and replanting at end of dryout adds its late-planting loss
            // (d2).
            if (NUM_EVENTS == 1) {
                cropDuration = toDays(event1.getDurationAtGroundLevel());
                double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], cropDuration, firstPlantTime, lastPlantTime);
                double d2 = computeDamage(crop, e1[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                damage = d1 + d2;
                arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
            } else if (e2[ARRVL].before(lastPlantTime) && e2[ARRVL].before(e1[END_DRY]) && e2[END_DRY].before(lastPlantTime)) {
                cropDuration = toDays(event1.getDurationAtGroundLevel());
                double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], cropDuration, firstPlantTime, lastPlantTime);
                double d2 = computeDamage(crop, e2[END_DRY], null, 0d, firstPlantTime, lastPlantTime);
                damage = d1 + d2;
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if (e2[ARRVL].before(lastPlantTime) && e2[ARRVL].after(e1[END_DRY]) && e2[END_DRY].after(lastPlantTime)) {
                double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                damage = d1 + d2;
                // Both floods hit a growing crop, so their durations are added.
                cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if (e2[ARRVL].before(lastPlantTime) && e2[ARRVL].after(e1[END_DRY]) && e2[END_DRY].before(lastPlantTime)) {
                double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                damage = d1 + d2;
                cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());                
            } else if (e2[ARRVL].before(e1[END_DRY]) & e2[END_DRY].after(lastPlantTime)) {
                // The second event stays wet past last plant, so there is no replanting and only
                // the first flooded crop counts, while the arrival text is the second event's.
                damage = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                cropDuration = toDays(event1.getDurationAtGroundLevel());
                arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            } else if(e2[ARRVL].after(lastPlantTime)) {
                    double d1 = computeDamage(crop, firstPlantTime, e1[ARRVL], toDays(event1.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    double d2 = computeDamage(crop, e1[END_DRY], e2[ARRVL], toDays(event2.getDurationAtGroundLevel()), firstPlantTime, lastPlantTime);
                    damage = d1 + d2;
                    cropDuration = toDays(event2.getDurationAtGroundLevel()) + toDays(event1.getDurationAtGroundLevel());
                    arrivalTime = mArrivalDateFormat.format(e2[ARRVL].getTime());
            }
        } else if (e1[ARRVL].after(firstPlantTime) && e1[END_DRY].after(lastPlantTime)) {
            // Dryout runs past last plant, so there is no replanting and only the crop planted at
            // first plant is damaged.
            cropDuration = toDays(event1.getDurationAtGroundLevel());
            damage = computeDamage(crop, firstPlantTime, e1[ARRVL], cropDuration, firstPlantTime, lastPlantTime);
            arrivalTime = mArrivalDateFormat.format(e1[ARRVL].getTime());
        }

        // The damage per acre is scaled by the feature's area in acres, the area of its cell that
        // the generator put on it. Features that return early get no damage.
        double area = feature.getValue(CropFeature.AREA_ID);
        feature.putValue(CropFeature.DAMAGE_ID, damage * area);
        feature.putValue(CropFeature.DURATION_ID, cropDuration);
        feature.putValue(CropFeature.ARRIVAL_ID, arrivalTime);
    }

    /**
     * Converts through milliseconds to fractional days, and null counts as zero; for example 36
     * hours is 129,600,000 ms, or 1.5 days.
     */
    private static double toDays(Duration d) {
        if(d == null) {
            return 0.0d;
        }
        return (double)d.toMillis()/(24d*60d*60d*1000d);
    }

    /**
     * Returns arrival, end and end of dryout at the ARRVL, END and END_DRY indices, or three nulls
     * for a null event. Example: 1.75 days adds 1 day, 18 hours and 0 minutes.
     */
    private Calendar[] getEventTimes(Event e, int dryoutDays) {

        Calendar[] eventTimes = new Calendar[3];

        if (e == null) {
            return eventTimes;
        }

        eventTimes[0] = GregorianCalendar.getInstance();
        eventTimes[0].setTimeInMillis(e.getEventDate().getTime());
        float duration = (float) toDays(e.getDurationAtGroundLevel());
        int durationDays = (int)duration;
        float durationHours = (duration - durationDays) * 24f;
        float durationMinutes = durationHours - (int)durationHours;
        durationMinutes *= 60f;
        eventTimes[END] = GregorianCalendar.getInstance();
        eventTimes[END].setTimeInMillis(eventTimes[ARRVL].getTimeInMillis());
        eventTimes[END].add(Calendar.DAY_OF_YEAR, durationDays);
        eventTimes[END].add(Calendar.HOUR_OF_DAY, (int)durationHours);
        eventTimes[END].add(Calendar.MINUTE, (int)durationMinutes);

        eventTimes[END_DRY] = GregorianCalendar.getInstance();
        eventTimes[END_DRY].setTime(eventTimes[END].getTime());
        eventTimes[END_DRY].add(Calendar.DAY_OF_YEAR, dryoutDays);

        return eventTimes;
    }

    /**
     * Loss per acre is the full value Y*P minus the value left after late planting and flooding.
     * Without an arrival it is only the late-planting loss (Y - y) * P.
     */
    protected double computeDamage(Crop c, Calendar plantDate, Calendar arrivalDate, double duration, Calendar cropFirstPlant, Calendar cropLastPlant) {
        

        ProductionFunction pf = getProductionFunction(c);
        CropDurationFunction cdf = getDurationFunction(c);

        // Crop yield
        double Y = calculateYield(c);

        // Crop price
        double P = calculatePrice(c);

        // Position of the plant date between first and last plant date, as a fraction.
        double plantDateInterp = (plantDate.getTimeInMillis() - cropFirstPlant.getTimeInMillis()) /
                (double)(cropLastPlant.getTimeInMillis() - cropFirstPlant.getTimeInMillis());
        
        // Reduction in yield due to late planting.
        double y = Y * (1d - c.getLossFromLatePlant() * plantDateInterp);

        // Percent damage from the flood duration.
        double durationPct = arrivalDate != null ? cdf.getCropDuration(arrivalDate, duration) : 0d;

        // pa and pvPct move between the first-plant and last-plant production values at arrival by
        // the same fraction as the plant date; without an arrival both are zero.
        double pa = arrivalDate != null ? pf.getFirstPlantValue(arrivalDate) : 0d;
        double pvPct = arrivalDate != null ? 
                pa + (pf.getLastPlantValue(arrivalDate) - pa) * plantDateInterp : 0d;
        
        // Example: Y 100, P 2, late-plant loss 0.4 and fraction 0.25 give y 90; with pvPct 0.5 and
        // durationPct 40 the kept share is 1 - 0.5*0.4 = 0.8, so damage is 200 - 90*2*0.8 = 56.
        double damage = (Y * P) - ( y * P * ( (1d - pvPct *(durationPct /100d))));
        return damage;
    }
    
    /**
     * Keyed by crop id and filled lazily by the getters below, and never cleared, so a crop's
     * functions are built at most once per worker unless the service returns null.
     */
    private Map<Long, ProductionFunction> pfCache = new HashMap<>();
    private Map<Long, CropDurationFunction> cdfCache = new HashMap<>();
    

    protected float calculateYield(Crop c) {
        return c.getYield();
    }

    private float calculatePrice(Crop crop) {
        return crop.getUnitPrice();
    }

    /**
     * Fixed cost of the crop's production function at the given date, the same value compute uses
     * when no planting is possible.
     */
    protected double calculateFixedCostLoss(Crop crop, Calendar date) {
        ProductionFunction pf = getProductionFunction(crop);
        return pf.getFixedCostValue(date);
    }

    /**
     * Duration is the gap between the two calendars in days. The loss is net value per acre (yield
     * times price less harvest cost) times the first-plant production value percent times the
     * duration damage percent.
     */
    protected float calculateFirstPlantProductionLoss(Crop crop, Calendar eventStartDate, Calendar eventEndDate) {
        ProductionFunction pf = getProductionFunction(crop);
        CropDurationFunction df = getDurationFunction(crop);

        float yield = calculateYield(crop);
        float price = calculatePrice(crop);
        float harvestCost = crop.getHarvestCost();

        double MILLIS_IN_DAY = 24d*60d*60d*1000d;
        
        double durationDays = (eventEndDate.getTimeInMillis() - eventStartDate.getTimeInMillis()) / MILLIS_IN_DAY;
        
        double durationDamagePct = df.getCropDuration(eventStartDate, durationDays);

        float productionValuePct = (float) pf.getFirstPlantValue(eventStartDate);

        float costs = (yield * price - harvestCost) * (productionValuePct * (float) durationDamagePct);

        return costs;
    }

    /**
     * The first call for a crop id asks the service for a function over the worker's window and
     * stores it. A null result is stored too, so the next call asks again.
     */
    private ProductionFunction getProductionFunction(Crop crop) {
        ProductionFunction pf = null;
        if((pf = pfCache.get(crop.getId())) == null) {
            pf = CropFunctionService.getDefault().
                calculateProductionFunction(mTwStartDate, mTwEndDate, crop);
            pfCache.put(crop.getId(), pf);
        }
        return pf;
    }
    
    private CropDurationFunction getDurationFunction(Crop crop) {
        CropDurationFunction cdf = null;
        if((cdf = cdfCache.get(crop.getId())) == null) {
            cdf = CropFunctionService.getDefault().calculateDuration(crop);
            cdfCache.put(crop.getId(), cdf);
        }
        return cdf;
    }
    
    /**
     * Parses only day and month, with the default locale, so the year stays at the format's
     * default until orderCropDates sets it.
     */
    private Calendar createCalendar(String date) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        DateFormat df = new SimpleDateFormat("ddMMM");
        calendar.setTime(df.parse(date));
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
    
    /**
     * Changes the three calendars in place: all take the given year, then harvest and last plant
     * dates that fall before first plant move one year later. For example, planting in November
     * and harvest in June puts harvest in the next year.
     */
    private void orderCropDates(Calendar firstPlantTime, Calendar lastPlantTime, Calendar harvestTime, int year) {        
        // Stay in year boundary.
        firstPlantTime.set(Calendar.YEAR, year);
        lastPlantTime.set(Calendar.YEAR, year);
        harvestTime.set(Calendar.YEAR, year);
    
        if (harvestTime.before(firstPlantTime)) {
            harvestTime.add(Calendar.YEAR, 1);
        }

        if (lastPlantTime.before(firstPlantTime)) {
            lastPlantTime.add(Calendar.YEAR, 1);
        }
    }
}
