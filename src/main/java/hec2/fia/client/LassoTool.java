package hec2.fia.client;

import hec.map.ButtonGifStrings;

/**
 * Toolbar button that turns on the lasso tool, with one image for every state.
 */
public class LassoTool extends ButtonGifStrings 
{
    public LassoTool() 
    {
	    up="Images/Icons/lasso.gif";
	    down="Images/Icons/lasso.gif";
	    over="Images/Icons/lasso.gif";
	    on="Images/Icons/lasso.gif";
	    toolTipText="Lasso Tool";
	    borderPainted=true;
	    // The adapter is named by its class name, so renaming StructureDamageLassoAdapter means
	    // changing this string.
	    adapter="hec2.fia.map.StructureDamageLassoAdapter";
    }
}
