/*
 * Declares three calls on a model alternative: whether it is stratified, its weights keyed by
 * integer, and setup from compute options.
 */
package hec2.wat.plugin;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;

import java.util.Map;

public interface StratifiedSamplingPlugin  {
    public boolean isStratifiedSamplingAlt(ModelAlternative malt);
    public Map<Integer,Double> getStratificationWeights(ModelAlternative malt);
    public void initializeStratification(ModelAlternative alt, ComputeOptions options);
}
