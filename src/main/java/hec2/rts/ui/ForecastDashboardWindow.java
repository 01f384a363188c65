/*
 * Hosts a dashboard panel in its own dialog, owned by the browser frame, with its size and
 * location restored from and saved to the browser preferences under the dialog's title. A change
 * listener on the frame's tabbed pane shows the dialog only while the forecast tab is selected.
 * The close control does not hide the dialog directly. Instead it redocks the panel, unregisters
 * that listener and then hides the dialog. Each hide saves the current geometry.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ForecastDashboardWindow extends RmaJDialog {
    private String _title;
    private ForecastDashboardPanel _dashboardPanel;

    // Menus
    private JCheckBoxMenuItem _alwaysOnTopMenu;
    private ChangeListener _tabbedChangeListener;

    public ForecastDashboardWindow(ForecastDashboardPanel dashboard) {
        super(RTS.getBrowserFrame());
        buildControls(dashboard);
        addListeners();
        // Packing sizes the dialog to its content before it is centred. Any saved size and
        // location for the title is applied after that.
        pack();
        setLocationRelativeTo(Browser.getBrowserFrame());
        setSizeAndLocation();
    }

    protected void buildControls(ForecastDashboardPanel dashboardPanel) {
        _title = RtsI18n.getI18n("ForecastTab.Dashboard.Title").getText();
        setTitle(_title);
        _dashboardPanel = dashboardPanel;

        getContentPane().setLayout(new GridBagLayout());
        // Closing is routed through the window listener to closeWindow, so the panel is redocked
        // instead of the dialog being hidden with the panel still inside it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        // Full weights with BOTH fill let the dashboard fill the dialog and grow with it.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(dashboardPanel, gbc);
    }

    private void buildMenus() {
        // Dashboard options:
        JMenuBar mbar = new JMenuBar();
        JMenu viewMenu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
        mbar.add(viewMenu);

        // Set always on top checkbox
        _alwaysOnTopMenu = BrowserI18n.getI18n("MapDialog.Menu.AlwaysOnTop").createCheckBoxMenuItem();
        viewMenu.add(_alwaysOnTopMenu);
        _alwaysOnTopMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                alwaysOnTopAction();
            }
        });

        setJMenuBar(mbar);
    }

    /**
     * Mirrors the checkbox state onto the dialog's always-on-top setting.
     */
    protected void alwaysOnTopAction() {
        setAlwaysOnTop(_alwaysOnTopMenu.isSelected());
    }

    protected void addListeners() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });
    
        _tabbedChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                tabbedChangedAction();
            }
        };
        // The listener is kept in a field so closeWindow can remove this exact instance. Without
        // that, tab changes would keep showing the dialog after it was closed.
        RTS.getBrowserFrame().getTabbedPane().addChangeListener(_tabbedChangeListener);
    }

    protected void tabbedChangedAction() {
        Component selectedTab = RTS.getBrowserFrame().getTabbedPane().getSelectedComponent();
        ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
        // The dialog is visible only when the selected tab is the forecast tab instance itself.
        // Any other tab hides it, which also saves its geometry.
        setVisible(selectedTab == forecastTab);
    }

    protected void closeWindow() {
        // The dashboard is redocked first, then the tab listener is removed, then the dialog is
        // hidden. Hiding last records the geometry through setVisible.
        redockDashboard();
        RTS.getBrowserFrame().getTabbedPane().removeChangeListener(_tabbedChangeListener);
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        // Geometry is saved on every hide, including hides from tab changes. It depends on _title,
        // which the constructor sets before any hide can occur.
        if(!visible) {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
        }
        super.setVisible(visible);
    }

    private void redockDashboard() {
        _dashboardPanel.redock();
    }

    private void setSizeAndLocation() {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _title);
    }
}
