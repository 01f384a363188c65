package hec2.fia.agriculture.agricultureapi.ui;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dObject;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Plot data for one or more curves sharing one x array; the arrays passed in are stored and
 * returned as-is, not copied.
 */
public class CropFunctionPlotObject implements G2dObject {

  private final double[] mXValues;
  private final double[][] mYValues;
  private boolean mVisible = true;
  private final String mName;

  public CropFunctionPlotObject(final double[] xvalues, final double[] yvalues, String name) {
    mName = name;
    mXValues = xvalues;
    // Wraps the single y array as curve 0 so both constructors use the same two-dimensional
    // layout.
    mYValues = new double[1][0];
    mYValues[0] = yvalues;
  }

  public CropFunctionPlotObject(final double[] xvalues, final double[][] yvalues, String name) {
    mName = name;
    mXValues = xvalues;
    mYValues = yvalues;
  }

  public String getName() {
    return mName;
  }

  @Override
  public boolean isVisible() {
    return mVisible;
  }

  @Override
  public void setVisible(boolean visible) {
    this.mVisible = visible;
  }

  public double[] getXValues() {
    return mXValues;
  }

  public double[] getYValues(int curveNum) {
    return mYValues[curveNum];
  }

  @Override
  public String getXAxisName() {
    return "minutes";
  }
  String yaxisName = "";

  @Override
  public void setYAxisName(String name) {
    this.yaxisName = name;
  }

  @Override
  public String getYAxisName() {
    return yaxisName;
  }

  @Override
  public int getXAxisType() {
    return 1;
  }

  @Override
  public int getYAxisType() {
    return 0;
  }

  @Override
  public void load() {
  }

  @Override
  public void unload() {
  }

  @Override
  public WorldRect getBounds() {

    // Only the first curve determines the vertical extent
    double maxY = 0;
    for (double value : mYValues[0]) {
      maxY = Math.max(value, maxY);
    }
    return new WorldRect(mXValues[0], maxY, mXValues[mXValues.length - 1], 0);
  }

  @Override
  public int getUnitSystem() {
    return 1;
  }

  @Override
  public int getXParameterId() {
    return -1;
  }

  @Override
  public int getYParameterId() {
    return -1;
  }

  @Override
  public int getGmtOffset() {
    return 0;
  }

  static {
    // Registers the glyph class for this object type; it runs when the class is loaded, before any
    // plot is built.
    G2dGlyphFactory.addMapping(CropFunctionPlotObject.class.getName(), CropFunctionGlyph.class.getName());
  }

  @Override
  public void setDefaultMaxYValue(double value) {
  }

  @Override
  public void setDefaultMinYValue(double value) {
  }

  @Override
  public double getDefaultMinYValue() {
    return 0;
  }

  @Override
  public double getDefaultMaxYValue() {
    return 100;
  }

  @Override
  public boolean hasDefaultMaxYValue() {
    return false;
  }

  @Override
  public boolean hasDefaultMinYValue() {
    return false;
  }

  @Override
  public String getLineStyleName() {
    return "";
  }

  /**
   * The number of curves.
   *
   * @return the number of curves
   */
  @Override
  public int getCurveCount() {
    return mYValues.length;
  }

  @Override
  public boolean canSwapXYValues() {
    return false;
  }

  @Override
  public boolean swapXYValues() {
    return false;
  }

  @Override
  public void setSwapXYValues(boolean b) {
  }

  @Override
  public Lookup getLookup() {
    return Lookups.singleton(this);
  }
}
