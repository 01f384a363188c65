/*
 * Draws each structure as an RmaSymbol using one shared symbol type, size, border colour and fill
 * colour, and stores those settings in an XML document. load and write use a root-level
 * DrawStructures flag plus a child element named by the property prefix, which holds the symbol
 * settings. drawStructure reads the settings through the getters and uses a red border and yellow
 * fill for a selected structure.
 */
package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructureDataList;

import java.awt.Color;
import java.awt.Graphics;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RmaSymbol;

public class StructureColorRenderer
  implements StructureRenderer
{
  public static final String STRUCTURE_SYMBOL_RENDERER = "Structure Symbol Renderer";

  private static final String SYMBOL_SIZE = "SymbolSize";
  private static final String SYMBOL_TYPE = "SymbolType";
  private static final String FILL_COLOR = "FillColor";
  private static final String BORDER_COLOR = "BorderColor";

  public static final Color DEFAULT_STRUCTURE_COLOR = Color.blue;
  private Color mBorderColor = DEFAULT_STRUCTURE_COLOR;
  private Color mFillColor = DEFAULT_STRUCTURE_COLOR;
  /**
   * Symbol code used by RmaSymbol; load and write convert it to and from a symbol name.
   */
  private int mSymbolType = 0;
  private int mSymbolSize = 6;
  /**
   * Names the XML element holding this renderer's settings; the constructor sets it to the runtime
   * class's simple name, so each subclass gets its own element.
   */
  private String mPropertyPrefix = "";

  private IStructureDataList structureManager;
  private boolean mDrawStructures = true;

  public StructureColorRenderer()
  {
    setPropertyPrefix(getClass().getSimpleName());
  }

  public void setPropertyPrefix(String propertyPrefix)
  {
    mPropertyPrefix = propertyPrefix;
  }

  public String getPropertyPrefix()
  {
    return mPropertyPrefix;
  }

  public void setSymbolType(int symbolType)
  {
    mSymbolType = symbolType;
  }

  public int getSymbolType()
  {
    return mSymbolType;
  }

  public void setDrawStructures(boolean draw)
  {
    mDrawStructures = draw;
  }

  public boolean getDrawStructures()
  {
    return mDrawStructures;
  }

  public void setSymbolFillColor(Color fillColor)
  {
    mFillColor = fillColor;
  }

  public Color getSymbolFillColor()
  {
    return mFillColor;
  }

  /**
   * Ignores the index and returns the single fill colour for every structure.
   */
  public Color getIndexedSymbolFillColor(int structureIndex)
  {
    return mFillColor;
  }

  public void setSymbolBorderColor(Color borderColor)
  {
    mBorderColor = borderColor;
  }

  public Color getSymbolBorderColor()
  {
    return mBorderColor;
  }

  public int getSymbolSize()
  {
    return mSymbolSize;
  }

  public void setSymbolSize(int symbolSize)
  {
    mSymbolSize = symbolSize;
  }

  public String toString()
  {
    return STRUCTURE_SYMBOL_RENDERER;
  }

  /**
   * A missing DrawStructures element leaves the flag unchanged, and a missing prefix element
   * leaves all symbol settings unchanged. Missing colour children get DEFAULT_STRUCTURE_COLOR as
   * the default, and a missing size gets 5.
   */
  public void load(Document document)
  {
    Element rootElement = document.getRootElement();
    if (rootElement == null) return;

    Element element = rootElement.getChild("DrawStructures");
    if (element != null)
    {
      String value = element.getText();
      // Boolean.valueOf gives true only for "true" ignoring case; any other text sets false.
      mDrawStructures= Boolean.valueOf(value);
    }

    element = rootElement.getChild(getPropertyPrefix());
    if (element == null) return;

    mBorderColor = XMLUtilities.getChildElementAsColor(element, BORDER_COLOR, DEFAULT_STRUCTURE_COLOR);
    mFillColor = XMLUtilities.getChildElementAsColor(element, FILL_COLOR, DEFAULT_STRUCTURE_COLOR);

    String symbolName = element.getChildText(SYMBOL_TYPE);
    if (symbolName != null)
    {
      mSymbolType = RmaSymbol.getSymbolType(symbolName);
    }
    mSymbolSize = XMLUtilities.getChildElementAsInt(element, SYMBOL_SIZE, 5);
  }

  /**
   * Writes the flag under the root and the border, fill, type and size under the prefix element,
   * matching what load reads.
   */
  public void write(Document document)
  {
    Element rootElement = document.getRootElement();
    if (rootElement == null) return;

    Element element = XMLUtilities.getOrCreateChild(rootElement, "DrawStructures");
    element.setText(Boolean.toString(mDrawStructures));

    element = XMLUtilities.getOrCreateChild(rootElement, getPropertyPrefix());
    if (element == null) return;

    XMLUtilities.setChildElementAsColor(element, BORDER_COLOR, mBorderColor);
    XMLUtilities.setChildElementAsColor(element, FILL_COLOR, mFillColor);

    // Stored as a name so that load can map it back with RmaSymbol.getSymbolType.
    String symbolName = RmaSymbol.getSymbolName(mSymbolType);
    Element child = XMLUtilities.getOrCreateChild(element, SYMBOL_TYPE);
    child.setText(symbolName);

    XMLUtilities.setChildElementAsInt(element, SYMBOL_SIZE, mSymbolSize);
  }

  public void drawStructure(Graphics g, int structureIndex, int pointx, int pointy, boolean selected)
  {
    int symbolType = getSymbolType();
    Color borderColor = getSymbolBorderColor();
    Color fillColor = getIndexedSymbolFillColor(structureIndex);
    // The int size is widened to float for RmaSymbol.draw.
    float symbolSize = getSymbolSize();

    RmaSymbol.draw(g,
                   pointx,
                   pointy,
                   symbolType,
                   selected ? Color.red : borderColor,
                   selected ? Color.yellow : fillColor,
                   symbolSize);
  }

  /**
   * Kept only for getStructureManager; the two view methods below do nothing.
   */
  public void setStructureManager(IStructureDataList dl)
  {
    structureManager = dl;
  }

  public IStructureDataList getStructureManager()
  {
    return structureManager;
  }

  public void closeStructureManagerView()
  {
  }

  public void createStructureManagerView(IStructureDataList dl)
  {
  }
}
