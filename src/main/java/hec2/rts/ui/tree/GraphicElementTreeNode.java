/*
 * Wraps one GraphicElement as a tree node and gives it the icon, tooltip, popup menu and click
 * handling the tree asks for. The icon is read once, from the element's tree icon, when the node
 * is built. The popup menu is rebuilt on each request from the element's edit, input and output
 * actions. A single click selects the element on every map glyph of the forecast run chosen in the
 * browser's forecast tab. A double click does that first and then calls the scroll helper.
 */
package hec2.rts.ui.tree;

import com.rma.client.BrowserI18n;
import com.rma.ui.ClickableNode;
import com.rma.ui.IconNode;
import com.rma.ui.ToolTipNode;

import hec.map.MapGlyph;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.WrapperAction;
import hec2.rts.client.RTS;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ForecastRun;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.PopupTreeNode;
import rma.util.RMAIO;

/**
 * Node representing a GraphicElement associated with a ModelAlternative
 *
 */
public class GraphicElementTreeNode extends DefaultMutableTreeNode
	implements IconNode, PopupTreeNode, ClickableNode, ToolTipNode
{
	/**
	 * Cached by the constructor, so a later change to the element's tree icon does not show until
	 * a new node is built.
	 */
	Icon _icon;

	public GraphicElementTreeNode(GraphicElement ge) {
		super(ge);
		_icon = getGraphicElementIcon(ge);
	}

	public Icon getIcon() {
		return _icon;
	}

	public GraphicElement getGraphicElement() {
		return (GraphicElement) getUserObject();
	}

	/**
	 * Builds the menu in this order: the edit item (relabelled with the localized Edit text), then
	 * the input actions, then the output actions. Each action is wrapped in a WrapperAction. A
	 * separator goes after a section only when a later section has entries.
	 */
	public JPopupMenu getPopupMenu() {
		GraphicElement ge=getGraphicElement();
		JPopupMenu popup=new JPopupMenu();

		GraphicElementAction editAction=ge.getEditAction();
		List<GraphicElementAction> inputActions=ge.getInputActions();
		// Left as a raw list because it mixes OutputElementGroup entries with plain actions.
		List outputActions=ge.getOutputActions();

		if (editAction != null) {
			JMenuItem menuItem=popup.add( new WrapperAction( editAction ) );
			menuItem.setText( BrowserI18n.getI18n("BrowserFrame.EditMenu").getText() );
			if( (inputActions != null && inputActions.size() > 0) || (outputActions != null && outputActions.size() > 0) )
				popup.addSeparator();
			}
		if( inputActions != null && inputActions.size() > 0) {
			for( GraphicElementAction gea : inputActions)
				popup.add( new WrapperAction( gea ) );
			if( (outputActions != null && outputActions.size() > 0) )
				popup.addSeparator();
			}

		if(outputActions != null) {
			for(int i=0; i < outputActions.size(); i++) {
				// Each group becomes a submenu, labelled with the group's label, that holds one
				// item per OutputElement. Every other entry is cast to Action, so an entry of any
				// other type throws ClassCastException.
				if( outputActions.get(i) instanceof OutputElementGroup) {
					OutputElementGroup group = (OutputElementGroup) outputActions.get(i);
					JMenu groupMenu = new JMenu( group.getLabel() );
					popup.add( groupMenu);

                    List<OutputElement> outputActions2 = group.getOutputElements();
                    for( int j=0; j < outputActions2.size(); j++)
                        groupMenu.add( new WrapperAction( outputActions2.get(j)) );
                    }
				else {
					popup.add(new WrapperAction( (Action)outputActions.get(i) ) );
					}
				}
			}
		return popup;
	}
		
	public Icon getGraphicElementIcon(GraphicElement ge) {
	 	return ge.getTreeIcon();
	}

	public void doubleClicked() {
		singleClicked();
		scrollWindowToShowGraphicElement();
	}

	private void scrollWindowToShowGraphicElement() {
		System.out.println("scrollWindowToShowGraphicElement TODO implement me");
	}

	/**
	 * Selects this graphic element on the maps of the selected forecast run.
	 */
	public void singleClicked() {
		// Returns without changing anything when no run is selected or the run has no map glyph
		// list.
		ForecastRun selectedRun=RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
		if(selectedRun==null) return;
		List<MapGlyph> maps=RTS.getBrowserFrame().getMapGlyphsForManager( selectedRun);
		if(maps==null) return;
		GraphicElement ge=getGraphicElement();
		// Each glyph is cast to ForecastRunGlyph and its selection is cleared before adding, so
		// this element ends up as the only selection on every map.
		for(int i=0; i < maps.size(); i++) {
			((ForecastRunGlyph) maps.get(i)).clearSelection();
			((ForecastRunGlyph) maps.get(i)).addToSelection(ge);
			}
	}

	/**
	 * Converts the GraphicElement description to html for the tooltip
	 */
	public String getToolTipText(MouseEvent e) {
		GraphicElement ge=getGraphicElement();
		String desc=ge.getDescription();
		// A null description gives a null tooltip rather than an empty HTML string.
		if(desc != null) return RMAIO.toHtmlString( desc);
		else return null;
	}
}
