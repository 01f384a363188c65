package hec2.plugin;

/**
 * 
 * Applied to model alternatives whose file locations are of a type 'required file system' 
 * and are not known at design time.
 * 
 *
 */

public interface IndeterminateFileLocationsPlugin
{
	
}
