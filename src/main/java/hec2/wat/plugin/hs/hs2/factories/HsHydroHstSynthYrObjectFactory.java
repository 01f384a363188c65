/*
 * Builds new synthetic-year data objects from a name-and-description panel and appends each one to
 * a list supplied by the caller. The constructor stores that list, an exceedance probability and
 * two settings templates, and createObject uses them for every object it makes.
 * createNewObjectPanel must come first, because createObject reads its input from that panel.
 */
package hec2.wat.plugin.hs.hs2.factories;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.hs2.model.ForecastDssRecordValuesProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class HsHydroHstSynthYrObjectFactory extends AbstractNewObjectFactory {

   /**
    * The caller's list is changed in place: createObject adds to it, and getExistingNameList reads
    * from it.
    */
   private List<HsHydroHstSynthYrData> _syntheticYearData;
   private double _selectedExcProb;
   private HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider>
      _historicTemplate;
   private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider>
      _forecastTemplate;
   
   public HsHydroHstSynthYrObjectFactory(List<HsHydroHstSynthYrData> syntheticYearData,
                                         double selectedExcProb,
                                         HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> historicTemplate,
                                         HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> forecastTemplate) {
      super(HydrologicSamplingI18n.getI18n("HSNew.SynthYr.Create"));
      _syntheticYearData = syntheticYearData;
      _selectedExcProb = selectedExcProb;
      _historicTemplate = historicTemplate;
      _forecastTemplate = forecastTemplate;
   }

   @Override
   public JComponent createNewObjectPanel() {
      GenericNewObjectPanel panel = new GenericNewObjectPanel();
      panel.setFileComponentsVisible(false);
      Project p = Project.getCurrentProject();
      panel.setName("");
      // Passes the names already in the shared list to the panel as its existing names.
      panel.setExistingNamesList(getExistingNameList());
      panel.setDirectory(p.getProjectDirectory());
      return panel;
   }

   @Override
   public Object createObject(JComponent objectPanel) {
      // The cast expects the panel made by createNewObjectPanel; any other component throws
      // ClassCastException.
      GenericNewObjectPanel panel =
         (GenericNewObjectPanel)objectPanel;
      HsHydroHstSynthYrData hsSyn = new HsHydroHstSynthYrData();
      hsSyn.setName(panel.getSelectedName());
      hsSyn.setDescription(panel.getSelectedDescription());
      hsSyn.setExceedProb(_selectedExcProb);
      // Each new object takes its settings from getCopyOfStructure on the templates, which stay
      // the same across every call.
      hsSyn.setHistoricLocationAndParameterSettings(_historicTemplate.getCopyOfStructure());
      hsSyn.setForecastLocationAndParameterSettings(_forecastTemplate.getCopyOfStructure());
      // Adding the object here puts its name in the existing-names list the next time a panel is
      // created.
      _syntheticYearData.add(hsSyn);
      return hsSyn;
   }

   private List<String> getExistingNameList() {
      List<String> retval = new ArrayList<String>();
      for(HsHydroHstSynthYrData year : _syntheticYearData) {
         retval.add(year.getName());
      }
      return retval;
   }
   
   /**
    * No open panel is supplied, so this factory only creates objects.
    */
   @Override
   public JComponent createOpenObjectPanel() {
      return null;
   }

   @Override
   public void openObject(JComponent objectPanel) {
   }

}
