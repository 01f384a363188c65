package hec2.model;

/**
 * The generation of the CWMS (CAVI) watershed being imported: 2.x or 3.x.
 */
public enum CaviVersion
{
	/**
	 * Declared in generation order, so ordinal and compareTo follow it.
	 */
	Cavi2x,
	Cavi3x
}
