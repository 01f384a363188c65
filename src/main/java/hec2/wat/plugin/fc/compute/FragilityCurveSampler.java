/*
 * Holds one sampled fragility curve per failure mode, keyed by the curve-sampling key, together
 * with the probability used to draw it. updateFragilityCurveSample rebuilds the curves for every
 * structure's failure modes that appear in the given list. getCurve and getCurveProbability then
 * look them up with the same key.
 */
package hec2.wat.plugin.fc.compute;

import hec.model.PairedValues;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.fc.FragilityCurveErrorDistributionTypes;
import hec2.wat.plugin.fc.FragilityCurveFailureMode;
import hec2.wat.plugin.fc.FragilityCurveStructure;
import hec2.wat.plugin.fc.FragilityCurveStructureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragilityCurveSampler {

    private Map<String, PairedValues> _pfmSampleCurves = new HashMap<>();
    private Map<String, Double> _pfmCurveRandom = new HashMap<>();
    
    public void updateFragilityCurveSample(List<FragilityCurveFailureMode> pfmList, FragilityCurveRandomizer randomizer, ComputeOptions co) {
      // Only the curve map is cleared. A failure mode absent from the new list has no curve
      // afterward.
      _pfmSampleCurves.clear();
      for (FragilityCurveStructure structure: FragilityCurveStructureUtil.getCopyOfStructureList()) {
        for (FragilityCurveFailureMode pfm: FragilityCurveStructureUtil.getPFMsForStructure(structure, pfmList)) {
          FragilityCurveErrorDistributionTypes distType = pfm.getErrorDistrType();
          String key = FragilityCurveKeys.getKeyForFragilityCurveSampling(pfm);
          double probability;
          if (FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY.equals(distType)) {
            // -1.0 marks a curve taken without a random draw. The same value is stored and passed
            // to getPairedValuesDistribution.
            probability = -1.0;
          } else {
            // The draw is seeded from the realization random, so it stays fixed across events
            // within a realization.
            probability = randomizer.sampleCurveRandom(pfm, co);
          }
          
          _pfmCurveRandom.put(key, probability);
          PairedValues pfmSampledCurve = pfm.getPairedValuesDistribution(distType, probability);
          _pfmSampleCurves.put(key, pfmSampledCurve);
        }
      }
    }

    public PairedValues getCurve(FragilityCurveFailureMode fLoc) {
      // Returns null for a failure mode that was not in the list given to the last update.
      return _pfmSampleCurves.get(FragilityCurveKeys.getKeyForFragilityCurveSampling(fLoc));
    }

    public Double getCurveProbability(FragilityCurveFailureMode fLoc) {
      return _pfmCurveRandom.get(FragilityCurveKeys.getKeyForFragilityCurveSampling(fLoc));
    }

}
