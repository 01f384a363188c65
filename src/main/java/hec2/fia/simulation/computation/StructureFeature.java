/*
 * Defines a structure record as a set of named values read through getValue. The constants are
 * dBASE column names: StructureFeatureDataProvider uses them to find each field in a record. The
 * same strings serve as lookup keys, though its implementation fills only FD_ID, FD_NAME and a
 * "Structure" entry.
 */
package hec2.fia.simulation.computation;

public interface StructureFeature {
    public final String FD_ID="FD_ID";
    public final String FD_NAME="FD_NAME";
    public final String ST_DMGFUN="ST_DMGFUN";
    public final String ST_DAMCAT="ST_DAMCAT";
    public final String ST_MODULE="ST_MODULE";
    public final String ID_CONSTRU="ID_CONSTRU";
    public final String ID_FOUNDTY="ID_FOUNDTY";
    public final String ST_YEAR="ST_YEAR";
    public final String ST_1F_FLAG="ST_1F_FLAG";
    public final String ST_1F_STG="ST_1F_STG";
    public final String FOUNDTNHT="FOUNDTNHT";
    public final String ST_STRVAL="ST_STRVAL";
    public final String ST_CONVAL="ST_CONVAL";
    public final String ST_OTHVAL="ST_OTHVAL";
    public final String VAL_CAR="VAL_CAR";
    public final String NUM_CARS="NUM_CARS";
    public final String NUM_STORY="NUM_STORY";
    public final String CARRY_CAP="CARRY_CAP";
    public final String POP_O65DAY="POP_O65DAY";
    public final String POP_O65NGT="POP_O65NGT";
    public final String POP_O655PM="POP_O655PM";
    public final String POP_U65DAY="POP_U65DAY";
    public final String POP_U65NGT="POP_U65NGT";
    public final String POP_U655PM="POP_U655PM";
    public final String ST_NORTH="ST_NORTH";
    public final String ST_EAST="ST_EAST";
    public final String ST_IMAGE="ST_IMAGE";

    /**
     * Returns the value stored under the given column name; in StructureFeatureImpl a null name or
     * an absent key both yield null.
     */
    Object getValue(String name);

}
