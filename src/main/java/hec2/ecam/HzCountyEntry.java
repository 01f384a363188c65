/*
 * Data holder for one county row of a HAZUS boundary database: the embedded shape bytes, its FIPS
 * codes, county name, state and shape measurements. The full constructor sets every field; the
 * FIPS-only constructor derives the state and county parts from the combined code and leaves the
 * rest unset.
 */
package hec2.ecam;

public class HzCountyEntry implements HzEmbeddedShapeContainer {

    /**
     * Raw shape bytes that HazusShapeReader parses; the array is stored as given, not copied.
     */
    private byte[] _shape;
    private String _fips;
    private String _fips3;
    private String _countyName;
    private String _state;
    private String _stateFips;
    private int _numAggr;
    private double _shapeLen;
    private double _shapeArea;

    /**
     * Public constructor for the HzCountyEntry
     * 
     * @param shape
     * @param fips
     * @param fips3
     * @param countyName
     * @param state
     * @param stateFips
     * @param numAggr
     * @param shapeLen
     * @param shapeArea 
     */
    public HzCountyEntry(byte[] shape, String fips, String fips3, String countyName, String state, String stateFips, int numAggr, double shapeLen, double shapeArea) {
        this._shape = shape;
        this._fips = fips;
        this._fips3 = fips3;
        this._countyName = countyName;
        this._state = state;
        this._stateFips = stateFips;
        this._numAggr = numAggr;
        this._shapeLen = shapeLen;
        this._shapeArea = shapeArea;
    }

    /**
     * Splits the combined code: the first two characters become the state FIPS and the rest the
     * county part, e.g. "12345" gives "12" and "345". A null code throws NullPointerException and
     * one shorter than two characters throws StringIndexOutOfBoundsException; shape, names and
     * measurements stay null or zero.
     */
    public HzCountyEntry(String fips) {
        _fips = fips;
        _stateFips = _fips.substring(0, 2);
        _fips3 = _fips.substring(2);
    }

    @Override
    public byte[] getShape() {
        return _shape;
    }

    public void setShape(byte[] shape) {
        this._shape = shape;
    }

    public String getFips() {
        return _fips;
    }

    public void setFips(String fips) {
        this._fips = fips;
    }

    public String getFips3() {
        return _fips3;
    }

    public void setFips3(String fips3) {
        this._fips3 = fips3;
    }

    public String getCountyName() {
        return _countyName;
    }

    public void setCountyName(String countyName) {
        this._countyName = countyName;
    }

    public String getState() {
        return _state;
    }

    public void setState(String state) {
        this._state = state;
    }

    public String getStateFips() {
        return _stateFips;
    }

    public void setStateFips(String stateFips) {
        this._stateFips = stateFips;
    }

    public int getNumAggr() {
        return _numAggr;
    }

    public void setNumAggr(int numAggr) {
        this._numAggr = numAggr;
    }

    public double getShapeLen() {
        return _shapeLen;
    }

    public void setShapeLen(double shapeLen) {
        this._shapeLen = shapeLen;
    }

    public double getShapeArea() {
        return _shapeArea;
    }

    public void setShapeArea(double shapeArea) {
        this._shapeArea = shapeArea;
    }
}
