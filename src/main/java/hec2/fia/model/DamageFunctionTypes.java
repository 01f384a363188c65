package hec2.fia.model;

public class DamageFunctionTypes {
    /** Structure Depth Damage function. */
    final static public int STRUCTURE = 0;
    /** Content Depth Damage function. */
    final static public int CONTENT = 1;
    /** Other Depth Damage function. */
    final static public int OTHER = 2;
    /** Total Depth Damage function. */
    final static public int TOTAL = 3;
    /** Depth-Number of Cars Damage Curve.*/
    final static public int CAR = 4;

    
    /**
     * True only for the five constants STRUCTURE to CAR, that is 0 to 4.
     */
    public static boolean validate(int dft) {
        if (dft != DamageFunctionTypes.STRUCTURE && 
            dft != DamageFunctionTypes.CONTENT &&
            dft != DamageFunctionTypes.OTHER &&
            dft != DamageFunctionTypes.TOTAL &&
            dft != DamageFunctionTypes.CAR)  {
            return false;
        }
        return true;
    }
}
