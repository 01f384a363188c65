/*
 * Named impact area holding a JTS geometry, a feature id, a reference to an ImpactAreaSetManager
 * set by the two-argument constructor, and economic settings: a population adjustment and
 * agriculture and urban price indexes, each index with a date string. Every numeric setting starts
 * at negative infinity and every date at the empty string until its setter is called. The
 * WorldRegion accessors only log a SEVERE message with a new RuntimeException attached; setRegion
 * keeps nothing and getRegion returns a new empty WorldRegion.
 */
package hec2.fia.model;

import com.vividsolutions.jts.geom.Geometry;

import hec.lang.NamedType;
import hec.map.WorldRegion;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImpactArea2 extends NamedType {

    private static final long serialVersionUID = -7526915797728423115L;
    ImpactAreaSetManager parent;
    Geometry mGeometry;
    private String mShapeId;

    private double _populationAdjustment = Double.NEGATIVE_INFINITY;
    private double _agPriceIndex = Double.NEGATIVE_INFINITY;
    private String _agDate = "";
    private double _urbanPriceIndex = Double.NEGATIVE_INFINITY;
    private String _urbanDate = "";

    /**
     * Leaves the parent set and the geometry null.
     */
    public ImpactArea2() {
    }

    public ImpactArea2(ImpactAreaSetManager sys, Geometry reg) {
        parent = sys;
        mGeometry = reg;
    }

    public ImpactAreaSetManager getImpactAreaSet() {
        return parent;
    }

    public String getFeatureId() {
        return mShapeId;
    }

    public void setFeatureId(String id) {
        mShapeId = id;
    }

    public double getPopulationAdjustment() {
        return _populationAdjustment;
    }

    public void setPopulationAdjustment(double populationAdjustment) {
        _populationAdjustment = populationAdjustment;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    public void setGeometry(Geometry g) {
        mGeometry = g;
    }

    public void setRegion(WorldRegion region) {
        Logger.getLogger(ImpactArea2.class.getName()).log(
                Level.SEVERE, "ImpactArea2.setRegion() - Implement", new RuntimeException());
    }

    public WorldRegion getRegion() {
        Logger.getLogger(ImpactArea2.class.getName()).log(Level.SEVERE, "ImpactArea2.getRegion() - Implement", new RuntimeException());
       return new WorldRegion();
    }

    public void setAgPriceIndex(double value) {
        _agPriceIndex = value;
    }

    public double getAgPriceIndex() {
        return _agPriceIndex;
    }

    public void setUrbanPriceIndex(double value) {
        _urbanPriceIndex = value;
    }

    public double getUrbanPriceIndex() {
        return _urbanPriceIndex;
    }

    public void setAgDate(String date) {
        _agDate = date;
    }

    public String getAgDate() {
        return _agDate;
    }

    public void setUrbanDate(String date) {
        _urbanDate = date;
    }

    public String getUrbanDate() {
        return _urbanDate;
    }
    
    @Override
    public String toString(){
        // Shows the area by its name, for example in lists.
        return this.getName();
    }
}
