/*
 * Describes one crop: its name, first and last planting dates and harvest date as strings, costs
 * per month indexed by month, yield, unit and unit price, a late-planting loss, and a substitute
 * crop name. It also holds a duration table indexed by sowing index and month. getId is the number
 * the agriculture providers match against grid cell values, and AgricultureManager stores
 * instances as XML.
 */
package hec2.fia.agriculture.agricultureapi.model;

public interface Crop {
    public String getName();
    public String  getFirstPlantDate();
    public String  getLastPlantDate();
    public float   getMonthlyFirstPlantCost(int monthIdx);
    public float   getMonthlyLastPlantCost(int monthIdx);
    public float   getMonthlyFixedCost(int monthIdx);
    public String getSubstituteCrop();
    public String  getHarvestDate();
    public float   getHarvestCost();
    public float getYield();
    public String  getUnit();
    public float   getUnitPrice();
    public float getLossFromLatePlant();
    public float getMonthlyDuration(int sowIdx, int monthIdx);
    
    public void setName(String name);
    public void setFirstPlantDate(String date);
    public void setLastPlantDate(String date);
    public void setMonthlyFirstPlantCost(int monthIdx, float cost);
    public void setMonthlyLastPlantCost(int monthIdx, float cost);
    public void setMonthlyFixedCost(int monthIdx, float cost);
    public void setSubstituteCrop(String name);
    public void setHarvestDate(String date);
    public void setHarvestCost(float cost);
    public void setYield(float y);
    public void setUnit(String unit);
    public void setUnitPrice(float price);
    public void setLossFromLatePlant(float loss);
    public void setMonthlyDuration(int sowIdx, int monthIdx, float duration);
    public void setMonthlyDuration(int [] durationDays, float duration [][]);
    public int [] getDurationDays();
    
    /**
     * The providers treat 0 as no crop, so they never find a crop whose id is 0.
     */
    public long getId();
    public int getDryoutPeriod();
}
