/*
 * Resets a node to its default icon by clearing its photo icon name, marking it dirty, refreshing
 * the glyph's plot icon actions and repainting the map.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDefaultAction extends AbstractAction 
{
    private IconNode _node;
    private IconGlyph _glyph;
	
	public ShowDefaultAction( IconNode node, IconGlyph glyph)
	{
		super("Show Default");
		_node = node;
		_glyph = glyph;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String name = _node.getName();
		_node.setPhotoIconName(null);
    	_node.setDirty(true, true);
        _glyph.updatePlotIconsActions(false);
        _glyph.getMapPanel().paintMap();
	}
}
