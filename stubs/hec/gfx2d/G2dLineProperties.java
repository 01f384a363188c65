/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dLineProperties extends javax.swing.filechooser.FileFilter {
    public static java.lang.Object DOT_STYLE_PATTERN;
    public java.lang.Object _drawPoints;
    public java.lang.Object _drawLine;
    public java.lang.Object _autoSkipPoints;
    public java.lang.Object _pointFillColor;
    public java.lang.Object _pointLineColor;
    public java.lang.Object _symbolSize;
    public java.lang.Object _lineColor;
    public java.lang.Object _symbolType;
    public static java.lang.Object DASH_STYLE_PATTERN;
    public int _lineWidth;
    public java.lang.Object _lineStylePattern;
    public G2dLineProperties() {}
    public G2dLineProperties(hec.gfx2d.G2dLineProperties a0) {}
    public void setDrawLine(boolean a0) {}
    public void setDrawPoints(boolean a0) {}
    public void setSymbolType(int a0) {}
    public void setSymbolFillColor(java.awt.Color a0) {}
    public void setSymbolLineColor(java.awt.Color a0) {}
    public java.lang.Object getPointFillColor() { return null; }
    public java.lang.Object getPointLineColor() { return null; }
    public void setLineColor(java.awt.Color a0) {}
    public void setLineStepStyle(int a0) {}
    public void setPeriodStepStyle(int a0) {}
    public void setLinePattern(java.lang.Object a0) {}
    public java.lang.String getDescription() { return null; }
    public boolean accept(java.io.File a0) { return false; }
}
