/*
 * Holds a shared icon, loaded once when the class first initializes.
 */
package hec2.fia.util;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class Icons 
{
	public static final Icon WORLD_ICON = RmaImage.getImageIcon("Images/fia/world.gif");
}
