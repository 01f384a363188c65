/*
 * Column names shared by the reconstruction dBase reader and writer; each fits dBase's
 * ten-character limit on field names.
 */
package hec2.fia.simulation.computation;

public interface ReconstructionColumnNames {
	/**
	 * The reader builds its row index on this column, so lookups by structure name go through it.
	 */
	public static final String STRUCTURE_NAME = "StructName";
	public static final String RECESSION = "Recession";
	public static final String RECEDED = "Receded";
	public static final String NUM_TIMES_WET = "TimesWet";
	public static final String VALUE_REMAIN = "ValRemain";
	public static final String POP_REMAIN_DAY_OVER65 = "PopRmnDO65";
	public static final String POP_REMAIN_DAY_UNDER65 = "PopRmnDU65";
	public static final String POP_REMAIN_NIGHT_OVER65 = "PopRmnNO5";
	public static final String POP_REMAIN_NIGHT_UNDER65 = "PopRmnNU65";
	public static final String CAN_REBUILD = "CanRebuild";
	public static final String DURATION = "Duration";
	public static final String TIME_REQUIRED_RECONSTRUCTION = "TReqRecons";
}
