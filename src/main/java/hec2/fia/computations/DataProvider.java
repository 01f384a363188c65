package hec2.fia.computations;

/**
 * Gives the object of an id (a structure, crop or facility) to a computation.
 */
public interface DataProvider<T, Z>
{
	/**
	 * T is the type of the object, Z the type of its id.
	 */
	T getData(Z id);
}
