package hec2.fia.simulation.computation.output;

/**
 * The results of one structure in a simulation: its identity and location, the hydraulics at it,
 * its damages (summed over the iterations written), reconstruction state, populations and life
 * loss per time of day.
 */
public class SimulationOutputRecord {
    private final double[] _lifeLossEvacuatingOver65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _lifeLossEvacuatingUnder65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _lifeLossNotMobilizedOver65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _lifeLossNotMobilizedUnder65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _populationOver65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _populationUnder65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _lifeLossPopulationOver65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _lifeLossPopulationUnder65 = new double[hec2.fia.model.TimeOfDay.values().length];
    private double currentStructureDamage;
    private double currentContentDamage;
    private int warningOpportunityTime;
    private double depth;
    private double duration;
    private double currentDepth;
    private java.lang.String structureName;
    private double remainingStructureValue;
    private double structureValue;
    private boolean wasRebuilt;
    private double easting;
    private double northing;
    private double arrivalTimeNonEvacuationHeight;
    private hec2.fia.model.lifesim.ZoneType zoneTypeO65;
    private hec2.fia.model.lifesim.ZoneType zoneTypeU65;
    private int numberOfFloors;
    private int structureCount;
    private final double[] _percentWarned = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _percentClear = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _percentCaught = new double[hec2.fia.model.TimeOfDay.values().length];
    private final double[] _percentNotMobilized = new double[hec2.fia.model.TimeOfDay.values().length];
    private long structureId;
    private java.lang.String occupancyTypeName;
    private java.lang.String damageCategoryName;
    private java.lang.String impactAreaName;
    private double structureDamage;
    private double contentDamage;
    private double carDamage;
    private double otherDamage;
    private double currentCarDamage;
    private double watersurfaceElevation;
    private double depthVelocity;
    private double timeRequiredForReconstruction;
    private double groundElevation;
    private double arrivalTimeAtGroundElevation;
    private int numberOfTimesWet;
    private java.lang.String recessionTime;
    private boolean eventReceeded;
    private boolean canRebuild;
    private hec2.fia.model.lifesim.DepthType depthType;
    public SimulationOutputRecord() {}
    public java.lang.String getImpactAreaName() { return impactAreaName; }
    public double getContentDamage() { return contentDamage; }
    public double getOtherDamage() { return otherDamage; }
    public double getStructureDamage() { return structureDamage; }
    public double getCarDamage() { return carDamage; }
    public double getLifeLossEvacuatingOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossEvacuatingOver65[a0.ordinal()]; }
    public double getLifeLossEvacuatingUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossEvacuatingUnder65[a0.ordinal()]; }
    public double getLifeLossNotMobilizedOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossNotMobilizedOver65[a0.ordinal()]; }
    public double getLifeLossNotMobilizedUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossNotMobilizedUnder65[a0.ordinal()]; }
    public int getPopulationOver65(hec2.fia.model.TimeOfDay a0) { return (int) _populationOver65[a0.ordinal()]; }
    public int getPopulationUnder65(hec2.fia.model.TimeOfDay a0) { return (int) _populationUnder65[a0.ordinal()]; }
    public void setStructureId(long a0) { this.structureId = a0; }
    public void setDepth(double a0) { this.depth = a0; }
    public void setEasting(double a0) { this.easting = a0; }
    public void setNorthing(double a0) { this.northing = a0; }
    public void setOccupancyTypeName(java.lang.Object a0) { this.occupancyTypeName = a0 != null ? a0.toString() : null; }
    public void setDamageCategoryName(java.lang.Object a0) { this.damageCategoryName = a0 != null ? a0.toString() : null; }
    public void setImpactAreaName(java.lang.Object a0) { this.impactAreaName = a0 != null ? a0.toString() : null; }
    public int getWarningOpportunityTime() { return warningOpportunityTime; }
    public double getPercentWarned(hec2.fia.model.TimeOfDay a0) { return _percentWarned[a0.ordinal()]; }
    public double getPercentClear(hec2.fia.model.TimeOfDay a0) { return _percentClear[a0.ordinal()]; }
    public double getPercentCaught(hec2.fia.model.TimeOfDay a0) { return _percentCaught[a0.ordinal()]; }
    public double getPercentNotMobilized(hec2.fia.model.TimeOfDay a0) { return _percentNotMobilized[a0.ordinal()]; }
    public double getLifeLossPopulationOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossPopulationOver65[a0.ordinal()]; }
    public double getLifeLossPopulationUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossPopulationUnder65[a0.ordinal()]; }
    public void setDepthType(java.lang.Object a0) { this.depthType = (hec2.fia.model.lifesim.DepthType) a0; }
    public void setZoneTypeO65(hec2.fia.model.lifesim.ZoneType a0) { this.zoneTypeO65 = a0; }
    public void setZoneTypeU65(hec2.fia.model.lifesim.ZoneType a0) { this.zoneTypeU65 = a0; }
    public void setWasRebuilt(boolean a0) { this.wasRebuilt = a0; }
    public void setStructureName(java.lang.String a0) { this.structureName = a0; }
    public void setWatersurfaceElevation(double a0) { this.watersurfaceElevation = a0; }
    public void setDepthVelocity(float a0) { this.depthVelocity = a0; }
    public void setDuration(double a0) { this.duration = a0; }
    public void setTimeRequiredForReconstruction(double a0) { this.timeRequiredForReconstruction = a0; }
    public void setGroundElevation(double a0) { this.groundElevation = a0; }
    public void setCurrentCarDamage(float a0) { this.currentCarDamage = a0; }
    public void setCurrentStructureDamage(double a0) { this.currentStructureDamage = a0; }
    public void setCurrentContentDamage(double a0) { this.currentContentDamage = a0; }
    public void setCurrentDepth(double a0) { this.currentDepth = a0; }
    public double getDepth() { return depth; }
    public void setArrivalTimeNonEvacuationHeight(double a0) { this.arrivalTimeNonEvacuationHeight = a0; }
    public void setArrivalTimeAtGroundElevation(double a0) { this.arrivalTimeAtGroundElevation = a0; }
    public void setNumberOfFloors(int a0) { this.numberOfFloors = a0; }
    public void setNumberOfTimesWet(int a0) { this.numberOfTimesWet = a0; }
    public void setRecessionTime(java.lang.String a0) { this.recessionTime = a0; }
    public void setRemainingStructureValue(double a0) { this.remainingStructureValue = a0; }
    public void setStructureValue(double a0) { this.structureValue = a0; }
    public void setEventReceeded(boolean a0) { this.eventReceeded = a0; }
    public void setCanRebuild(boolean a0) { this.canRebuild = a0; }
    public double getDuration() { return duration; }
    public double getCurrentDepth() { return currentDepth; }
    public double getCurrentCarDamage() { return currentCarDamage; }
    public void setCarDamage(double a0) { this.carDamage = a0; }
    public void setContentDamage(double a0) { this.contentDamage = a0; }
    public void setOtherDamage(double a0) { this.otherDamage = a0; }
    public void setStructureDamage(double a0) { this.structureDamage = a0; }
    public void setPopulationOver65(hec2.fia.model.TimeOfDay a0, double a1) { _populationOver65[a0.ordinal()] = a1; }
    public void setPopulationUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _populationUnder65[a0.ordinal()] = a1; }
    public java.lang.String getStructureName() { return structureName; }
    public java.lang.String getRecessionTime() { return recessionTime; }
    public boolean getEventReceeded() { return eventReceeded; }
    public int getNumberTimesWet() { return numberOfTimesWet; }
    public double getRemainingStructureValue() { return remainingStructureValue; }
    public double getStructureValue() { return structureValue; }
    public boolean getCanRebuild() { return canRebuild; }
    public double getTimeRequiredForReconstruction() { return timeRequiredForReconstruction; }
    public boolean getWasRebuilt() { return wasRebuilt; }
    public double getEasting() { return easting; }
    public double getNorthing() { return northing; }
    public double getWatersurfaceElevation() { return watersurfaceElevation; }
    public double getGroundElevation() { return groundElevation; }
    public double getArrivalTimeNonEvacuationHeight() { return arrivalTimeNonEvacuationHeight; }
    public double getArrivalTimeAtGroundElevation() { return arrivalTimeAtGroundElevation; }
    public java.lang.String getDamageCategoryName() { return damageCategoryName; }
    public java.lang.String getOccupancyTypeName() { return occupancyTypeName; }
    public hec2.fia.model.lifesim.DepthType getDepthType() { return depthType; }
    public hec2.fia.model.lifesim.ZoneType getZoneTypeO65() { return zoneTypeO65; }
    public hec2.fia.model.lifesim.ZoneType getZoneTypeU65() { return zoneTypeU65; }
    public int getNumberOfFloors() { return numberOfFloors; }
    public double getCurrentStructureDamage() { return currentStructureDamage; }
    public double getCurrentContentDamage() { return currentContentDamage; }
    public int getStructureCount() { return structureCount; }
    public void setStructureCount(int a0) { this.structureCount = a0; }
    public void setWarningOpportunityTime(int a0) { this.warningOpportunityTime = a0; }
    public void setLifeLossEvacuatingOver65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossEvacuatingOver65[a0.ordinal()] = a1; }
    public void setLifeLossEvacuatingUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossEvacuatingUnder65[a0.ordinal()] = a1; }
    public void setLifeLossNotMobilizedOver65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossNotMobilizedOver65[a0.ordinal()] = a1; }
    public void setLifeLossNotMobilizedUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossNotMobilizedUnder65[a0.ordinal()] = a1; }
    public void setPercentWarned(hec2.fia.model.TimeOfDay a0, double a1) { _percentWarned[a0.ordinal()] = a1; }
    public void setPercentClear(hec2.fia.model.TimeOfDay a0, double a1) { _percentClear[a0.ordinal()] = a1; }
    public void setPercentCaught(hec2.fia.model.TimeOfDay a0, double a1) { _percentCaught[a0.ordinal()] = a1; }
    public void setPercentNotMobilized(hec2.fia.model.TimeOfDay a0, double a1) { _percentNotMobilized[a0.ordinal()] = a1; }
    public void setLifeLossPopulationOver65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossPopulationOver65[a0.ordinal()] = a1; }
    public void setLifeLossPopulationUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossPopulationUnder65[a0.ordinal()] = a1; }
}
