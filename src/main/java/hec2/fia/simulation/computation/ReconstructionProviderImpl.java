/*
 * Turns the raw column values that a ReconstructionReader loads for one structure into a typed
 * ReconstructionFeature. Each call fills a fresh map through the reader, then converts each known
 * key with its own default, unit conversion or date parse. It also adds the time window and event
 * offset given at construction, which are the same for every structure.
 */
package hec2.fia.simulation.computation;

import hec2.fia.simulation.computation.structure.ReconstructionFeature;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class ReconstructionProviderImpl implements ReconstructionProvider {

	private final ReconstructionReader mReader;
	private final LocalDateTime mStartTime;
	/**
	 * Parses recession text as a two-digit day, a three-letter English month, a four-digit year, a
	 * space, then hours and minutes; letter case in the month is ignored.
	 */
	DateTimeFormatter dateTimeFormatter = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy HHmm").toFormatter(Locale.ENGLISH);

	private final LocalDateTime mEndTime;

	private final long mEventOffset;

	public ReconstructionProviderImpl(ReconstructionReader reader, LocalDateTime start, LocalDateTime end, long eventOffset) {
		mReader = reader;
		mStartTime = start;
		mEndTime = end;
		mEventOffset = eventOffset;
	}

	/**
	 * Returns null, after logging, when the reader throws IOException; malformed recession text
	 * makes LocalDateTime.parse throw DateTimeParseException, which is not caught here.
	 */
	@Override
	public ReconstructionFeature getReconstructionValues(String structName) {
		Map<String, Object> rvalues = new HashMap<>();
		try {
			mReader.read(structName, rvalues);
		}
		catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return (null);
		}
		ReconstructionFeature feature = new ReconstructionFeature();
		Object receeded = rvalues.get("Receded");
		// A missing Receded value counts as false, and so does any text other than a
		// case-insensitive true.
		Boolean b = receeded != null ? Boolean.valueOf(receeded.toString()) : Boolean.FALSE;
		feature.putValue(ReconstructionFeature.RECEDED_ID, b);
		Object previousRecessionDateObj = rvalues.get("Recession");
		// Unlike Receded, no default is put when the recession date is missing.
		if (previousRecessionDateObj != null) {
			LocalDateTime previousRecessionDateTime = LocalDateTime.parse(previousRecessionDateObj.toString(),
					dateTimeFormatter);
			feature.putValue(ReconstructionFeature.RECESSION_DATE_ID, previousRecessionDateTime);
		}
		
		feature.putValue(ReconstructionFeature.EVENT_OFFSET_ID, Duration.ofDays(mEventOffset));
		feature.putValue(ReconstructionFeature.TIME_WINDOW_START_ID, mStartTime);
		feature.putValue(ReconstructionFeature.TIME_WINDOW_END_ID, mEndTime);

		Object obj = rvalues.get("StructName");
		feature.putValue(ReconstructionFeature.STRUCTURE_OBJECT_ID, obj != null ? obj.toString() : "");


		obj = rvalues.get("TimesWet");
		// A missing count is passed as an empty string, with 0 as the default argument.
		feature.putValue(ReconstructionFeature.NUM_TIMES_WET_ID, RMAIO.parseInt(obj != null ? obj.toString() : "", 0));

		obj = rvalues.get("ValRemain");
		feature.putValue(ReconstructionFeature.VALUE_REMAIN_ID, RMAIO.parseDouble(obj, 0));

		obj = rvalues.get("PopRmnDO65");
		feature.putValue(ReconstructionFeature.POP_REMAIN_DAY_OVER65_ID, RMAIO.parseDouble(obj, 0));

		obj = rvalues.get("PopRmnDU65");
		feature.putValue(ReconstructionFeature.POP_REMAIN_DAY_UNDER65_ID, RMAIO.parseDouble(obj, 0));

		obj = rvalues.get("PopRmnNO5");
		feature.putValue(ReconstructionFeature.POP_REMAIN_NIGHT_OVER65_ID, RMAIO.parseDouble(obj, 0));

		obj = rvalues.get("PopRmnNU65");
		feature.putValue(ReconstructionFeature.POP_REMAIN_NIGHT_UNDER65_ID, RMAIO.parseDouble(obj, 0));

		// stored in days, converted to minutes
		obj = rvalues.get("TReqRecons");
		// The cast truncates fractional minutes: 1.5 days gives 1.5 × 60 × 24 = 2160 minutes.
		long dur = (long) (RMAIO.parseDouble(obj, 0) * 60.0 * 24.0);
		feature.putValue(ReconstructionFeature.TIME_REQUIRED_RECONSTRUCTION_ID,
				Duration.ofMinutes(dur));

		// stored in hours, converted to minutes
		obj = rvalues.get("Duration");
		// 2.25 hours gives 135 minutes; anything under one minute becomes zero.
		dur = (long) (RMAIO.parseDouble(obj, 0)*60.0);
		feature.putValue(ReconstructionFeature.DURATION_ID, Duration.ofMinutes(dur));

		obj = rvalues.get("CanRebuild");
		// Unlike Receded, a missing CanRebuild is stored as null, so absent stays distinguishable
		// from false.
		feature.putValue(ReconstructionFeature.CAN_REBUILD_ID, obj != null
				? Boolean.valueOf(Boolean.parseBoolean(obj.toString()))
				: null);

		return feature;
	}

}
