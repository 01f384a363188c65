package hec2.wat.model;

import java.util.Vector;

/**
 * Source of model alternatives found by scanning a directory.
 */
public interface ModelAlternativeDirectoryScanner
{
	/**
	 * getModelAlternatives - 
	 * 
	 * @return Vector - of ModelAlternatives
	 */
	public Vector getModelAlternatives();
}
