/*
 * Plain mutable holder for one named row of flood damage and damage-reduced figures, filled
 * through setters and read through getters with no checks or conversions. No method derives one
 * value from another. Totals and benefits hold only what a caller stores, so keeping them
 * consistent with the damage fields falls to the code that fills the record.
 */
package hec2.fia.simulation.computation.output;

public class FloodDamageReducedOutputRecord {

    /**
     * The fields are package-private, so code in this package can read or write them directly and
     * bypass the setters.
     */
    String name;
    double regulatedDamage;
    double regulatedWithoutLeveeDamage;
    double unregulatedDamage;
    double unregulatedWithoutLeveeDamage;
    double totalRegulatedDamage;
    double leveeGivenReservoirDamage;
    double reservoirGivenLevee;
    double leveeBenefits;
    double reserovirBenefits;
    double totalDamageReduced;

    /**
     * Every double starts at 0.0 and name at null until set, so an unset figure reads as zero
     * damage.
     */
    public FloodDamageReducedOutputRecord() {

    }
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public double getRegulatedDamage() {
        return regulatedDamage;
    }

    public void setRegulatedDamage(double regulatedDamage) {
        this.regulatedDamage = regulatedDamage;
    }

    public double getRegulatedWithoutLeveeDamage() {
        return regulatedWithoutLeveeDamage;
    }

    public void setRegulatedWithoutLeveeDamage(double regulatedWithoutLeveeDamage) {
        this.regulatedWithoutLeveeDamage = regulatedWithoutLeveeDamage;
    }

    public double getUnregulatedDamage() {
        return unregulatedDamage;
    }

    public void setUnregulatedDamage(double unregulatedDamage) {
        this.unregulatedDamage = unregulatedDamage;
    }

    public double getUnregulatedWithoutLeveeDamage() {
        return unregulatedWithoutLeveeDamage;
    }

    public void setUnregulatedWithoutLeveeDamage(double unregulatedWithoutLeveeDamage) {
        this.unregulatedWithoutLeveeDamage = unregulatedWithoutLeveeDamage;
    }

    public double getTotalRegulatedDamage() {
        return totalRegulatedDamage;
    }

    public void setTotalRegulatedDamage(double totalRegulatedDamage) {
        this.totalRegulatedDamage = totalRegulatedDamage;
    }

    public double getLeveeGivenReservoirDamage() {
        return leveeGivenReservoirDamage;
    }

    public void setLeveeGivenReservoirDamage(double leveeGivenReservoirDamage) {
        this.leveeGivenReservoirDamage = leveeGivenReservoirDamage;
    }

    public double getReservoirGivenLevee() {
        return reservoirGivenLevee;
    }

    public void setReservoirGivenLevee(double reservoirGivenLevee) {
        this.reservoirGivenLevee = reservoirGivenLevee;
    }

    public double getLeveeBenefits() {
        return leveeBenefits;
    }

    public void setLeveeBenefits(double leveeBenefits) {
        this.leveeBenefits = leveeBenefits;
    }

    /**
     * This getter and the matching setter keep the field's spelling reserovirBenefits, so callers
     * must use that exact name.
     */
    public double getReserovirBenefits() {
        return reserovirBenefits;
    }

    public void setReserovirBenefits(double reserovirBenefits) {
        this.reserovirBenefits = reserovirBenefits;
    }


    public double getTotalDamageReduced() {
        return totalDamageReduced;
    }

    public void setTotalDamageReduced(double totalDamageReduced) {
        this.totalDamageReduced = totalDamageReduced;
    }

}
