package hec2.fia.model.lifesim;

/**
 * A tabulated function of one variable.
 * 
 */
public interface Function {

    /**
     * Returns the dependent value for fParam.
     */
    public double getValue(double fParam);
    /**
     * Row 0 holds x values and row 1 holds y values.
     */
    double[][] getFunction();
}
