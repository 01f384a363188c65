package hec2.wat.ui.output;

import hec.gfx2d.G2dLineProperties;
import hec.io.PairedDataContainer;

import java.util.List;

/**
 * Builds plot styling with one entry per curve over all containers in list order; a hidden curve
 * yields a null entry so indexes stay aligned.
 */
public interface G2dPropertyFactory {
    /**
     * Point (scatter) properties with colors chosen from the total curve count.
     */
    public List<G2dLineProperties> buildPointProperties(final List<PairedDataContainer> pdcList);

    /**
     * Line properties with colors chosen from the total curve count.
     */
    public List<G2dLineProperties> buildLineProperties(final List<PairedDataContainer> pdcList);

    /**
     * builds Point (scatter plot) properties for a list of PairedDataContainers based in the style name.
     * Supported styles are:
     * <ul>
     * <li>Percentile</li>
     * <li>All Realizations</li>
     * </ul>
     * @param pdcs the PDCs to build LineProperties for
     * @param styleName named style to use
     * @return a list of LineProperties
     */
    public List<G2dLineProperties> buildPointProperties(final List<PairedDataContainer> pdcs, String styleName);

    /**
     * builds line properties for a list of PairedDataContainers based in the style name.
     * Supported styles are:
     * <ul>
     * <li>Percentile</li>
     * <li>All Realizations</li>
     * </ul>
     * @param pdcs the PDCs to build LineProperties for
     * @param styleName named style to use
     * @return a list of LineProperties
     */
    public List<G2dLineProperties> buildLineProperties(final List<PairedDataContainer> pdcs, String styleName);
}
