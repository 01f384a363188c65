package hec2.fia.ui.occupancytype;

import hec2.fia.ui.reports.AbstractReportsPanel;
import hec2.fia.ui.reports.ReportsAction;

import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Action handler for Invoking the occupancy type options and defaults report in the FIA.
 */
public class OccupancyTypeValuesReportAction extends ReportsAction {

    /**
     * The value is handed unchanged to the report panel: 0 selects the default-fields layout,
     * anything else the options layout.
     */
    int m_valueType = 0;

    /**
     * Constructor for the report action with the default mnemonic.
     *
     * @param parent      - parent of the report dialog
     * @param title       - the report title
     * @param valueType   - selects the report layout (0 = default fields, otherwise options fields)
     *
     */
    public OccupancyTypeValuesReportAction(Window parent, String title, int valueType) {
        // Uses the space key as the default mnemonic.
        this(parent, title, KeyEvent.VK_SPACE, valueType);
    }

    /**
     * Constructor for the report action with the given mnemonic.
     *
     * @param parent      - parent of the report dialog
     * @param title       - the report title
     * @param mnemonic    - the action's mnemonic key
     * @param valueType   - selects the report layout (0 = default fields, otherwise options fields)
     */
    public OccupancyTypeValuesReportAction( Window parent, String title, int mnemonic, int valueType ) {
        super( parent, title, OccupancyTypeValuesReportPanel.class.getName(), mnemonic );
        m_valueType = valueType;
    }

    protected AbstractReportsPanel[] createReportPanels() {
        // The report always has exactly one panel.
        return new AbstractReportsPanel[]{new OccupancyTypeValuesReportPanel( m_valueType )};
    }
}
