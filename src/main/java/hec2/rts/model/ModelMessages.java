/*
 * Names the keys of the hec2.rts.model.MODEL bundle as public String constants, grouped by the
 * type or dialog that shows the text, and resolves a key through getString. The class cannot be
 * instantiated and holds only static members. MonthsOfYear and NewForecastType pass these
 * constants to ModelI18n rather than calling getString, and ModelI18n names the same bundle, so
 * both routes read one set of entries.
 */
package hec2.rts.model;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides the resource keys of the MODEL resource bundle and
 * retrieves their localized text.
 */

public class ModelMessages {

	/**
	 * Must equal ModelI18n.MODEL_BUNDLE_NAME, so that text fetched here and text fetched through
	 * ModelI18n come from the same entries.
	 */
	private static final String BUNDLE_NAME = "hec2.rts.model.MODEL";

	/**
	 * The bundle is loaded when the class initializes, and if it cannot be found, getBundle throws
	 * MissingResourceException and initialization fails. The constants below are compile-time
	 * constants, so reading them does not trigger this load; only getString does.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	// ArchivedStatus
	public static final String ARCHIVED_STATUS_NOT_ARCHIVED = "ArchivedStatus.NotArchived";
	/**
	 * Each value is a dotted key whose first part matches the group comment above it, and the
	 * bundle must use exactly the same spelling, because key lookup is case-sensitive.
	 */
	public static final String ARCHIVED_STATUS_ARCHIVED = "ArchivedStatus.Archived";

	// AutoForecastMgr
	public static final String AUTO_FORECAST_MGR_NAME = "AutoForecastMgr.Name";

	// ForecastRun
	public static final String SKIPPED_RUN = "ForecastRun.Compute.Msg.SkippedRun";
	/**
	 * These keys share the three-part prefix ForecastRun.Compute.Msg, so a new compute message
	 * needs both a constant here and a bundle entry under that prefix.
	 */
	public static final String INVALID_PLUGIN_TYPE = "ForecastRun.Compute.Msg.InvalidPlugin";
	public static final String COMPUTING_RUN = "ForecastRun.Compute.Msg.ComputingRun";
	public static final String COMPUTING_MODEL = "ForecastRun.Compute.Msg.ComputingModel";
	public static final String COMPUTE_CANCELED = "ForecastRun.Compute.Msg.ComputeCanceled";
	public static final String SKIP_MODEL_COMPUTE = "ForecastRun.Compute.Msg.SkipModelCompute";
	public static final String COMPUTE_STOPPED_BY_THRU_MODEL = "ForecastRun.Compute.Msg.ComputeStoppedByThruModel";
	public static final String BAD_PROGRAM_ORDER = "ForecastRun.Compute.Msg.BadProgramOrder";
	public static final String FAILED_TO_SAVE_LINKAGES = "ForecastRun.Compute.Msg.FailedToSaveLinkages";

	// Forecast
	public static final String FORECAST_MSG_STARTTIME = "Forecast.Msg.StartTime";
	public static final String FORECAST_MSG_EXTRACTTIME = "Forecast.Msg.ExtractTime";
	public static final String FORECAST_MSG_FORECASTTIME = "Forecast.Msg.ForecastTime";
	public static final String FORECAST_MSG_ENDTIME = "Forecast.Msg.EndTime";

	// repeat panel
	public static final String REPEAT_PANEL_SUNDAY_CHECK = "RepeatPanel.Check.Sunday";
	/**
	 * The day check boxes use the RepeatPanel.Check prefix, while the interval choices further
	 * down use RepeatPanel.Interval, so the two sets live in separate groups of the bundle.
	 */
	public static final String REPEAT_PANEL_MONDAY_CHECK = "RepeatPanel.Check.Monday";
	public static final String REPEAT_PANEL_TUESDAY_CHECK = "RepeatPanel.Check.Tuesday";
	public static final String REPEAT_PANEL_WEDNESDAY_CHECK = "RepeatPanel.Check.Wednesday";
	public static final String REPEAT_PANEL_THURSDAY_CHECK = "RepeatPanel.Check.Thursday";
	public static final String REPEAT_PANEL_FRIDAY_CHECK = "RepeatPanel.Check.Friday";
	public static final String REPEAT_PANEL_SATURDAY_CHECK = "RepeatPanel.Check.Saturday";

	// EnsembleRun
	public static final String ENSEMBLE_RUN_NAME = "EnsembleRun.Name";
	public static final String ENSEMBLE_RUN_DIR = "EnsembleRun.Directory";

	// EnsembleCompute
	public static final String ENSEMBLE_COMPUTE_MSG_PREFIX = "EnsembleCompute.Msg.Prefix";
	/**
	 * All keys of this large group sit under EnsembleCompute.Msg, including
	 * ENSEMBLE_COMPUTE_FAILED_MODEL_MSG, whose constant name places MSG differently.
	 */
	public static final String ENSEMBLE_COMPUTE_MSG_PROGRESS = "EnsembleCompute.Msg.Progress";
	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_TO_GET_FOLDER = "EnsembleCompute.Msg.FailedToGetFolder";
	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_CREATE_FOLDER = "EnsembleCompute.Msg.FailedToCreateFolder";
	public static final String ENSEMBLE_COMPUTE_MSG_COMPUTE_STATUS = "EnsembleCompute.Msg.ComputeStatus";
	public static final String ENSEMBLE_COMPUTE_MSG_COMPUTE_FAILED = "EnsembleCompute.Msg.ComputeFailed";
	public static final String ENSEMBLE_COMPUTE_MSG_COMPUTE_OPTIONS_FAILED = "EnsembleCompute.Msg.ComputeOptionsFailed";
	public static final String ENSEMBLE_COMPUTE_MSG_ERROR_COMPUTING = "EnsembleCompute.Msg.ErrorComputing";
	public static final String ENSEMBLE_COMPUTE_MSG_PLUGIN_NOT_COMPUTABLE = "EnsembleCompute.Msg.PluginNotComputable";

	public static final String ENSEMBLE_COMPUTE_MSG_CLOSING_PLUGIN_FORECAST = "EnsembleCompute.Msg.ClosingPluginForecast";
	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_CLOSING_PLUGIN_FORECAST = "EnsembleCompute.Msg.FailedClosingPluginForecast";
	/**
	 * The value NoSrcDssRecords is shorter than the constant name suggests, so search the bundle
	 * by value, not by constant name.
	 */
	public static final String ENSEMBLE_COMPUTE_MSG_NO_SRC_DSS_RECORDS_FOUND = "EnsembleCompute.Msg.NoSrcDssRecords";

	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_UPDATING_FORECAST_DSS = "EnsembleCompute.Msg.FailedUpdatingForecastDss";

	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_FINDING_PLUGIN = "EnsembleCompute.Msg.FailedFindingPlugin";

	public static final String ENSEMBLE_COMPUTE_MSG_COPYING_FILES = "EnsembleCompute.Msg.CopyingFiles";
	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_COPYING_FILES = "EnsembleCompute.Msg.FailedCopyingFiles";

	public static final String ENSEMBLE_COMPUTE_MSG_RETRIEVING_DATA_LOCATIONS = "EnsembleCompute.Msg.RetrievingDataLocations";
	public static final String ENSEMBLE_COMPUTE_MSG_NO_DATALOCATIONS_FOUND = "EnsembleCompute.Msg.NoDataLocationsFound";
	public static final String ENSEMBLE_COMPUTE_MSG_GOT_DATALOCATIONS = "EnsembleCompute.Msg.GotDataLocations";
	public static final String ENSEMBLE_COMPUTE_MSG_COPYING_DSS_RECORDS = "EnsembleCompute.Msg.CopyingDssRecords";
	public static final String ENSEMBLE_COMPUTE_MSG_NO_TS_PATHNAMES_FOUND = "EnsembleCompute.Msg.NoTsPathnamesFound";
	public static final String ENSEMBLE_COMPUTE_MSG_FAILED_TO_COPY_DSS = "EnsembleCompute.Msg.FailedToCopyDss";
	public static final String ENSEMBLE_COMPUTE_MSG_NUM_DSS_TO_COPY = "EnsembleCompute.Msg.NumDssToCopy";
	public static final String ENSEMBLE_COMPUTE_MSG_DSS_RECORD_NUM_COPIED = "EnsembleCompute.Msg.DssRecordNumCopied";
	/**
	 * Here the value reads AttemptToCopyDss, while the constant says ATTEMPTED; the bundle entry
	 * follows the value.
	 */
	public static final String ENSEMBLE_COMPUTE_MSG_ATTEMPTED_TO_COPY_DSS = "EnsembleCompute.Msg.AttemptToCopyDss";

	public static final String ENSEMBLE_COMPUTE_MSG_SKIP_RULES_MODEL = "EnsembleCompute.Msg.SkipRulesModel";
	public static final String ENSEMBLE_COMPUTE_FAILED_MODEL_MSG = "EnsembleCompute.Msg.FailedModel";
	public static final String ENSEMBLE_COMPUTE_MSG_COMPUTE_COMPLETION_STATE = "EnsembleCompute.Msg.ComputeCompletionState";
	public static final String ENSEMBLE_COMPUTE_MSG_TOTAL_COMPUTE_TIME = "EnsembleCompute.Msg.TotalComputeTime";

	// ComputeStatus

	public static final String COMPUTESTATUS_UNKNOWN = "ComputeStatus.Unknown";
	
	// ExtractStatus
	public static final String EXTRACT_STATUS_NOT_EXTRACTED = "ExtractStatus.NotExtracted";
	public static final String EXTRACT_STATUS_EXTRACTED = "ExtractStatus.Extracted";

	// EditDashboardDialog
	public static final String EDIT_DASHBOARD_FORECASTRUN = "EditDashboard.Label.ForecastRun";

	// LockedStatus
	public static final String LOCKED_STATUS_UNLOCKED = "LockedStatus.Unlocked";
	/**
	 * LockedStatus builds these same two strings as literals instead of using these constants, so
	 * a changed value here must also be changed there.
	 */
	public static final String LOCKED_STATUS_LOCKED = "LockedStatus.Locked";

	// MonthsOfYear
	public static final String MONTHS_JANUARY = "Months.January";
	/**
	 * MonthsOfYear reads all twelve of these once, in calendar order, when it initializes, and its
	 * toString returns that bundle text.
	 */
	public static final String MONTHS_FEBRUARY = "Months.February";
	public static final String MONTHS_MARCH = "Months.March";
	public static final String MONTHS_APRIL = "Months.April";
	public static final String MONTHS_MAY = "Months.May";
	public static final String MONTHS_JUNE = "Months.June";
	public static final String MONTHS_JULY = "Months.July";
	public static final String MONTHS_AUGUST = "Months.August";
	public static final String MONTHS_SEPTEMBER = "Months.September";
	public static final String MONTHS_OCTOBER = "Months.October";
	public static final String MONTHS_NOVEMBER = "Months.November";
	public static final String MONTHS_DECEMBER = "Months.December";
	
	// New Forecast Dialog
	public static final String NEW_FORECAST_DLG_NEW_FORECAST = "NewForecastDlg.Type.NewForecast";
	/**
	 * NewForecastType.toString reads these four keys again on every call.
	 */
	public static final String NEW_FORECAST_DLG_FROM_EXISTING_FORECAST = "NewForecastDlg.Type.FromExisting"; 
	public static final String NEW_FORECAST_DLG_FROM_ARCHIVED_FORECAST = "NewForecastDlg.Type.FromArchive"; 
	public static final String NEW_FORECAST_DLG_FROM_IMPORTED_FORECAST = "NewForecastDlg.Type.FromImport"; 
	
	// PostStatus
	public static final String POST_STATUS_NOT_POSTED = "PostStatus.NotPosted";
	/**
	 * PostStatus uses these three values as literals, so they must stay equal to what is written
	 * there.
	 */
	public static final String POST_STATUS_POSTED = "PostStatus.Posted";
	public static final String POST_STATUS_POST_FAILED = "PostStatus.PostFailed";

	// RepeatPanel
	public static final String REPEAT_PANEL_MINUTELY_INTERVAL = "RepeatPanel.Interval.Minutely";
	public static final String REPEAT_PANEL_HOURLY_INTERVAL = "RepeatPanel.Interval.Hourly";
	public static final String REPEAT_PANEL_DAILY_INTERVAL = "RepeatPanel.Interval.Daily";
	public static final String REPEAT_PANEL_WEEKLY_INTERVAL = "RepeatPanel.Interval.Weekly";
	public static final String REPEAT_PANEL_MONTHLY_INTERVAL = "RepeatPanel.Interval.Monthly";
	public static final String REPEAT_PANEL_INDEFINITELY = "RepeatPanel.Interval.Indefinitely";


	// TimeIncrement
	public static final String TIME_INCREMENT_HOURS = "TimeIncrement.Hours";
	public static final String TIME_INCREMENT_DAYS = "TimeIncrement.Days";

	// Watershed
	public static final String WATERSHED_INCORRECT_SERVER_MESSAGE = "Watershed.IncorrectServer";
	/**
	 * The message and the title of the wrong-server notice are kept as two separate entries.
	 */
	public static final String WATERSHED_INCORRECT_SERVER_TITLE = "Watershed.IncorrectServerTitle";
	
	// CopyForecastRunsProgress
	public static final String COPY_FORECAST_RUNS_PROGRESS_COPYING_MODEL = "CopyForecastRunsProgress.Msg.CopyingModel";
	public static final String COPY_FORECAST_RUNS_PROGRESS_FAILED_TO_COPY = "CopyForecastRunsProgress.Msg.FailedToCopy";

	/**
	 * The private constructor stops instances; callers use the constants and getString directly.
	 */
	private ModelMessages() {
	}

	/**
	 * Looks the key up in the bundle loaded above and returns its text. A null key makes
	 * ResourceBundle.getString throw NullPointerException, which is not caught here.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The char '!' plus the String key concatenates as text, so a missing "Months.January"
			// yields "!Months.January!". The missing entry then shows up on screen instead of an
			// exception being thrown.
			return '!' + key + '!';
		}
	}
}
