package hec2.fia.simulation.computation.output;

// TODO gap: written from its callers; give it its real behaviour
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
    public SimulationOutputRecord() {}
    public java.lang.String getImpactAreaName() { return null; }
    public int getContentDamage() { return 0; }
    public int getOtherDamage() { return 0; }
    public int getStructureDamage() { return 0; }
    public int getCarDamage() { return 0; }
    public double getLifeLossEvacuatingOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossEvacuatingOver65[a0.ordinal()]; }
    public double getLifeLossEvacuatingUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossEvacuatingUnder65[a0.ordinal()]; }
    public double getLifeLossNotMobilizedOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossNotMobilizedOver65[a0.ordinal()]; }
    public double getLifeLossNotMobilizedUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossNotMobilizedUnder65[a0.ordinal()]; }
    public int getPopulationOver65(hec2.fia.model.TimeOfDay a0) { return (int) _populationOver65[a0.ordinal()]; }
    public int getPopulationUnder65(hec2.fia.model.TimeOfDay a0) { return (int) _populationUnder65[a0.ordinal()]; }
    public void setStructureId(long a0) {}
    public void setDepth(double a0) { this.depth = a0; }
    public void setEasting(double a0) { this.easting = a0; }
    public void setNorthing(double a0) { this.northing = a0; }
    public void setOccupancyTypeName(java.lang.Object a0) {}
    public void setDamageCategoryName(java.lang.Object a0) {}
    public void setImpactAreaName(java.lang.Object a0) {}
    public int getWarningOpportunityTime() { return warningOpportunityTime; }
    public double getPercentWarned(hec2.fia.model.TimeOfDay a0) { return 0d; }
    public double getPercentClear(hec2.fia.model.TimeOfDay a0) { return 0d; }
    public double getPercentCaught(hec2.fia.model.TimeOfDay a0) { return 0d; }
    public double getPercentNotMobilized(hec2.fia.model.TimeOfDay a0) { return 0d; }
    public double getLifeLossPopulationOver65(hec2.fia.model.TimeOfDay a0) { return _lifeLossPopulationOver65[a0.ordinal()]; }
    public double getLifeLossPopulationUnder65(hec2.fia.model.TimeOfDay a0) { return _lifeLossPopulationUnder65[a0.ordinal()]; }
    public void setDepthType(java.lang.Object a0) {}
    public void setZoneTypeO65(hec2.fia.model.lifesim.ZoneType a0) { this.zoneTypeO65 = a0; }
    public void setZoneTypeU65(hec2.fia.model.lifesim.ZoneType a0) { this.zoneTypeU65 = a0; }
    public void setWasRebuilt(boolean a0) { this.wasRebuilt = a0; }
    public void setStructureName(java.lang.String a0) { this.structureName = a0; }
    public void setWatersurfaceElevation(double a0) {}
    public void setDepthVelocity(float a0) {}
    public void setDuration(double a0) { this.duration = a0; }
    public void setTimeRequiredForReconstruction(double a0) {}
    public void setGroundElevation(double a0) {}
    public void setCurrentCarDamage(float a0) {}
    public void setCurrentStructureDamage(double a0) { this.currentStructureDamage = a0; }
    public void setCurrentContentDamage(double a0) { this.currentContentDamage = a0; }
    public void setCurrentDepth(double a0) { this.currentDepth = a0; }
    public double getDepth() { return depth; }
    public void setArrivalTimeNonEvacuationHeight(double a0) { this.arrivalTimeNonEvacuationHeight = a0; }
    public void setArrivalTimeAtGroundElevation(double a0) {}
    public void setNumberOfFloors(int a0) { this.numberOfFloors = a0; }
    public void setNumberOfTimesWet(int a0) {}
    public void setRecessionTime(java.lang.String a0) {}
    public void setRemainingStructureValue(double a0) { this.remainingStructureValue = a0; }
    public void setStructureValue(double a0) { this.structureValue = a0; }
    public void setEventReceeded(boolean a0) {}
    public void setCanRebuild(boolean a0) {}
    public double getDuration() { return duration; }
    public double getCurrentDepth() { return currentDepth; }
    public double getCurrentCarDamage() { return 0d; }
    public void setCarDamage(double a0) {}
    public void setContentDamage(double a0) {}
    public void setOtherDamage(double a0) {}
    public void setStructureDamage(double a0) {}
    public void setPopulationOver65(hec2.fia.model.TimeOfDay a0, double a1) { _populationOver65[a0.ordinal()] = a1; }
    public void setPopulationUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _populationUnder65[a0.ordinal()] = a1; }
    public java.lang.String getStructureName() { return structureName; }
    public java.lang.Object getRecessionTime() { return null; }
    public java.lang.Object getEventReceeded() { return null; }
    public java.lang.Object getNumberTimesWet() { return null; }
    public double getRemainingStructureValue() { return remainingStructureValue; }
    public double getStructureValue() { return structureValue; }
    public java.lang.Object getCanRebuild() { return null; }
    public java.lang.Object getTimeRequiredForReconstruction() { return null; }
    public boolean getWasRebuilt() { return wasRebuilt; }
    public double getEasting() { return easting; }
    public double getNorthing() { return northing; }
    public java.lang.Object getWatersurfaceElevation() { return null; }
    public java.lang.Object getGroundElevation() { return null; }
    public double getArrivalTimeNonEvacuationHeight() { return arrivalTimeNonEvacuationHeight; }
    public java.lang.Object getArrivalTimeAtGroundElevation() { return null; }
    public java.lang.String getDamageCategoryName() { return null; }
    public java.lang.String getOccupancyTypeName() { return null; }
    public hec2.fia.model.lifesim.DepthType getDepthType() { return null; }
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
    public void setPercentWarned(hec2.fia.model.TimeOfDay a0, double a1) {}
    public void setPercentClear(hec2.fia.model.TimeOfDay a0, double a1) {}
    public void setPercentCaught(hec2.fia.model.TimeOfDay a0, double a1) {}
    public void setPercentNotMobilized(hec2.fia.model.TimeOfDay a0, double a1) {}
    public void setLifeLossPopulationOver65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossPopulationOver65[a0.ordinal()] = a1; }
    public void setLifeLossPopulationUnder65(hec2.fia.model.TimeOfDay a0, double a1) { _lifeLossPopulationUnder65[a0.ordinal()] = a1; }
}
