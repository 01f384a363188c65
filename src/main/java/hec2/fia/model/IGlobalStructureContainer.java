/*
 * Contract for a container of structure ids that can be checked and removed, with one boolean
 * query per structure attribute, a value query taking an integer type, and a buildList step.
 */
package hec2.fia.model;

public interface IGlobalStructureContainer {

    boolean getElevationTypeMatch();

    boolean getGroundElevationMatch();

    boolean getFoundationHeightMatch();

    boolean getFirstFloorElevationMatch();

    boolean getNorthingMatch();

    boolean getEastingMatch();

    boolean getYearInServiceMatch();

    boolean getValueMatch(int type);

    boolean containsId(long id);

    boolean removeId(long id);

    void buildList();
    
    boolean getOccupancyTypeIDMatch(); 

    boolean getStructureGroupMatch(); 

    boolean getDamageCategoryMatch();
}
