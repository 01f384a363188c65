/*
 * Layer-chart entry for the simulation glyph, labelled with the glyph's name. After the base class
 * handles a selection change, the glyph is shown or hidden to match the layer checkbox rather than
 * the passed flag.
 */
package hec2.wat.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class SimulationGlyphSelection extends AbstractManagerGlyphSelection
  {
  private String _toString = "Simulation";
  
  public SimulationGlyphSelection(JLayerSelectionParent layerChart, JFrame myframe, MapPanel panel, MapGlyph glyph)
    {
    super(layerChart, myframe, panel, glyph, "Simulation");
    }

  public void setSelected(boolean tf)
    {
    super.setSelected(tf);
    getGlyph().setShown(_layerShown.isSelected());
    }

  public String toString()
    {
    return getGlyph().getName();
    }

  }
