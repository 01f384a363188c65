/*
 * Holds the durations offered for sampling, each owning a band of upper exceedance probability,
 * together with a correlation matrix keyed by each duration's text, a primary duration and a
 * sampling method. The private DurationProbabilityMap keeps durations and upper probabilities in
 * parallel lists sorted by probability. Adding, removing and loading reset the last upper
 * probability to 1.0, so the bands run from 0 to 1. Adding or removing a duration also adds or
 * removes its correlation entry. loadData and saveData read and write all of this as one XML
 * element, and getDurationList chooses the durations that run for a sampled probability.
 */
package hec2.wat.plugin.hs.model;

import hec2.wat.plugin.hs.hs1.model.HsDuration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * This stores duration sampling data. 
 * 
 */
public class DurationSamplingData{
    /**
     * XML element and attribute names used by loadData and saveData; PRIMARYDURATION is public.
     */
    private static final String DURATIONSAMPLINGDATA = "DurationSamplingData";
    private static final String DURATION = "duration";
    private static final String PROB = "Probability";
    public static final String PRIMARYDURATION = "PrimaryDuration";
    private static final String CORRELATION = "Correlation";
    private static final String SAMPLINGMETHOD = "SamplingMethod";
    
    /**
     * SingleDuration picks one duration per sampled probability; AllDurations runs every duration,
     * with the primary first.
     */
    public enum SamplingMethod {
        SingleDuration,
        AllDurations
    }
    private SamplingMethod _samplingMethod = SamplingMethod.SingleDuration;
    private CorrelationData _correlationMatrix = new CorrelationData();  //This is the correlation matrix for all durations.
    private HsDuration _primaryDuration = null; 
    private final DurationProbabilityMap _durationProbabilityMap = new DurationProbabilityMap(); //Stores durations sorted by upper exceedance probabilities

    public DurationSamplingData(){        
    }
    
    /**
     * The default duration becomes the only entry, with upper probability 1.0, and also becomes
     * the primary.
     */
    public DurationSamplingData(HsDuration defaultDuration){  
        addDuration(defaultDuration);
        setPrimaryDuration(defaultDuration);
    }

    /**
     * Clone constructor
     * @param other
     * @throws CloneNotSupportedException 
     */
    public DurationSamplingData(DurationSamplingData other) throws CloneNotSupportedException {
        // Durations are cloned and put with the source's upper probabilities, where
        // getUpperProbability reports 1.0 for the last one. The primary duration below is the same
        // object as in the source, not one of these clones.
        for(HsDuration duration : other._durationProbabilityMap.getDurations()) {
            _durationProbabilityMap.put(duration.clone(), other._durationProbabilityMap.getUpperProbability(duration));
        }
        _correlationMatrix = other._correlationMatrix.clone();
        _samplingMethod = other._samplingMethod;
        _primaryDuration = other._primaryDuration;
    }
    
    public double getLowerExceedanceProb(HsDuration dur) {
        // A duration's band starts at the previous duration's upper probability; the first
        // duration and any duration not present give 0.0. For example, uppers 0.25, 0.5 and 1.0
        // give the second duration a lower bound of 0.25.
        int index = _durationProbabilityMap.getDurations().indexOf(dur);
        if (index <= 0) {
            return 0.0;
        } else if(index >= _durationProbabilityMap.getUpperProbabilities().size()) {
            return 1.0;
        } else {
            return _durationProbabilityMap.getUpperProbabilities().get(index - 1);
        }
    }

    public void setUpperExceedanceProb(HsDuration dur, double probability) {
        // Setting a probability re-sorts the lists, so the duration can move to another position.
        // An unknown duration is appended rather than rejected, and no correlation entry is added
        // for it.
        _durationProbabilityMap.put(dur, probability);
    }

    public double getUpperExceedanceProb(HsDuration dur) {
        // An unknown duration gives 0.0, and the last duration gives 1.0 whatever value is stored.
        return _durationProbabilityMap.getUpperProbability(dur);
    }

    public void addDuration(HsDuration duration) {
        // The correlation entry is added only when the map actually added the duration, so a
        // duplicate leaves the matrix unchanged; keys use toString, the same form loadData
        // normalizes keys to.
        if(_durationProbabilityMap.addDuration(duration)) {
            _correlationMatrix.addLocation(duration.toString(), 1.0);
        }
    }

    public void removeDuration(HsDuration duration){
        // After removal, the new last duration's upper probability becomes 1.0, so its band
        // absorbs the removed one's.
        _durationProbabilityMap.remove(duration);
        _correlationMatrix.removeLocation(duration.toString());
    }

    public HsDuration getDuration(double ep){
        // Returns the first duration whose upper probability is at least ep, scanning in ascending
        // order. For example, with uppers 0.25, 0.5 and 1.0, ep 0.3 gives the second duration and
        // ep 0.25 gives the first. An ep above every value falls through to the last duration, and
        // with no durations that lookup throws IndexOutOfBoundsException.
        for(int i=0; i<_durationProbabilityMap.getUpperProbabilities().size(); i++){
            double upperProbability = _durationProbabilityMap.getUpperProbabilities().get(i);
            if(upperProbability>=ep){
                return _durationProbabilityMap.getDurations().get(i);
            }
        }
        return _durationProbabilityMap.getDurations().get(_durationProbabilityMap.getDurations().size()-1);
    }

    public void loadData(Element data){
        // Only the durations are cleared; the correlation matrix and sampling method keep their
        // current values unless the element supplies new ones.
        _durationProbabilityMap.clear();
        Element durSamplingElem = data.getChild(DURATIONSAMPLINGDATA);
        
        if(durSamplingElem != null){
            for(Object elem : durSamplingElem.getChildren(DURATION)){
                HsDuration duration = new HsDuration();
                duration.load((Element) elem);
                
                // A duration child without a Probability attribute is loaded but dropped; a
                // malformed number throws NumberFormatException.
                String probString = ((Element) elem).getAttributeValue(PROB);
                
                if(probString!=null){
                    double prob = Double.parseDouble(probString);
                    // Each put sorts the lists, so the last entry is the largest probability
                    // loaded so far. A value within 0.00001 of 0.5 that falls below it is taken as
                    // 1.0.
                    if (!_durationProbabilityMap.upperProbabilities.isEmpty() && prob < _durationProbabilityMap.upperProbabilities.get(_durationProbabilityMap.upperProbabilities.size()-1) && Math.abs(prob-0.5)<0.00001) {
                        //Workaround for an issue where the upper probability of the last duration accidentally showed up as 0.5, 
                        //assign probability of 1.0 in this case.
                        prob = 1.0;
                    }
                    _durationProbabilityMap.put(duration, prob);
                }
            }
        }

        /**
         * Some files have an upper exceedance probability below 1.0 on the last duration.
         * This guards against that.
         */
        if (!_durationProbabilityMap.getDurations().isEmpty()) {
            // The highest-probability duration is forced to 1.0 so the bands reach 1 whatever the
            // file stored.
            _durationProbabilityMap.put(_durationProbabilityMap.getDurations().get(_durationProbabilityMap.getDurations().size() - 1), 1.0);
        }
        
        Element primaryDurationElement = null;
        if(durSamplingElem!=null){
            primaryDurationElement = durSamplingElem.getChild(PRIMARYDURATION);
        }
        
        // Without a PrimaryDuration element, the lowest-probability duration becomes primary, or
        // null when no duration was loaded.
        if(primaryDurationElement!=null){
            _primaryDuration = new HsDuration();
            _primaryDuration.load(primaryDurationElement);
        }else{
            //handle a missing primary duration by assigning the first available duration
            if(_durationProbabilityMap.getDurations().isEmpty()) {
                _primaryDuration = null;
            } else {
                _primaryDuration = _durationProbabilityMap.getDurations().get(0);            
            }
        }
        
        Element correlationElement = null;
        if(durSamplingElem!=null){
            correlationElement = durSamplingElem.getChild(CORRELATION);
        }
        if(correlationElement!=null){
            _correlationMatrix = new CorrelationData();
            _correlationMatrix.loadData(correlationElement);
            //Renaming the correlation to match the duration text allowing
            //the user to change the duration text at anytime.
            for(String key : _correlationMatrix.getKeys()){
                // Each key is parsed as a duration and renamed to that duration's text, so it
                // matches the keys addDuration and removeDuration use.
                _correlationMatrix.renameLocation(key, HsDuration.parseDuration(key).toString());
            }
        }
        
        String method = null;
        if(durSamplingElem!=null){
            method = durSamplingElem.getAttributeValue(SAMPLINGMETHOD);
        }
        
        if(method != null){
            // valueOf throws IllegalArgumentException for a name that is not a SamplingMethod
            // constant.
            _samplingMethod = SamplingMethod.valueOf(method);
        }
    }

    public void saveData(Element data){
        Element durSamplingElem = new Element(DURATIONSAMPLINGDATA);

        // Durations are written in ascending probability order with their stored upper
        // probability, and loadData reads them back in the same order.
        for(int i=0;i<_durationProbabilityMap.getDurations().size();i++){
            HsDuration duration = _durationProbabilityMap.getDurations().get(i);
            Element e = new Element(DURATION);
            duration.save(e);
            e.setAttribute(PROB, String.valueOf(_durationProbabilityMap.getUpperProbabilities().get(i)));
            
            durSamplingElem.addContent(e); // Add sub elements
        }
        
        Element primaryDurationElement = new Element(PRIMARYDURATION);
        //Older files may have a null primary duration.  This catches that instance
        if(_primaryDuration == null && !_durationProbabilityMap.getDurations().isEmpty()) {
            _primaryDuration = _durationProbabilityMap.getDurations().get(0);
        }
        if(_primaryDuration!=null){
            _primaryDuration.save(primaryDurationElement);
        }
          
        durSamplingElem.addContent(primaryDurationElement);
        
        Element correlationElement = new Element(CORRELATION);
        _correlationMatrix.saveData(correlationElement);
        durSamplingElem.addContent(correlationElement);
        
        durSamplingElem.setAttribute(SAMPLINGMETHOD, _samplingMethod.name());
        
        // The element is appended, so saving twice into the same parent leaves two
        // DurationSamplingData children, and loadData reads only the first.
        data.addContent(durSamplingElem);
    }
    
    public void setSamplingMethod(SamplingMethod method){
        _samplingMethod = method;
    }
    
    public SamplingMethod getSamplingMethod(){
        return _samplingMethod;
    }
    
    public HsDuration getPrimaryDuration(){
        // Under SingleDuration this reports null even when a primary is set.
        if(_primaryDuration != null && !SamplingMethod.SingleDuration.equals(_samplingMethod)) {
            return _primaryDuration;
        } else {
            return null;
        }
    }
    
    /**
     * Gets duration from list of durations that will be actually run at a specific probability.  The
     * primary duration, if present, will be first in the list.
     * @param probability
     * @return List<HsDuration> of durations to run at the specified probability
     */
    public List<HsDuration> getDurationList(double probability) {
        List<HsDuration> retval = new ArrayList<HsDuration>();
        // Single sampling returns exactly one duration, picked by probability. All-durations
        // sampling ignores the probability and returns every duration: the primary first if it is
        // in the list, then the rest in ascending probability order.
        if(getSamplingMethod().equals(SamplingMethod.SingleDuration)) {            
            //if single select the duration based on the probability
            retval.add(getDuration(probability));
        } else {
            if(_durationProbabilityMap.getDurations().contains(_primaryDuration)) {
                retval.add(_primaryDuration);
            }
            for(HsDuration dur : _durationProbabilityMap.getDurations()) {
                if(!dur.equals(_primaryDuration)) {
                    retval.add(dur);
                }
            }
        }
        return retval;
    }
    
    public void setPrimaryDuration(HsDuration primaryDuration){
        _primaryDuration = primaryDuration;
    }
    
    public CorrelationData getCorrelationData(){
        return _correlationMatrix;
    }

    public boolean hasDuration(HsDuration dur) {
        return _durationProbabilityMap.getDurations().contains(dur);
    }

    public Set<HsDuration> getAllDurations() {
        return new LinkedHashSet<HsDuration>(_durationProbabilityMap.getDurations());
    }
    
    public boolean dataOk(String[] error){
        // Correlation data is checked only under AllDurations, and the error array is passed to
        // the matrix's own check.
        if(this.getSamplingMethod().equals(SamplingMethod.AllDurations)){
            //If using all durations then need to make sure durations and correlation data match
            if(!_correlationMatrix.dataOK(error)){
                return false;
            }
        }
        return true;    
    }

    public void moveDurationUp(HsDuration duration) {
        // Moving up swaps the duration with the one before it while each position keeps its
        // probability. For example, 6h at 0.25 and 12h at 0.5 become 12h at 0.25 and 6h at 0.5.
        _durationProbabilityMap.swapDurationWithLowerProbability(duration);
    }

    public void moveDurationDown(HsDuration duration) {
        _durationProbabilityMap.swapDurationWithHigherProbability(duration);
    }
    /**
     * Needed to move durations up and down on duration list
     */
    private static class DurationProbabilityMap {
        /**
         * Parallel lists: index i of each describes the same duration, and every method here keeps
         * their lengths equal.
         */
        List<HsDuration> durations = new ArrayList<HsDuration>();  //durations sorted by ascending upper probabilities
        List<Double> upperProbabilities = new ArrayList<Double>(); //upper probabilities sorted in ascending order

        private void put(HsDuration duration, double upperProbability) {
            // An existing duration keeps its entry and only its probability changes; the sort
            // afterward places it by the new value.
            if(durations.contains(duration)) {
                upperProbabilities.set(durations.indexOf(duration), upperProbability);
            } else {
                durations.add(duration);
                upperProbabilities.add(upperProbability);
            }

            sortLists(durations, upperProbabilities);
        }

        private List<HsDuration> getDurations() {
            return durations;
        }

        private void remove(HsDuration duration) {
            // Unknown durations are ignored; the remaining last entry is reset to 1.0 so the bands
            // still end at 1.
            int index = durations.indexOf(duration);
            if(index >= 0 && index < durations.size()) {
                durations.remove(index);
                upperProbabilities.remove(index);
                if(!upperProbabilities.isEmpty()) {
                    upperProbabilities.set(upperProbabilities.size() - 1, 1.0);
                }
            }
        }

        private double getUpperProbability(HsDuration duration) {
            int index = durations.indexOf(duration);
            double retval;
            // The last entry reports 1.0 regardless of its stored value, and an unknown duration
            // reports 0.0.
            if(index < 0) {
                retval = 0.0;
            } else if(index >= upperProbabilities.size() - 1) {
                retval = 1.0;
            } else {
                retval = upperProbabilities.get(index);
            }
            return retval;
        }

        private boolean addDuration(HsDuration duration) {
            boolean retval = false;
            // The first duration covers the whole range, with upper probability 1.0.
            if(durations.isEmpty()) {
                //If this is the first duration make the last probability 1.0
                durations.add(duration);
                upperProbabilities.add(1.0);
                retval = true;
            } else {
                if(!durations.contains(duration)) {
                    //If this is not the first duration and the duration is not already present
                    //find the duration that is smaller than this one with the least change between them
                    HsDuration durationToSplit = getNextSmallestDuration(duration);
                    if(durationToSplit == null) {
                        //duration to split will be null if the incoming item is less than everything in the list
                        upperProbabilities.add(0, upperProbabilities.get(0) / 2.0);
                        durations.add(0, duration);
                    } else {
                        //If the duration to split existed, split its upper exceedance probability
                        //add the new duration to the list and add a new upper exceedance probability for the
                        //duration to split
                        int sharedProbabilitySpaceIndex = durations.indexOf(durationToSplit);
                        durations.add(sharedProbabilitySpaceIndex + 1, duration);
                        double upperProbability = upperProbabilities.get(sharedProbabilitySpaceIndex);
                        double lowerProbability;
                        if(sharedProbabilitySpaceIndex == 0) {
                            lowerProbability = 0.0;
                        } else {
                            lowerProbability = upperProbabilities.get(sharedProbabilitySpaceIndex - 1);
                        }

                        // The split keeps the list ascending because the inserted duration takes
                        // the old upper value, which is no greater than the next entry's.
                        upperProbabilities.set(sharedProbabilitySpaceIndex, lowerProbability + (upperProbability - lowerProbability) / 2.0);
                        upperProbabilities.add(sharedProbabilitySpaceIndex + 1, upperProbability);
                    }
                    // Setting the last value to 1.0 keeps the bands ending at 1 after any insert.
                    upperProbabilities.set(upperProbabilities.size() - 1, 1.0);
                    retval = true;
                }
            }

            return retval;
        }

        private List<Double> getUpperProbabilities() {
            return upperProbabilities;
        }

        private HsDuration getNextSmallestDuration(HsDuration duration) {
            // Finds the duration with the smallest positive gap in milliseconds, which is the
            // longest duration strictly shorter than the given one. Equal and longer lengths are
            // skipped, and null means none is shorter.
            long diff = Long.MAX_VALUE;
            HsDuration retval = null;
            for(HsDuration compareDuration : durations) {
                long currentDiff = duration.getMillis() - compareDuration.getMillis();
                if(currentDiff > 0 && currentDiff < diff) {
                    retval = compareDuration;
                    diff = currentDiff;
                }
            }

            return retval;
        }

        public void clear() {
            durations.clear();
            upperProbabilities.clear();
        }

        private void swapDurationWithLowerProbability(HsDuration duration) {
            // Swapping only the probabilities and then re-sorting moves the duration one place
            // toward the start, while each position keeps its value. The first entry and an
            // unknown duration are left alone. When neighbouring probabilities are equal, the
            // stable sort keeps the order, so nothing moves.
            int index = durations.indexOf(duration);
            if(index > 0 && index < durations.size()) {
                Double lowerProb = upperProbabilities.get(index - 1);
                Double higherProb = upperProbabilities.get(index);
                upperProbabilities.set(index, lowerProb);
                upperProbabilities.set(index - 1, higherProb);
                sortLists(durations, upperProbabilities);
            }
        }

        private void swapDurationWithHigherProbability(HsDuration duration) {
            int index = durations.indexOf(duration);
            // Mirror of the method above: the duration moves one place toward the end, and the
            // last entry or an unknown duration is left alone.
            if(index >= 0 && index < durations.size() - 1) {
                Double lowerProb = upperProbabilities.get(index);
                Double higherProb = upperProbabilities.get(index + 1);
                upperProbabilities.set(index + 1, lowerProb);
                upperProbabilities.set(index, higherProb);
                sortLists(durations, upperProbabilities);
            }
        }     
    }
    
    /**
     * Sorts both lists together by probability through temporary pairs. List.sort is stable, so
     * equal probabilities keep their current relative order. The lists must have equal lengths.
     */
    private static void sortLists(List<HsDuration> durations, List<Double> probabilities) {
        List<Pair> pairs = new ArrayList<Pair>();
        for(int i = 0; i < probabilities.size(); i++) {
            pairs.add(new Pair(durations.get(i), probabilities.get(i)));
        }

        pairs.sort(Comparator.comparing(pair -> pair.second));

        for(int i = 0; i < pairs.size(); i++) {
            Pair pair = pairs.get(i);
            durations.set(i, pair.first);
            probabilities.set(i, pair.second);
        }
    }
    
    private static class Pair {
        private final HsDuration first;
        private final Double second;

        private Pair(HsDuration first, Double second) {
            this.first = first;
            this.second = second;
        }
    }
}
