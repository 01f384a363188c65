/*
 * Holds one crop's settings as an XML-bound record: id and name, planting and harvest dates,
 * twelve-slot monthly cost arrays, yield and price figures, and a list of duration entries that
 * each map a day count to twelve monthly values. JAXB reads and writes the fields directly. The
 * two nested adapters turn the arrays and the duration entries into comma-separated text and parse
 * that text back. Most setters store their argument unchanged, but the two plant-date setters
 * first check the ddMMM form. Duration values are found by scanning the list for a matching day
 * count.
 */
package hec2.fia.agriculture.agricultureapi.model;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "crop")
@XmlAccessorType(XmlAccessType.FIELD)
public class CropImpl implements Crop
{

    @XmlElement(name = "id")
    long mId;
    @XmlElement(name = "name")
    private String mName = "";

    public void setId(long id)
    {
        mId = id;
    }

    @Override
    public long getId()
    {
        return mId;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public void setName(String name)
    {
        mName = name;
    }
    @XmlElement(name = "FirstPlantDate")
    private String mFirstPlantDate = "";
    @XmlElement(name = "LastPlantDate")
    private String mLastPlantDate = "";
    /**
     * Each monthly array has twelve slots indexed 0 to 11. The setters fill the same final array
     * in place. FloatArrayAdapter writes each array as a single comma-separated element.
     */
    @XmlElement(name = "MonthlyFixedCost")
    @XmlJavaTypeAdapter(FloatArrayAdapter.class)
    private final float[] mMonthlyFixedCost = new float[12];
    @XmlElement(name = "MonthlyFirstPlantCost")
    @XmlJavaTypeAdapter(FloatArrayAdapter.class)
    private final float[] mMonthlyFirstPlantCost = new float[12];
    @XmlElement(name = "MonthlyLastPlantCost")
    @XmlJavaTypeAdapter(FloatArrayAdapter.class)
    private final float[] mMonthlyLastPlantCost = new float[12];
    @XmlElement(name = "SubstituteCrop")
    private String mSubstituteCrop = "";
    @XmlElement(name = "HarvestDate")
    private String mHarvestDate = "";
    @XmlElement(name = "HarvestCost")
    private float mHarvestCost;
    @XmlElement(name = "Yield")
    private float mYield;
    @XmlElement(name = "Unit")
    private String mUnit = "";
    @XmlElement(name = "UnitPrice")
    private float mUnitPrice;
    @XmlElement(name = "PctLossLastPlant")
    private float mPctLossLastPlant;
    @XmlElement(name = "DryoutPeriod")
    private int mDryoutPeriod;
    // Map Duration Days to MonthlyDurationFunction
    @XmlElementWrapper(name = "Durations")
    @XmlElement(name = "Duration")
    @XmlJavaTypeAdapter(DurationAdapter.class)
    List<MonthlyDurationFunction> mDuration = new ArrayList<MonthlyDurationFunction>();

    @Override
    public String getFirstPlantDate()
    {
        return mFirstPlantDate;
    }

    @Override
    public String getLastPlantDate()
    {
        return mLastPlantDate;
    }

    @Override
    public float getMonthlyFirstPlantCost(int month)
    {
        return mMonthlyFirstPlantCost[month];
    }

    @Override
    public float getMonthlyLastPlantCost(int month)
    {
        return mMonthlyLastPlantCost[month];
    }

    @Override
    public float getMonthlyFixedCost(int month)
    {
        return mMonthlyFixedCost[month];
    }

    @Override
    public String getHarvestDate()
    {
        return mHarvestDate;
    }

    @Override
    public float getMonthlyDuration(int month, int duration)
    {
        // The first entry whose day count equals duration supplies the value. NaN means no entry
        // matched, and a month outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        for (MonthlyDurationFunction f : mDuration)
        {
            if (f.getDurationDay() == duration)
            {
                return f.getMonthlyFunction()[month];
            }
        }
        return Float.NaN;
    }

    @Override
    public void setMonthlyDuration(int month, int duration, float value)
    {
        // Every entry with a matching day count is updated, not just the first. If none matches,
        // the value is dropped and no entry is created.
        for (MonthlyDurationFunction f : mDuration)
        {
            if (f.getDurationDay() == duration)
            {
                f.getMonthlyFunction()[month] = value;
            }
        }
    }

    @Override
    public int[] getDurationDays()
    {
        // Days come back in list order, so entries added as {1, 3, 7} give [1, 3, 7].
        int[] days = new int[mDuration.size()];
        int i = 0;
        for (MonthlyDurationFunction f : mDuration)
        {
            days[i++] = f.getDurationDay();
        }
        return days;
    }

    public static void main(String[] args) throws IOException
    {
        // Writes a default crop to a temporary file and reads it back, exercising the XML mapping
        // and both adapters on empty strings, zeroed arrays and an empty duration list.
        File f = File.createTempFile("xmlTest", ".xml");
        System.out.println(f.getAbsoluteFile());
        JAXB.marshal(new CropImpl(), f);
        JAXB.unmarshal(f, CropImpl.class);
    }

    @Override
    public String getSubstituteCrop()
    {
        return mSubstituteCrop;
    }

    @Override
    public float getHarvestCost()
    {
        return mHarvestCost;
    }

    @Override
    public float getYield()
    {
        return mYield;
    }

    @Override
    public String getUnit()
    {
        return mUnit;
    }

    @Override
    public float getUnitPrice()
    {
        return mUnitPrice;
    }

    @Override
    public float getLossFromLatePlant()
    {
        return mPctLossLastPlant;
    }

    /**
     * Marked transient so the formatter stays out of the XML. MMM follows the default locale's
     * month abbreviations, so an English locale accepts text such as 15Mar.
     */
    @XmlTransient
    private final DateFormat ddMMMDateFormat = new SimpleDateFormat("ddMMM");

    @Override
    public void setFirstPlantDate(String date)
    {
        try
        {
            // The parsed date is discarded; parsing only acts as a check. The caller's string is
            // stored as given, not a normalised form.
            ddMMMDateFormat.parse(date);
        }
        catch (ParseException ex)
        {
            Logger.getLogger(CropImpl.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalArgumentException("Invalid Date format " + date + ". Date must be of format ddMMM");
        }
        mFirstPlantDate = date;
    }

    @Override
    public void setLastPlantDate(String date)
    {
        try
        {
            // Same ddMMM check as setFirstPlantDate, with the same exception on failure.
            ddMMMDateFormat.parse(date);
        }
        catch (ParseException ex)
        {
            Logger.getLogger(CropImpl.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalArgumentException("Invalid Date format " + date + ". Date must be of format ddMMM");
        }
        mLastPlantDate = date;
    }

    @Override
    public void setMonthlyFirstPlantCost(int month, float value)
    {
        // The month must be 0 to 11, or the array write throws.
        mMonthlyFirstPlantCost[month] = value;
    }

    @Override
    public void setMonthlyLastPlantCost(int month, float value)
    {
        mMonthlyLastPlantCost[month] = value;
    }

    @Override
    public void setMonthlyFixedCost(int month, float value)
    {
        mMonthlyFixedCost[month] = value;
    }

    @Override
    public void setSubstituteCrop(String crop)
    {
        mSubstituteCrop = crop;
    }

    @Override
    public void setHarvestDate(String date)
    {
        mHarvestDate = date;
    }

    @Override
    public void setHarvestCost(float cost)
    {
        mHarvestCost = cost;
    }

    @Override
    public void setYield(float yield)
    {
        mYield = yield;
    }

    @Override
    public void setUnit(String unit)
    {
        mUnit = unit;
    }

    @Override
    public void setUnitPrice(float price)
    {
        mUnitPrice = price;
    }

    @Override
    public void setLossFromLatePlant(float loss)
    {
        mPctLossLastPlant = loss;
    }

    @Override
    public int getDryoutPeriod()
    {
        return mDryoutPeriod;
    }

    @Override
    public void setMonthlyDuration(int[] durationDays, float[][] monthlyValues)
    {
        // Both size checks run before the list is cleared, so a rejected call leaves the existing
        // duration entries untouched.
        if (monthlyValues.length != durationDays.length)
        {
            throw new IllegalArgumentException("Invalid size.  DurationDays and Montly values length must be the same");
        }
        for (int i = 0; i < monthlyValues.length; i++)
        {
            if (monthlyValues[i].length != 12)
            {
                throw new IllegalArgumentException("Invalid size.  Each array in Montly values must be of size 12");
            }
        }
        mDuration.clear();
        for (int i = 0; i < durationDays.length; i++)
        {
            // Each monthly row is stored by reference. Later changes to the caller's arrays
            // therefore show up in this crop's lookups.
            mDuration.add(new MonthlyDurationFunction(durationDays[i], monthlyValues[i]));
        }
    }

    /**
     * Maps one duration entry to the text "day,m1,...,m12" and back.
     */
    public static class DurationAdapter extends XmlAdapter<String, MonthlyDurationFunction>
    {

        @Override
        public MonthlyDurationFunction unmarshal(String v) throws Exception
        {
            MonthlyDurationFunction function = new MonthlyDurationFunction();
            // Null or empty text gives an entry with day 0 and a null monthly array, not a
            // zero-filled one.
            if (v == null || v.isEmpty())
            {
                return function;
            }
            float[] values = new float[12]; // only 12 month
            int day = 0;
            StringTokenizer strTok = new StringTokenizer(v, ",", false);

            int tokenidx = 0;
            while (strTok.hasMoreTokens())
            {
                try
                {
                    // Token 0 is the day count and the next twelve tokens fill the months. Any
                    // tokens after those are read and ignored.
                    if (tokenidx == 0)
                    {
                        day = Integer.parseInt(strTok.nextToken());
                    }
                    else if ((tokenidx - 1) < values.length)
                    {
                        values[tokenidx - 1] = Float.parseFloat(strTok.nextToken());
                    }
                    else
                    {
                        strTok.nextToken();
                    }
                    // The index advances only after a successful parse, but a failed token has
                    // already been consumed. The next token therefore takes its place: "x,3,0.5"
                    // gives day 3 and 0.5 for the first month.
                    tokenidx++;
                }
                catch (Exception e)
                {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage());
                }
            }
            return new MonthlyDurationFunction(day, values);
        }

        @Override
        public String marshal(MonthlyDurationFunction v) throws Exception
        {
            if (v == null)
            {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // A day of 3 with all months 0.5 becomes "3,0.5,0.5,...,0.5", with thirteen values in
            // all.
            sb.append(v.getDurationDay()).append(',');
            float[] monthlyFunction = v.getMonthlyFunction();
            for (float f : monthlyFunction)
            {
                sb.append(f).append(',');
            }
            // If the monthly array is empty, this removes the comma after the day, leaving just
            // "3".
            sb.setLength(sb.length() - 1); // trim last comma
            return sb.toString();
        }

    }

    /**
     * Maps a float array to comma-separated text and back into a twelve-slot array.
     */
    public static class FloatArrayAdapter extends XmlAdapter<String, float[]>
    {

        @Override
        public float[] unmarshal(String v) throws Exception
        {
            // The result always has twelve slots, and months with no token stay 0.
            float[] values = new float[12]; // only 12 month
            if (v == null || v.isEmpty())
            {
                return values;
            }

            StringTokenizer strTok = new StringTokenizer(v, ",", false);

            int idx = 0;
            while (strTok.hasMoreTokens())
            {
                try
                {
                    // idx is incremented before parsing, so a bad token leaves its slot at 0 and
                    // later tokens keep their positions: "1,x,3" gives [1.0, 0, 3.0, 0, ...]. A
                    // thirteenth token hits the array bound; that error is logged and the loop
                    // goes on.
                    values[idx++] = Float.parseFloat(strTok.nextToken());
                }
                catch (Exception e)
                {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage());
                }
            }
            return values;
        }

        @Override
        public String marshal(float[] v) throws Exception
        {
            if (v == null || v.length == 0)
            {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (float f : v)
            {
                // {1.0f, 2.5f} becomes "1.0,2.5" once the trailing comma is trimmed.
                sb.append(f).append(',');
            }
            sb.setLength(sb.length() - 1); // trim last comma
            return sb.toString();
        }

    }

    @Override
    public String toString()
    {
        // Returns the crop name as its text form, which is empty until a name is set.
        return getName();
    }

}
