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
    public G2dLineProperties(hec.gfx2d.G2dLineProperties a0) {
        _drawPoints = a0._drawPoints;
        _drawLine = a0._drawLine;
        _autoSkipPoints = a0._autoSkipPoints;
        _pointFillColor = a0._pointFillColor;
        _pointLineColor = a0._pointLineColor;
        _symbolSize = a0._symbolSize;
        _lineColor = a0._lineColor;
        _symbolType = a0._symbolType;
        _lineWidth = a0._lineWidth;
        _lineStylePattern = a0._lineStylePattern;
    }
    public void setDrawLine(boolean a0) { _drawLine = a0; }
    public void setDrawPoints(boolean a0) { _drawPoints = a0; }
    public void setSymbolType(int a0) { _symbolType = a0; }
    public void setSymbolFillColor(java.awt.Color a0) { _pointFillColor = a0; }
    public void setSymbolLineColor(java.awt.Color a0) { _pointLineColor = a0; }
    public java.lang.Object getPointFillColor() { return _pointFillColor; }
    public java.lang.Object getPointLineColor() { return _pointLineColor; }
    public void setLineColor(java.awt.Color a0) { _lineColor = a0; }
    public void setLineStepStyle(int a0) {}
    public void setPeriodStepStyle(int a0) {}
    public void setLinePattern(java.lang.Object a0) { _lineStylePattern = a0; }
    public java.lang.String getDescription() { return null; }
    public boolean accept(java.io.File a0) { return false; }
}
