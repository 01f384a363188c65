/*
 * Declares an empty class that has no fields or methods.
 */
package hec2.fia.criticalinfrastructure.ui.map;

public class CriticalInfrastructureMapObjectProvider
{
}
