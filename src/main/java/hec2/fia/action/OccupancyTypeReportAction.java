/*
 * Menu action that shows the list of all occupancy types. The label and an optional icon come from
 * I18n, and each activation is forwarded to one ReportsAction built in the constructor with the
 * report panel's class name.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec2.fia.ui.reports.ReportsAction;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class OccupancyTypeReportAction extends AbstractReportsAction {

      ReportsAction action;

      public OccupancyTypeReportAction() {
            super("", null, "OccupancyTypeReportAction");
            I18n i18n = FiaI18n.getI18n("Fia.Inventory.ListOfAllOccupancyTypes");
            String label = i18n.getText();
            putValue(NAME, label);
            Icon icon = i18n.getIcon();
            // The icon is only set when the I18n entry has one, so a missing icon leaves the
            // action without one.
            if (icon != null) {
                  putValue(SMALL_ICON, icon);
            }
            setNeedsProject(true);
            // Built once with the browser frame available at construction, then reused by every
            // activation.
            action = new ReportsAction(Browser.getBrowserFrame(), label, "hec.fda.client.reports.OccTypeListReportPanel", 111);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
            action.actionPerformed(e);
      }
}
