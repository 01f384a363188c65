/*
 * Contract through which the settings panel reads a copy, stores edits and lists selectable tags.
 */
package hec2.wat.plugin.stratification;

import java.util.List;

public interface StratificationSettingsProvider {

  StratificationSettings getCopyOfStratificationSettings();
  void setStratificationSettings(StratificationSettings newSettings);
  List<String> getListOfPossibleStratificationTags();

}
