/*
 * Data holder for one tract row: embedded shape bytes, identifiers, location values and shape
 * measurements, with the shape exposed through the same interface as county entries.
 */
package hec2.ecam;

public class HzTractEntry implements HzEmbeddedShapeContainer {

    private byte[] _shape;
    private String _tract;
    private int _countyFips;
    private String _bldgSchemesId;
    private int _tract6;
    private double _tractArea;
    private int _numAggrBocks;
    private double cenLat;
    private double cenLongit;
    private double length;
    private double _shapeLen;
    private double _shapeArea;

    /**
     * public constructor for a HzTractEntry with default attributes.
     */
    public HzTractEntry(String tract6) {
        // Only the numeric tract is set; leading zeros are lost in the parse, e.g. "001200"
        // becomes 1200, and a null or non-numeric string throws NumberFormatException. Every other
        // field keeps its default of null or zero until its setter is called.
        _tract6 = Integer.parseInt(tract6);
    }

    /**
     * Null until setShape is called, since the constructor does not set it.
     */
    @Override
    public byte[] getShape() {
        return _shape;
    }

    public double getShapeLen() {
        return _shapeLen;
    }

    public void setShapeLen(double len) {
        this._shapeLen = len;
    }

    public double getShapeArea() {
        return _shapeArea;
    }

    public void setShapeArea(double area) {
        this._shapeArea = area;
    }

    public void setShape(byte[] _shape) {
        this._shape = _shape;
    }

    public String getTract() {
        return _tract;
    }

    public void setTract(String tract) {
        this._tract = tract;
    }

    public int getCountyFips() {
        return _countyFips;
    }

    public void setCountyFips(int countyFips) {
        this._countyFips = countyFips;
    }

    public String getBldgSchemesId() {
        return _bldgSchemesId;
    }

    public void setBldgSchemesId(String bldgSchemesId) {
        this._bldgSchemesId = bldgSchemesId;
    }

    public int getTract6() {
        return _tract6;
    }

    public void setTract6(int tract6) {
        this._tract6 = tract6;
    }

    public double getTractArea() {
        return _tractArea;
    }

    public void setTractArea(double tractArea) {
        this._tractArea = tractArea;
    }

    public int getNumAggrBocks() {
        return _numAggrBocks;
    }

    public void setNumAggrBocks(int numAggrBocks) {
        this._numAggrBocks = numAggrBocks;
    }

    public double getCenLat() {
        return cenLat;
    }

    public void setCenLat(double cenLat) {
        this.cenLat = cenLat;
    }

    public double getCenLongit() {
        return cenLongit;
    }

    public void setCenLongit(double cenLongit) {
        this.cenLongit = cenLongit;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }
}
