package hec2.fia.model.lifesim;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * Simulations properties assembled together.
 * 
 */
public class AdditionalParameters implements Cloneable, AsciiSerializable {

    /**
     * 2/10000 is 0.0002.
     */
    double mSafeZoneFatalityRate = 2d / 10000d;
    /**
     * The field name is spelled "Comprimised" while its accessors say "Compromised"; reflective
     * access by name must use the field's spelling.
     */
    double mComprimisedZoneFatalityRate = .12d;
    double mChanceZoneFatalityRate = .91d;
    double mNonEvacuationDepth = 2d;
    /**
     * True by default, so uncertainty is on unless turned off.
     */
    boolean mComputeWithUncertainty = true;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setChanceZoneFatalityRate(double fatalityRate) {
        mChanceZoneFatalityRate = fatalityRate;
    }

    public double getChanceZoneFatalityRate() {
        return mChanceZoneFatalityRate;
    }

    public void setCompromisedZoneFatalityRate(double fatalityRate) {
        mComprimisedZoneFatalityRate = fatalityRate;
    }

    public double getCompromisedZoneFatalityRate() {
        return mComprimisedZoneFatalityRate;
    }

    public void setSafeZoneFatalityRate(double fatalityRate) {
        mSafeZoneFatalityRate = fatalityRate;
    }

    public double getSafeZoneFatalityRate() {
        return mSafeZoneFatalityRate;
    }

    public void setNonEvacuationDepth(double depth) {
        mNonEvacuationDepth = depth;
    }

    public double getNonEvacuationDepth() {
        return mNonEvacuationDepth;
    }

    public boolean isComputeWithUncertainty() {
        return mComputeWithUncertainty;
    }

    public void setComputeWithUncertainty(boolean computeWithUncertainty) {
        mComputeWithUncertainty = computeWithUncertainty;
    }

    /** returns the Object indexed by the field's name
    * @param fld the index field
    * @return the Object indexed by the field's name
    */
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** sets the Object indexed by the field's name
    * @param fld the index field
    * @param fobj the new Object
    * @return the status if the Object could be set or not
    */
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }
}
