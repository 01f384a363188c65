package hec2.wat.plugin.ras;

/** An enumeration of possible RAS plugin status values */
public enum RasStatus
{
	/** Things are AOK */
	Ok,
	/** Things are broken and you probably can't get to them */
	Down,
	/** There is no RAS project */
	NoProject
}
