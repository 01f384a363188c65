package hec2.wat.plugin.hs.ui;

import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.ui.ModelContentNode;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * this class encapulates the Model Content node (layered-under) the alt node
 * in HEC-WAT (always keep 1 beneath), and will allow user interaction through
 * the "EditActions"
 * 
 */
public class HydrologicSamplingModelContentNode extends ModelContentNode
{
	private static final long serialVersionUID = -5104339695533014843L;

	public HydrologicSamplingModelContentNode( ModelAlternative modelAlt )
    {
        super( modelAlt );
    }
    
    public void displayPopupMenu( JTree tree, MouseEvent e ) 
    {
        JPopupMenu popupMenu = new JPopupMenu();
        HydrologicSamplingPlugin instance = HydrologicSamplingPlugin.getInstance();
        List< EditAction > reports = instance.getEditActions( getModelAlternative() );

        // A null action list shows no menu at all, while an empty list still shows an empty popup.
        if ( reports == null ) return;  
        for ( int i = 0; i < reports.size(); i++ )
        {
            // Each EditAction is cast to a Swing Action, so every entry returned by the plugin
            // must also implement Action or this throws.
            popupMenu.add( (Action) reports.get( i ) );
        }
        popupMenu.show( tree, e.getX(), e.getY() );
    }
}
