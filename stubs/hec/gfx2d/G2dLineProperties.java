/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. How a curve is drawn: the setters keep line
 * and point drawing, symbol type, symbol fill and outline colours, line colour and pattern in
 * their fields (a viewport draws with them; getPointFillColor/getPointLineColor give the symbol
 * colours back); the copy constructor copies them. The step styles are not kept. The line
 * patterns are dash arrays (as a marker line draws them).
 */
package hec.gfx2d;

public class G2dLineProperties extends javax.swing.filechooser.FileFilter {
    public static java.lang.Object DOT_STYLE_PATTERN = new float[] {1, 3};
    public java.lang.Object _drawPoints;
    public java.lang.Object _drawLine;
    public java.lang.Object _autoSkipPoints;
    public java.lang.Object _pointFillColor;
    public java.lang.Object _pointLineColor;
    public java.lang.Object _symbolSize;
    public java.lang.Object _lineColor;
    public java.lang.Object _symbolType;
    public static java.lang.Object DASH_STYLE_PATTERN = new float[] {6, 4};
    public int _lineWidth;
    public java.lang.Object _lineStylePattern;
    public G2dLineProperties() {}
    public G2dLineProperties(hec.gfx2d.G2dLineProperties other) {
        _drawPoints = other._drawPoints;
        _drawLine = other._drawLine;
        _autoSkipPoints = other._autoSkipPoints;
        _pointFillColor = other._pointFillColor;
        _pointLineColor = other._pointLineColor;
        _symbolSize = other._symbolSize;
        _lineColor = other._lineColor;
        _symbolType = other._symbolType;
        _lineWidth = other._lineWidth;
        _lineStylePattern = other._lineStylePattern;
    }
    public void setDrawLine(boolean drawLine) { _drawLine = drawLine; }
    public void setDrawPoints(boolean drawPoints) { _drawPoints = drawPoints; }
    public void setSymbolType(int symbolType) { _symbolType = symbolType; }
    public void setSymbolFillColor(java.awt.Color symbolFillColor) { _pointFillColor = symbolFillColor; }
    public void setSymbolLineColor(java.awt.Color symbolLineColor) { _pointLineColor = symbolLineColor; }
    public java.lang.Object getPointFillColor() { return _pointFillColor; }
    public java.lang.Object getPointLineColor() { return _pointLineColor; }
    public void setLineColor(java.awt.Color lineColor) { _lineColor = lineColor; }
    public void setLineStepStyle(int a0) {}
    public void setPeriodStepStyle(int a0) {}
    public void setLinePattern(java.lang.Object linePattern) { _lineStylePattern = linePattern; }
    public java.lang.String getDescription() { return null; }
    public boolean accept(java.io.File a0) { return false; }
}
