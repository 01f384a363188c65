/*
 * Reads, for each CCP, the holdout flow series of every reservoir from one DSS file and splits the
 * CCP's holdout among the reservoirs in proportion to their peak flows. getHoldoutDistribution
 * takes each reservoir's peak from the record, sums the peaks and stores each reservoir's percent
 * share under the holdout name mapped from that CCP. The per-CCP working fields are reset on every
 * CCP, while the result map keeps its entries across calls until clearMap is called. When every
 * peak for a CCP is zero, its shares come out NaN, and the CCP is listed in a warning dialog after
 * all CCPs are processed.
 */
package hec2.fia.simulation.model;

import com.rma.client.Browser;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class ResSimHoldoutDistributionTable implements HoldoutDistributionTable
{
    /**
     * _dssFilePath names the DSS file that is read, and _ePart and _fPart fill the E and F parts
     * of every pathname built from it.
     */
    private final RmaFile _dssFilePath;
    private final String _fPart;
    private final String _ePart;
    /**
     * Keys are CCP names, which become the B part of each pathname; values are the holdout names
     * under which each CCP's percentages are stored.
     */
    private final Map<String, String> _pointsMap;
    private final List<String> _holdoutNames;
    /**
     * Order matters here: _specificDamages is filled in this order and read back by index when
     * percentages are tabulated.
     */
    private final List<String> _resNames;
    private double _totalDamage; //Summation of _specificDamages
    private double _instanceDamage; //Local summation of specific storm instance holdout occurrence
    private final List<Double> _specificDamages;
    private final Map<String, Map<String, Double>> _distributionMap;//A --> (B,50%),(C,20%),(D,30%)
    /**
     * Can hold the same CCP once per reservoir, because a NaN share is recorded for each
     * reservoir, so it is deduplicated before display.
     */
    private List<String> _missingHoldoutCCPs;

    public ResSimHoldoutDistributionTable(List<String> resNames, List<String> holdoutNames, Map<String, String> map,
                                          RmaFile DssFilePath, String ePart, String fPart)
    {
        _dssFilePath = DssFilePath;
        _fPart = fPart;
        _ePart = ePart;
        _pointsMap = map;
        _holdoutNames = holdoutNames;
        _resNames = resNames;
        _totalDamage = 0.0;
        _instanceDamage = 0.0;
        _specificDamages = new ArrayList<>();
        _distributionMap = new HashMap<>();
        _missingHoldoutCCPs = new ArrayList<>();
    }

    /**
     * For each CCP, reads every reservoir's record and keeps its peak as that reservoir's amount,
     * then divides each amount by the CCP's total and multiplies by 100 to get a percentage.
     */
    @Override
    public Map<String, Map<String, Double>> getHoldoutDistribution()
    {
        //Iterate over CCP names:
        for (String ccpName : _pointsMap.keySet()) {
            String holdoutName = _pointsMap.get(ccpName);
            //iterate over the reservoirs and collect damages:
            DSSPathname dssPathName = new DSSPathname(_dssFilePath.toString());
            // Reset for each CCP so that its shares are divided by its own total rather than a
            // running sum.
            _totalDamage = 0.0;
            _specificDamages.clear();
            for (String res : _resNames) {
                HecTimeSeries hTimeSeries = new HecTimeSeries();

                hTimeSeries.setPathname(dssPathName.pathname());
                hTimeSeries.setDSSFileName(_dssFilePath.toString());
                // Builds a pathname with empty A and D parts, the CCP as the B part, and
                // "Flow-Holdout-" plus the reservoir name as the C part.
                String timeSeriesPath = "//" + ccpName + "/Flow-Holdout-" + res + "//" + _ePart + "/" + _fPart;
                TimeSeriesContainer tsc = new TimeSeriesContainer();
                tsc.fullName = timeSeriesPath;
                // Reads the whole record rather than a time window, so the peak covers the full
                // series.
                hTimeSeries.setRetrieveAllTimes(true);
                hTimeSeries.read(tsc, false);
                hTimeSeries.close();
                // Because max starts at 0, negative flows never count and each peak is zero or
                // more, so the total is zero only when every peak is zero.
                double max = 0;
                // A missing record still adds a zero peak, which keeps _specificDamages aligned by
                // index with _resNames.
                if (tsc.values == null){
                    _specificDamages.add(max);
                    _totalDamage += max;
                    continue;
                }
                for (int i = 0; i < tsc.numberValues; i++) {
                    if (tsc.values[i] >= max) {
                        max = tsc.values[i];
                    }
                }
                _totalDamage += max;
                _specificDamages.add(max);
            }

            //Tabulate Distribution:
            Map<String, Double> innerMap = new HashMap<>();
            for (int j = 0; j < _resNames.size(); j++) {
                // Example: peaks of 30 and 70 give a total of 100, so the shares are 0.3 and 0.7
                // and are stored as 30.0 and 70.0. When all peaks are zero, 0/0 gives NaN for
                // every reservoir.
                double value = _specificDamages.get(j) / _totalDamage;
                // NaN means no holdout was found for this CCP
                if (value != value) {
                    _missingHoldoutCCPs.add(ccpName);
                }
                innerMap.put(_resNames.get(j), value * 100);
            }
            // When a second CCP maps to the same holdout name, its entry replaces the earlier one.
            _distributionMap.put(holdoutName, innerMap);
        }
        //Post notice if no res sim holdout occurrence found for any given ccp, for computation:
        if (_missingHoldoutCCPs.size() > 0) {
            //ensure list is distinct:
            List<String> noDups = _missingHoldoutCCPs.stream().distinct().collect(Collectors.toList());

            String label = "WARNING: Cannot Allocate Damages to Reservoirs\n\nFound No ResSim Holdout Records for the following CCPs: \n";
            String mccpStr = StringUtils.join(noDups, "\n");
            String input = label.concat(mccpStr);

            JTextArea textArea = new JTextArea(input);
            Font font = new Font("Serif", Font.BOLD, 14);
            textArea.setFont(font);
            JScrollPane scrollPane = new JScrollPane(textArea);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            scrollPane.setPreferredSize(new Dimension(400, 200));
            // The dialog is modal, so the method blocks here until the user dismisses it, and only
            // then returns the map.
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
                    scrollPane, "Missing Holdout Records", JOptionPane.WARNING_MESSAGE);//Warning
        }
        // Returns the field itself, not a copy, so later calls add to or overwrite the same map
        // that callers hold.
        return    _distributionMap;
    }

    /**
     * Empties the result map; the list of missing CCPs is not touched.
     */
    public void clearMap(){
        _distributionMap.clear();
    }

    /**
     * Runs the table against a fixed sample DSS file with one CCP and two reservoirs, then prints
     * the nested map.
     */
    public static void main(String[] args)
    {
        RmaFile file = new RmaFile( "J:\\temp\\FIA\\FIA-15141\\Model_FDR_101d2_b215\\shared\\Simulation_HoldoutResOnly.dss");
        String epart = "1Hour";
        String fpart = "Normalops-0";
        List<String> hoaNames = Arrays.asList("Pinto");
        Map<String, String>  map = new HashMap<>();
        map.put("Pinto", "Pinto");
        List<String> resNames = Arrays.asList("Jennings Randolph","Savage");

        ResSimHoldoutDistributionTable table = new ResSimHoldoutDistributionTable(resNames, hoaNames, map, file, epart, fpart);
        Map<String, Map<String, Double>>  holdoutDistribution = table.getHoldoutDistribution();

        System.out.println(holdoutDistribution);
    }
}
