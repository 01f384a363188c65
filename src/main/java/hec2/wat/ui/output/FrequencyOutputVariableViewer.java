/*
 * Displays frequency output variables. It keeps only variables typed "Frequency Variable" and
 * offers their realizations in a combo. For a chosen realization, or for every collection member
 * when none is chosen, it reads each unique paired data path once and plots the result as points.
 * Non-collection data labelled as percentiles is overlaid as dashed green lines, and data labelled
 * as all realizations as heavy black lines. After painting, scalar panels are rebuilt from the
 * variable when it carries scalar outputters.
 */
package hec2.wat.ui.output;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputterContainer;

import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

public class FrequencyOutputVariableViewer extends AbstractVariableViewer
{
    private static final Logger logger = Logger.getLogger(FrequencyOutputVariableViewer.class.getName());

    /**
     * Supplies the per-curve styles for both buildLineProperties overloads below; the named-style
     * overload is what gives percentile and all-realization curves their look.
     */
    private G2dPropertyFactory factory = new G2dPropertyFactoryImpl();



    public FrequencyOutputVariableViewer(List<OutputVariable> ovList, RunTimeWindow rtw, String simName){
        super(ovList, rtw, simName);
    }

    public FrequencyOutputVariableViewer(List<OutputVariable> ovList){
        super(ovList);
    }

    @Override
    protected List<OutputVariable> filterVariables(List<OutputVariable> ovs)
    {
        // Matching is exact and case-sensitive, so variables of any other type, including a null
        // type, are dropped, and an empty input gives an empty list.
        List<OutputVariable> retval = new ArrayList<>();
        for(OutputVariable ov: ovs) {
            if ("Frequency Variable".equals(ov.getType())) {
                retval.add(ov);
            }
        }
        return retval;
    }


    @Override
    protected void buildControls(){
        super.buildControls();
        setTitle(WatI18n.getI18n("FrequencyOutputVariableViewer").getText());
    }

    @Override
    protected void fillPanel(OutputVariable ov){
        // A null variable repaints the plot built from no data instead of filling the realization
        // combo.
        if(ov == null){
            fillPlot(null).paintGfx();
        } else {
            List<PairedDataContainer> pdcList = ov.getPairedDataList();
            Collection<Integer> realizations = OutputPDCUtil.getRealizations(pdcList);
            fillRealizationCombo(realizations);
        }
    }

    @Override
    protected void fillPanel(OutputVariable ov, Integer realization) {
        List<PairedDataContainer> pdcList = ov.getPairedDataList();

        List<DSSIdentifier> realizationIds;
        // A null realization means all collection members: with realizations 1 to 3 stored, every
        // collection path is read, while realization 2 reads only the paths matching 2.
        if (realization == null) {
            realizationIds = OutputPDCUtil.getCollectionPaths(pdcList);
        } else {
            realizationIds = OutputPDCUtil.getMatchingPDCPaths(pdcList, realization.intValue());
        }
        realizationIds = OutputPDCUtil.getUniquePDC(realizationIds); //screen for possible duplicate refrences to the same PDC
        List<PairedDataContainer> realPDC = OutputPDCUtil.readPairedDataContainers(realizationIds);

        // Containers from these paths that read as null, have no labels, or whose first label
        // starts with neither style name are left off the plot.
        List<DSSIdentifier> nonIds = OutputPDCUtil.getNonCollectionPDCPaths(pdcList);
        nonIds = OutputPDCUtil.getUniquePDC(nonIds);
        List<PairedDataContainer> nonPDC = OutputPDCUtil.readPairedDataContainers(nonIds);
        List<PairedDataContainer> allReadPDC = new ArrayList<>();
        List<PairedDataContainer> freqPDC = new ArrayList<>();
        for(PairedDataContainer pdc: nonPDC) {
            if (pdc != null && pdc.labels != null && pdc.labels.length > 0) {//only the first label is used to classify the PDC
                String firstLabel = pdc.labels[0];
                if (firstLabel.startsWith(G2dPropertyFactoryImpl.FREQUENCY)) {
                    freqPDC.add(pdc);
                } else if (firstLabel.startsWith(G2dPropertyFactoryImpl.ALL_REALIZATIONS)) {
                    allReadPDC.add(pdc);
                }
                //should add code to handle Max values and average values
            }
        }
        // Realization points go in first, then percentile curves, then all-realization curves, so
        // the two overlays come last.
        G2dPanel plotPanel = fillPlot(realPDC, freqPDC, allReadPDC);
        plotPanel.setTitle(ov.getName());
        plotPanel.paintGfx();
        // Cleared on every call so panels from a previously shown variable do not remain when this
        // one has no scalar outputters.
        clearScalarPanels();
        if(ov instanceof ScalarOutputterContainer){
            ScalarOutputterContainer so = ((ScalarOutputterContainer) ov);
            if(so.hasScalarOutputters()){
                addScalarPanels(so);
            }
        }
    }

    /**
     * Builds the two vectors handed to the two-argument fillPlot: each non-empty group is
     * converted with buildPlotPDC, and its line properties and data sets are appended group by
     * group in the same order; when all three lists are null or empty, both vectors stay null.
     */
    protected G2dPanel fillPlot(List<PairedDataContainer> pdcList, List<PairedDataContainer> greens, List<PairedDataContainer> black){
        Vector plotData = null;
        Vector<G2dLineProperties> lineProps = null;
        if((pdcList != null && !pdcList.isEmpty())||(greens!=null && !greens.isEmpty())||(black != null && !black.isEmpty())){
            plotData = new Vector<>();
            lineProps = new Vector<>();
        }
        if(pdcList != null && !pdcList.isEmpty()) {
            List<PairedDataContainer> plotPDCs = new ArrayList<>();
            for(PairedDataContainer pdc: pdcList) {
                PairedDataContainer plotPDC = buildPlotPDC(pdc);
                plotPDCs.add(plotPDC);
            }
            lineProps.addAll(buildLineProperties(plotPDCs));
            // This loop runs before the percentile and all-realization groups are appended, so it
            // restyles only realization curves, turning them into size-5 points with no line.
            for(int i = 0; i < lineProps.size(); i++){
                //hidden curves have no properties
                if(lineProps.get(i) == null){
                    continue;
                }
                lineProps.get(i)._drawLine = false;
                lineProps.get(i)._drawPoints = true;
                lineProps.get(i)._symbolSize = 5;
            }
            plotData.addAll(buildPairedDataSet(plotPDCs));
        }
        if(greens != null && !greens.isEmpty()) {
            List<PairedDataContainer> plotPDCs = new ArrayList<>();
            for(PairedDataContainer pdc: greens) {
                PairedDataContainer plotPDC = buildPlotPDC(pdc);
                plotPDCs.add(plotPDC);
            }
            lineProps.addAll(buildLineProperties(plotPDCs, G2dPropertyFactoryImpl.FREQUENCY));
            plotData.addAll(buildPairedDataSet(plotPDCs));
        }
        if(black != null && !black.isEmpty()) {
            List<PairedDataContainer> plotPDCs = new ArrayList<>();
            for(PairedDataContainer pdc: black) {
                PairedDataContainer plotPDC = buildPlotPDC(pdc);
                plotPDCs.add(plotPDC);
            }
            lineProps.addAll(buildLineProperties(plotPDCs, G2dPropertyFactoryImpl.ALL_REALIZATIONS));
            plotData.addAll(buildPairedDataSet(plotPDCs));
        }
        return fillPlot(plotData, lineProps);
    }


    @Override
    protected Vector<G2dLineProperties> buildLineProperties(List<PairedDataContainer> pdcList){
        // Copied into a Vector to fit the overridden return type; null entries for hidden curves
        // are kept, so positions still match the curves.
        List<G2dLineProperties> buildLineProperties = factory.buildLineProperties(pdcList);
        return new Vector<>(buildLineProperties);
    }

    protected Vector<G2dLineProperties> buildLineProperties(List<PairedDataContainer> pdcList, String name){
        List<G2dLineProperties> buildLineProperties = factory.buildLineProperties(pdcList, name);
        return new Vector<>(buildLineProperties);
    }
}
