/*
 * Keeps, for each activity type, a curve of a fraction against time of day in minutes, and lets
 * callers read, edit, load and save it. The constructor gives seven activity types 13 points each,
 * one every two hours from 0 to 1440 minutes. getActivityDistribution wraps the time into one day,
 * binary-searches the time row and interpolates linearly between the neighbouring points.
 * setActivityDistribution overwrites an existing point or inserts a new one in time order, marking
 * the manager modified. readData and saveData move the whole map to and from text, one line per
 * type holding the name, the times and the values separated by "::", and saving clears the
 * modified flag.
 */
package hec2.fia.model.lifesim.impl;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec2.fia.model.lifesim.ActivityType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;

public class ActivityTypeDistributionManager extends AbstractManager {

	public static final String NAME = "ActivityTypeDistributionManager";
	public static final String EXTENSION = ".dat";

	/**
	 * Each entry is a two-row array: row 0 holds times in minutes in ascending order, which the
	 * binary searches rely on, and row 1 holds the fraction at each of those times. The EnumMap
	 * iterates in enum declaration order, so saved lines follow that order.
	 */
	Map<ActivityType, double[][]> activityDistribution = new EnumMap<ActivityType, double[][]>(ActivityType.class);
	
	public ActivityTypeDistributionManager() {
		super(NAME);
		// set up defaults

		double[][] data = new double[2][];
		data[0] = createDefaultTimeArray();
		// The first and last values match (.917 here) because minute 0 and minute 1440 are the
		// same time of day; every default curve below keeps this pairing.
		data[1] = new double[] {.917, .966, .931, .5, .12, .032, .038, .057,
			 		.038, .026, .086, .53, .917};
		activityDistribution.put(ActivityType.HOME_ASLEEP, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {1e-20, .014, 1e-20, .007, .038,
			  		.076, .076, .361, .057, .038, .013, 1e-20, 1e-20};
		activityDistribution.put(ActivityType.INDOORS, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {.021,1e-20,.021,.079,.253,.312,.297,
	        		.082,.177,.096,.079,.034,.021 };
		activityDistribution.put(ActivityType.OUTDOORS, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {1e-20,1e-20,
				1e-20,.046,.070,.076,.082,.089,.108,.083,.046,.020,
				1e-20  };
		activityDistribution.put(ActivityType.IN_TRANSIT, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {.042,.014,.049,.329,.430,.408,.386,
	        		.285,.468,.513,.430,.221,.042  };
		activityDistribution.put(ActivityType.WORKING_SHOPPING, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {.021,.006,1e-20,.020,.038,.057,.076,
					.088,.120,.218,.331,.188,.021 };
		activityDistribution.put(ActivityType.WATCHING_TV, data);

		data = new double[2][];
		data[0] = createDefaultTimeArray();
		data[1] = new double[] {1e-20,1e-20,
				1e-20,.020,.051,.038,.044,.038,.032,.026,.013,.007,
				1e-20  };
		activityDistribution.put(ActivityType.LISTENING_TO_RADIO, data);
	}
	
	// times in minutes, every two hours over a full day (0 .. 1440)
	private double[] createDefaultTimeArray() {
		// The loop makes 13 points 120 minutes apart: index 0 is 0 and index 12 is 12 * 120 =
		// 1440, so the last point closes the day.
		double[] data = new double[13];
		for (int i = 0; i < data.length; i++) {
			data[i] = i * 2 * 60;
		}
		return data;
	}
        
        public double getActivityDistribution(ActivityType type, int time) {
	    int MINUTES_IN_DAY = 24 * 60;
		// For example, 1500 becomes 60. Java's % keeps the sign, so a negative time stays
		// negative, gets insertion point 0 below and returns the first value.
		time = time % MINUTES_IN_DAY;
            double pct = 0;
            double[][] data = activityDistribution.get(type);
            // A type with no curve reads as 0.
            if (data == null) {
                return 0;
            }
            int idx = Arrays.binarySearch(data[0], time);
            if (idx >= 0) {
                pct = data[1][idx];
            }
            else {
                // On a miss binarySearch returns -(insertion point) - 1, so i1 is the first time
                // after the query and i0 the one before it. For example, 60 minutes gives i0 = 0
                // (0 min) and i1 = 1 (120 min), so HOME_ASLEEP yields (.917 + .966) / 2 = .9415.
                int i1 = -1 * idx - 1;
                int i0 = i1 - 1;
                // Times past the last point or before the first take the end value as it is, with
                // no extrapolation.
                if (i1 == data[1].length) {
                    return data[1][data[1].length - 1];
                }
                if (i1 == 0) {
                    return data[1][0];
                }
                pct = RmaMath.linearInterpolate(data[0][i0], data[1][i0],
                        data[0][i1],data[1][i1],time);
            }
            return pct;
        }

		public void setActivityDistribution(ActivityType type, int time, double value) {
			// The type must already have a curve, otherwise data is null and data[0] throws;
			// unlike the getter, the time is used as given, without wrapping.
			double[][] data = activityDistribution.get(type);
			int idx = Arrays.binarySearch(data[0], time);
			if (idx >= 0) {
				data[1][idx] = value;
				// the first and last points are the same time of day, keep them equal
				if (idx == 0 || idx == data[1].length - 1) {
					// The mirror of index 0 is the last index and the reverse, so with 13 points,
					// setting minute 0 also sets index 12 (minute 1440).
					data[1][data[1].length - 1 - idx] = value;
				}
				setModified(true);
			}
			else {
                // The insertion point is recovered, both rows grow by one, the tail shifts right
                // by one and the new point goes in the gap. For example, inserting minute 60 into
                // a default curve gives idx 1: entries 1..12 move to 2..13, leaving 14 points.
                idx = -1 * idx - 1;
                double[] tempTimes = Arrays.copyOf(data[0], data[0].length + 1);
				double[] dataValues = Arrays.copyOf(data[1], data[1].length + 1);
                System.arraycopy(tempTimes, idx, tempTimes, idx + 1, data[0].length - idx);
				System.arraycopy(dataValues, idx, dataValues, idx + 1, data[0].length - idx);
                tempTimes[idx] = time;
				dataValues[idx] = value;

				// The enlarged rows are new arrays, so the map entry is replaced with a fresh
				// pair.
				data = new double[2][];
				data[0] = tempTimes;
				data[1] = dataValues;

                activityDistribution.put(type, data);
				setModified(true);
			}

		}

	 @Override
   public boolean readData() {
		// The manager's own file is parsed and closed; an IOException is logged and false is
		// returned.
		Reader reader = this.getFile().getBufferedReader();
		try {
			boolean b = readData(reader);
			reader.close();
			return b;
		} catch (IOException ex) {
				Logger.getLogger(ActivityTypeDistributionManager.class.getName()).
        	log(Level.SEVERE, null, ex);
		}
		    return false;
    }

	 public boolean readData(Reader reader) throws IOException  {
		 BufferedReader buffReader = new BufferedReader(reader);
		 String line = null;

		 // Clearing first means the file replaces all defaults, so any type missing from the file
		 // has no curve and reads as 0.
		 activityDistribution.clear();
		 while ((line = buffReader.readLine()) != null) {
			 String[] data = line.split("::");
			 // A name that is not an ActivityType constant makes valueOf throw
			 // IllegalArgumentException.
			 ActivityType at = ActivityType.valueOf(data[0]);
			 String[] times = data[1].split(",");
			 String[] values = data[2].split(",");

			 // Only the shorter list's length is used, so times and values pair up and extra
			 // entries are dropped. Times are not sorted here, so the file must list them in
			 // ascending order.
			 double[][] distribution = new double[2][Math.min(times.length, values.length)];
			 for (int i = 0; i < distribution[0].length; i++) {
				 distribution[0][i] = Double.parseDouble(times[i]);
				 distribution[1][i] = Double.parseDouble(values[i]);
			 }
			 activityDistribution.put(at, distribution);
		 }

		 return true;

  }

	 @Override
	public boolean  saveData(RmaFile file) {
			try {
				// The writer is flushed and closed after writing; an IOException is logged and
				// false is returned.
				Writer writer = file.getBufferedWriter();
				saveData(writer);
				writer.flush();
				writer.close();
				return true;
			} catch (IOException ex) {
				Logger.getLogger(ActivityTypeDistributionManager.class.getName()).
		    log(Level.SEVERE, null, ex);
			}
	    return false;
	}

	public boolean saveData(Writer writer) throws IOException {
		StringBuilder builder = new StringBuilder();

		Set<ActivityType> keys = activityDistribution.keySet();
		Iterator<ActivityType> iterator = keys.iterator();
		// BufferedReader.readLine accepts \n, \r and \r\n, so files written with any platform
		// separator load back.
		String newline = System.getProperty("line.separator");
		while (iterator.hasNext()) {
			// One builder is cleared and reused for each type's line.
			builder.delete(0, builder.length());
			ActivityType key = iterator.next();

			double[][] values = activityDistribution.get(key);
			builder.append(key.name()).append("::");
			for (int i = 0; i < values[0].length; i++) {
				 // Double.toString output such as 120.0 or 1.0E-20 parses back to the same value
				 // with Double.parseDouble.
				 builder.append(values[0][i]);
				 if (i + 1 < values[0].length) {
					 builder.append(",");
				 }
			}
			builder.append("::");
			for (int i = 0; i < values[1].length; i++) {
				 builder.append(values[1][i]);
				 if (i + 1 < values[1].length) {
					 builder.append(",");
				 }
			}
			builder.append(newline);
			writer.write(builder.toString());
		}
		setModified(false);
		return true;
	}

}
