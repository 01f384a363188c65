package hec2.map.graphicElements;

/**
 * A levee: a line element the map draws with the levee drawing properties.
 */
public class LeveeElement extends LineElement
{
	/**
	 * Adds nothing to LineElement; the type alone marks a levee.
	 */
	public LeveeElement()
	{
	}
}
