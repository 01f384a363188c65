package hec2.model;

/**
 * Whether a data location's values are computed by its model or known (given) ones.
 */
public enum DataLocationComputeType
{
	/**
	 * The constant names are what name() and valueOf() use; renaming them changes both.
	 */
	Computed,
	Known
}
