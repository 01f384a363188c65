/*
 * Extends the base icon combo-box panel so that layer and value choices repaint the map panels
 * tied to an RTS tab. Selecting a node, using the right-click select-all or deselect-all menu on
 * the layer combo, or picking a value all end in paintMap. paintMap refreshes the icon glyph on
 * the tab's map panels. Activating a map frame of the tab's map type resyncs the layer combo with
 * the icon location set. saveState writes the layer and value selections as XML, and loadState
 * later replays them on the event thread.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.util.XMLUtilities;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.ui.IconComboboxPanel;
import hec.map.MapPanel;

import hec2.rts.client.RTS;
import hec2.rts.map.RtsMapSchematic;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdom.Element;

import rma.swing.event.NodeSelectedListener;
import rma.swing.list.RmaListModel;
import rma.swing.tree.CheckBoxNode;
import rma.util.RMASort;

/**
 * RtsIconComboboxPanel
 * 
 * customized for RTS.
 * add nodeSelected() implementation.<p>
 * 
 * one thing to note, assume that for any reference to an IconGlyph,
 * we get it from the map.
 */
 
@SuppressWarnings("serial")
public class RtsIconComboboxPanel extends IconComboboxPanel
	implements NodeSelectedListener
{
	/**
	 * Tab whose map panels are repainted and which receives the value flags; setValueSelected
	 * needs it to be non-null.
	 */
	private RtsTab _tab;



	public RtsIconComboboxPanel(int orientation, RtsTab tab)
	{
		super(orientation);		
		_tab = tab;
	}

	public void nodeSelected(CheckBoxNode node)
	{
		paintMap();
	}	

	protected void iconsTypeComboSelected()
	{
		// Ignores type changes while the browser is restoring saved state; loadState resets the
		// type combo itself.
		if( Browser.getBrowserFrame().isLoadingState() ) return;		
		super.iconsTypeComboSelected();
	}
	
	protected void addListeners()
	{
		super.addListeners();

		// Registered on the whole desktop, so every internal-frame activation arrives here and is
		// filtered below.
		Browser.getBrowserFrame().getDesktop().addInternalFrameListener(
			new InternalFrameAdapter()
		{
			public void internalFrameActivated(InternalFrameEvent e)
			{
				JInternalFrame f = e.getInternalFrame();
				if( !(f instanceof RtsMapSchematic) ) return;
				RtsMapSchematic map = (RtsMapSchematic)f;
				// Only a map whose type matches this panel's tab is handled; with a null tab,
				// nothing is.
				if( _tab == null || _tab.getMapType() != map.getMapType()) return;
				List<String> layers = getCurrentLayers();
				if( _iconLocationSet != null )
				{
					// The combo's item texts are compared with a sorted copy of all layers. For
					// example, combo [A, B] against layers {B, A} sorts to [A, B] and changes
					// nothing, while layers {A, B, C} make it reload.
					List allLayers = _iconLocationSet.getAllLayers();
					List<String> alCopy = new ArrayList<String>();
					alCopy.addAll(allLayers);
					RMASort.quickSort(alCopy);

					if( !layers.equals(alCopy))
					{
						setLayers(allLayers);			
					}
				}
			}	
		});

		_layersCombo.addMouseListener(
			new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
                        // Either the platform popup trigger or any right-button click opens the
                        // select menu.
                        if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) )
                        {
            		    displayLayerComboPopup(e.getPoint());
                        }
			}
		});		
	}

	
	protected List<String> getCurrentLayers()
	{
		int cnt = _layersCombo.getItemCount();
		List<String> layers = new ArrayList<String>(cnt);
		for( int i=0; i<cnt; ++i)
		{
            		// Every combo item must be a JCheckBoxMenuItem, or the cast throws; its text
            		// is the layer name.
            		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)_layersCombo.getItemAt(i);
            		layers.add(mi.getText());
        	    }
        	    return layers;
	}

	protected void displayLayerComboPopup(Point p)
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem selectAllMenu = BrowserI18n.getI18n(
		"SaveManagersDialog.SelectAllButton").createMenuItem();		
		popup.add(selectAllMenu);	
		selectAllMenu.addActionListener(
			new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The combo is repainted so its check marks show the new state.
				selectLayers(true);
				_layersCombo.repaint();
			}
		});

		JMenuItem unSelectAllMenu = BrowserI18n.getI18n(
		"SaveManagersDialog.DeSelectAllButton").createMenuItem();		
		popup.add(unSelectAllMenu);	
		unSelectAllMenu.addActionListener(
			new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectLayers(false);
				_layersCombo.repaint();
			}
		});
		
		popup.show(_layersCombo, p.x, p.y);
	}
	
	protected void selectLayers(boolean select)
	{
		// Sets every layer by name through layerSelected, then repaints the maps once after the
		// loop rather than once per layer.
		RmaListModel model = (RmaListModel)_layersCombo.getModel();
		int size = model.getSize();
		for(int i=0; i<size; ++ i)
		{
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)model.get(i);
			layerSelected(mi.getText(), select);
		}
		paintMap();
	}

	protected List<IconGlyph> getGlyphs()
	{
		List<IconGlyph> glyphs = new ArrayList<IconGlyph>();
		IconGlyph glyph = null;
		// A null panel list gives an empty result. Each panel adds the IconGlyph that
		// findGlyphOfClass returns, if any.
		List<MapPanel> mp = RTS.getBrowserFrame().getMapPanelsForTab(_tab);
		if( mp == null ) return glyphs;
		for( int i=0; i<mp.size(); ++i )
		{
			glyph = (IconGlyph)mp.get(i).findGlyphOfClass(IconGlyph.class.getName());
			if( glyph != null )
			{
				glyphs.add(glyph);				
			}		
		}
		return glyphs;
	}
	
	protected void paintMap()
	{
		// Without an icon location set there is nothing to draw.
		if( _iconLocationSet == null ) return;
		List<MapPanel> mp = RTS.getBrowserFrame().getMapPanelsForTab(_tab);
		for( MapPanel mappanel : mp)
		{
			IconGlyph findGlyphOfClass = (IconGlyph)mappanel.findGlyphOfClass(IconGlyph.class.getName());
			if (findGlyphOfClass != null)
			{
				// The glyph's icons are refreshed before the panel repaints; panels with no
				// IconGlyph are skipped.
				findGlyphOfClass.updatePlotIconsActions(false);
				mappanel.paintMap();
			}
		}
	}

	
	// only repaint the map panels that are in the same window as the tab.
	protected void paintMap(RtsTab tab)
	{
		if( _iconLocationSet == null ) return;
		// A tab that is not an AWT Container has no window to compare against, so nothing
		// repaints.
		if( !(tab instanceof Container) ) return;
		List<MapPanel> mp = RTS.getBrowserFrame().getMapPanelsForTab(tab);
		for( MapPanel mappanel : mp)
		{
			if( !related((Container)tab, mappanel)) continue;
			IconGlyph findGlyphOfClass = (IconGlyph)mappanel.findGlyphOfClass(IconGlyph.class.getName());
			if (findGlyphOfClass != null)
			{
				findGlyphOfClass.updatePlotIconsActions(false);
				mappanel.paintMap();
			}
		}
	}
	
	boolean related(Container tab, Container other)
	{
		// True when the other component lies inside the same top-level window as the tab.
		Window ancestor = SwingUtilities.getWindowAncestor(tab);
		return SwingUtilities.isDescendingFrom(other, ancestor);
	}

	
	
	protected void valuesComboSelected(ActionEvent e)
	{
		if (_valuesCombo.getSelectedItem() instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem cb = (JCheckBoxMenuItem) _valuesCombo.getSelectedItem();
			String val = cb.getText();
			setValueSelected(val);
			// When this panel sits directly in an RtsTab, only the maps in that tab's window
			// repaint; otherwise every map for this panel's tab does.
			if( getParent() instanceof RtsTab)
			{
				paintMap((RtsTab)getParent());
			}
			else paintMap();
		}
	}

	/**
	 * Copies the location set and type combo into the given panel and gives it this panel's own
	 * layer model object, so both combos show the same layer items.
	 */
	public RtsIconComboboxPanel clone(RtsIconComboboxPanel clone)
	{
		clone.setIconLocationSet(_iconLocationSet);
		cloneTypeComboModel(clone);
		clone._layersCombo.setModel(_layersCombo.getModel()); 
		return clone;
	}

	public void setIconLocationSet(IconLocationSet ils)
	{
		super.setIconLocationSet(ils);
	}

	protected void setValueSelected(String value)
	{
		super.setValueSelected(value);
		// After the base updates the flags, the whole values flag array is passed to the tab.
		_tab.setValueSet(_valuesSet);
	}

	/********************************
	SAVE AND LOAD
	********************************/
	public void saveState(Element parentElem)
	{
		// Writes IconComboBoxes with ActiveLayers/Layer and ActiveValues/value children, each
		// carrying name and selected attributes; loadState reads the same element and attribute
		// names.
		Element thisElem = new Element("IconComboBoxes");
		parentElem.addContent(thisElem);

		Element activeLayersElem = new Element("ActiveLayers");
		thisElem.addContent(activeLayersElem);
		RmaListModel model = (RmaListModel) _layersCombo.getModel();
		int cnt = model.getSize();
		for (int i = 0; i < model.size(); i++)
		{
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) model.get(i);
			Element elem = new Element("Layer");
			elem.setAttribute("name", mi.getText());
			activeLayersElem.addContent(elem);
			elem.setAttribute("selected", String.valueOf(isLayerActive(mi.getText())));
		}

		Element valuesElem = new Element("ActiveValues");
		thisElem.addContent(valuesElem);
		// _values and _valuesSet are read at the same index, so they must be of equal length.
		for (int i = 0; i < _values.length; i++)
		{
			String value = _values[i];
			Element elem = new Element("value");
			valuesElem.addContent(elem);
			elem.setAttribute("name", String.valueOf(_values[i]));
			elem.setAttribute("selected", String.valueOf(_valuesSet[i]));
		}

	}
	public void loadState(final Element parentElem)
	{
		final Element thisElem = parentElem.getChild("IconComboBoxes");
		if( thisElem == null ) return;
		// Deferred to the event queue, so the restore runs after loadState has returned.
		EventQueue.invokeLater( new Runnable()
		{
			public void run()
			{
				//ALWAYS reset this combo box
				RtsIconComboboxPanel.this.setSelectedTypeCombo("Default");
				// All value flags are cleared first, so a value missing from the XML stays off.
				Arrays.fill(_valuesSet,false);

				Element valuesElem = thisElem.getChild("ActiveValues");
				if( valuesElem != null )
				{
					List<Element> kids = (List<Element>)valuesElem.getChildren();
					RmaListModel model = (RmaListModel) _valuesCombo.getModel();
					int cnt = model.getSize();
					for (int i = 0; i < kids.size(); i++)
					{
						Element kid = kids.get(i);
						String value = kid.getAttributeValue("name");
						// A missing selected attribute counts as true.
						boolean selected = XMLUtilities.getAttributeValueAsBoolean(kid, "selected", true);

						for (int j = 0; j < model.size(); j++)
						{
							// Names match ignoring case. setValueSelected is called only when the
							// current flag differs from the stored one; after the reset, a stored
							// selected=true is applied and selected=false is skipped.
							if (!value.equalsIgnoreCase(_values[j])) continue;
							if (_valuesSet[j] != selected) setValueSelected(value);
							break;
						}
					}
				}
				Element activeLayersElem = thisElem.getChild("ActiveLayers");
				if( activeLayersElem != null )
				{
					List<Element> kids = (List<Element>)activeLayersElem.getChildren();
					RmaListModel model = (RmaListModel) _layersCombo.getModel();
					int cnt = model.getSize();
					for (int i = 0; i < kids.size(); i++)
					{
						Element kid = kids.get(i);
						String value = kid.getAttributeValue("name");
						boolean selected = XMLUtilities.getAttributeValueAsBoolean(kid, "selected", true);
						// Each stored layer name goes straight to layerSelected with its flag.
						layerSelected(value, selected);
					}
				}
			}
		});
	}
}
