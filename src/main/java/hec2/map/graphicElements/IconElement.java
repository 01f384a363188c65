/*
 * Draws a map point as an icon centered on its world location, optionally with a name label and a
 * black line to a downstream element. An icon can be set directly as an Icon, which draw prefers,
 * or loaded lazily from the icon name as an Image and cached. Each draw builds a transform between
 * the display coordinate reference system and the element's own, projects the point, then draws
 * the icon. When the point is off screen, only the downstream link is drawn. Hit testing uses a
 * square of side tol around the point.
 */
package hec2.map.graphicElements;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRSException;

import hec2.map.GraphicElement;
import hec2.plugin.map.PluginMapGlyph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import rma.swing.RmaImage;

public class IconElement extends PointElement
{
	static final long	serialVersionUID	= -5087443454615074196L;
	private String	_iconName = "";
	/**
	 * Transient, so it is not serialized; getIcon reloads it from _iconName on first use after
	 * deserialization.
	 */
	private transient Image	_icon = null;
	private GraphicElement _downstream = null;
	private String _type;
	private boolean _drawName;
	/**
	 * Set through setIcon(Icon). When non-null, draw paints it instead of loading an image.
	 */
	private Icon _theIcon;


	/**
	 * An image already cached in _icon is not cleared here, so a new name is only used by draw
	 * while no image has been loaded yet.
	 */
	public void setIconName(String name)
	{
		_iconName = name;
		super.setIconFilename(name);
	}


	/**
	 * Returns the icon name.
	 */
	public String getIconName() 
	{
		return _iconName;
	}


	/**
	 * Loads the image at most once per successful load, using parent as the loading component. A
	 * null result leaves _icon null, so the next call tries again.
	 */
	public Image getIcon(Component parent)
	{
		if (_icon == null)
		{
			_icon = RmaImage.loadURLImage(parent, _iconName);
		}
		return _icon;
	}
	
	public GraphicElement getDownstream()
	{
		return _downstream;
	}
	
	public void setIcon(Image icon)
	{
		_icon = icon;
		// The image also becomes the tree icon through an ImageIcon wrapper.
		super.setTreeIcon(new ImageIcon(_icon));
	}
	
	public void setIcon(Icon icon)
	{
		_theIcon = icon;
		super.setTreeIcon(icon);
	}
	
	@Override
	public void draw(Graphics g, MapPanel panel, boolean select, boolean active)
	{
		if ((g == null) || (panel == null))
			return;
		
		Image icon = null;
		if (_theIcon == null)
		{
			// Get icon if no icon has been set programmatically.
			icon = getIcon(panel);
			if (icon == null)
			{
				Logger.getLogger(IconElement.class.getName()).info("draw(" + getName() + "):failed to load icon " + _iconName);
				return;
			}
		}
		
		WorldPt pt = getPoint();
		// If the transform cannot be built, the error is logged and nothing is drawn, not even the
		// downstream link.
		TransformMapScale tscl = null;
		try
		{
			tscl = new TransformMapScale(panel.scale(), 
				DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(),
				getCoordinateReferenceSystem());
		}
		catch(CRSException ex)
		{
			Logger.getLogger(IconElement.class.getName()).log(Level.SEVERE, null, ex);
			return;
		}	
		
		LocalPt lpt = tscl.wp2lp(pt);
		// Image.getWidth and getHeight return -1 while the size is not yet known. In that case the
		// halves stay 0 and the image is anchored at the point by its top-left corner.
		int height = _theIcon != null ? _theIcon.getIconHeight() : icon.getHeight(null);
		int width = _theIcon != null ? _theIcon.getIconWidth() : icon.getWidth(null);
		int halfy = 0;
		int halfx = 0;

		// For a 16x16 icon projected to (50,40), the halves are 8, so the icon is drawn at
		// (42,32), centered on the point.
		if (height > 0) halfy = height / 2;
		if (width > 0) halfx = width / 2;

		// Off-screen points still draw their downstream link, so a line to a visible element keeps
		// showing. The icon and label are skipped.
		if(!panel.scale().contains(lpt))
		{
			// Even if not in display, draw downstream link.
			drawDownStreamLink(panel, tscl, g);
			return;
		}

		// A 6x6 rounded box is drawn only when there is neither a programmatic icon nor an image.
		if ((_theIcon == null) && !(icon instanceof Image))
		{
			// A rectangle will be drawn.
			halfx = 3;
			halfy = 3;
			width = 6;
			height = 6;
			if ((_theIcon == null) && (icon == null))
				Logger.getLogger(IconElement.class.getName()).info("IconElement.draw:" + getName() + " no Image.");
			g.drawRoundRect(lpt.x - halfx, lpt.y - halfy, width, height, 3, 2);
		}
		else
		{
			// An image will be drawn.
			if (_theIcon != null)
				_theIcon.paintIcon(panel, g, lpt.x - halfx, lpt.y - halfy);
			else
				g.drawImage(icon, lpt.x - halfx, lpt.y - halfy, null, null);
			drawDownStreamLink(panel, tscl, g);
			if(shouldDrawName())
			{
				// The label is queued with the viewport instead of being drawn here, anchored at
				// the projected point.
				MapLabelItem label = new MapLabelItem(_name, lpt.x, lpt.y, 6, 6, 1.0f, null, Color.black, null, g);
				panel.viewport().addMapLabelItem(label);
			}
		}
	}
	/**
	 * Only a downstream PointElement is linked. The plugin glyph maps it to its parent element,
	 * and a null parent means no line is drawn. Otherwise the line runs from this point to the
	 * parent's point in black with width 1.0.
	 */
	private void drawDownStreamLink(MapPanel panel, TransformMapScale tscl, Graphics g )
	{
		// Even if not on display, draw a link to a downstream fixture if it is defined.
		if(_downstream != null)
		{
			PluginMapGlyph glyph = (PluginMapGlyph)panel.findGlyphOfClass(PluginMapGlyph.class.getName());
			
			if(_downstream instanceof PointElement)
			{
				PointElement pe = (PointElement)_downstream;
				pe = glyph.getParentElement(pe);
				if(pe != null)
				{
					WorldLine wl = new WorldLine();
					wl.pts.add(getPoint());
					wl.pts.add(pe.getPoint());
					glyph.drawLine(g, wl, tscl, 1.0d, Color.BLACK, null);
				}
			}
		}
	}

	@Override
	public String getElementType()
	{
		if(_type == null){
			_type = GEI18n.getI18n("GraphicElement.Icon").getText();
		}
		return _type;
	}
	/**
	 * Both deprecated accessors delegate to the element type methods.
	 */
	@Deprecated
	public String getType()
	{
		return getElementType();
	}
	@Deprecated
	public void setType(String type)
	{
		setElementType(type);
	}
	
	/**
	 * Stores into this class's own _type, which is separate from the private field of the same
	 * name in PointElement; getElementType here reads only this field.
	 */
	@Override
	public void setElementType(String type)
	{
		_type = type;
	}

	public void setDownstream(GraphicElement element)
	{
		_downstream = element;
	}

	public void setDrawName(boolean drawName)
	{
		this._drawName = drawName;
	}

	public boolean shouldDrawName()
	{
		return _drawName;
	}
	
	/**
	 * Tests against a square of side tol centered on the point. At (100,200) with tol 10, the
	 * square spans 95 to 105 east and 195 to 205 north. Null input returns false.
	 */
	@Override
	public boolean contains(WorldPt in, double tol)
	{
		if(in == null)
		{
			return false;
		}
		double width = tol;
		
		if(_icon != null)
		{
			width = _icon.getWidth(null);
		}
		
		WorldPt iconLocation = getPoint();
		WorldRect rc = new WorldRect(
			iconLocation.e - tol / 2.0, iconLocation.n - tol / 2.0, 
			iconLocation.e + tol / 2.0, iconLocation.n + tol / 2.0);

		return rc.contains(in);
	}
	
}
