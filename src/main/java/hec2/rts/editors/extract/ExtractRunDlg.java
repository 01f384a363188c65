/*
 * Builds a dialog that shows an ExtractTreePanel above a RunExtractBtnPanel and runs or saves its
 * entries for the current forecast. The same class serves extract runs and, through
 * createPostRunDlg, post runs. The factory switches _path to post and _bExtract to false after
 * construction. The tree panel is therefore built in extract mode, and it receives the chosen mode
 * only through setBasePath in fillForm and through runSelected. Saving writes under the forecast
 * directory in shared/ followed by _path.
 */
package hec2.rts.editors.extract;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ExtractRunDlg extends RmaJDialog {
    private ExtractTreePanel _treeScrollPanel;
    private MappingTransferHandler _transferHandler;
    private RunExtractBtnPanel _runExtractBtnPanel;
    /**
     * Folder name under shared/ used by save and setBasePath: extract by default, post for
     * post-run dialogs.
     */
    private String _path = "extract";
    private boolean _bExtract = true;

    public ExtractRunDlg(JFrame parent) {
        super(parent);

        // Created before buildControls, because the tree panel is connected to it there.
        _transferHandler = new MappingTransferHandler(false);

        buildControls();
    }

    /**
     * The title set here replaces the extract title that buildControls already set during
     * construction.
     */
    public static ExtractRunDlg createPostRunDlg(JFrame parent) {
        ExtractRunDlg dlg = new ExtractRunDlg(parent);

        String title = RtsI18n.getI18n("PostRunEditor.Title").getText();
        dlg.setTitle(title);
        dlg._path = "post";
        dlg._bExtract = false;

        return dlg;
    }

    protected void buildControls() {
        getContentPane().setLayout(new BorderLayout());
        String title = RtsI18n.getI18n("ExtractRunEditor.Title").getText();
        setTitle(title);

        JPanel contentPane = new JPanel(new GridBagLayout());
        getContentPane().add(contentPane, BorderLayout.CENTER);
        _treeScrollPanel = new ExtractTreePanel(false, _bExtract, RTS.getBrowserFrame().getPreferences(),
            new CwmsCatalogCache());
        _treeScrollPanel.connectTo(_transferHandler);
        Dimension dim = _treeScrollPanel.getPreferredSize();
        // Shrinks the tree panel's natural size. For example, a preferred size of 600x800 becomes
        // 500x600.
        dim.width -= 100;
        dim.height -= 200;
        _treeScrollPanel.setPreferredSize(dim);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(_treeScrollPanel, gbc);

        _runExtractBtnPanel = new RunExtractBtnPanel(this);

        // Reuses the same constraints object, resetting every field the tree panel used, so the
        // button panel takes row 1 with no extra vertical weight.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(_runExtractBtnPanel, gbc);

        pack();

        buildActions();
    }

    private void buildActions() {

    }

    public void fillForm(Forecast forecast) {
        _treeScrollPanel.setBasePath(_bExtract, _path);
        _treeScrollPanel.fillForm(forecast);
    }

    public void close() {
        _treeScrollPanel.close();
        dispose();
    }

    public void runAll() {
        _treeScrollPanel.runAll();
    }

    /**
     * Saves before running so the run uses the tree's current state on disk. runAll does not save
     * first.
     */
    public void runSelected() {
        save();
        _treeScrollPanel.runSelected(_bExtract);
    }

    public void save() {
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        // A forecast directory /f gives /f/shared/extract/ for extract dialogs and /f/shared/post/
        // for post-run dialogs.
        String forecastFilePath = forecast.getForecastDirectory() + "/shared/" + _path + "/";
        _treeScrollPanel.save(forecastFilePath, forecast);
    }
}
