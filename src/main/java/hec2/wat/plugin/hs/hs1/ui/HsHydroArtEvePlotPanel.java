/*
 * Shows a season-timing probability distribution as either a density curve or a cumulative curve,
 * with two radio buttons to switch views and a button that opens the plot in a separate dialog.
 * Callers pass a distribution, a start time and an end time to redraw. It samples the distribution
 * into one shared array of times in minutes, builds one PlotLayout for the density and one for the
 * cumulative curve, and displays whichever layout the selected radio names. The radio listeners
 * only swap between those two stored layouts, so they show whatever the last redraw built. After
 * each swap, every plot label gets the default label font with font scaling turned off.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLabel;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJRadioButton;

public class HsHydroArtEvePlotPanel extends JPanel {

    private static final long serialVersionUID = 7529824110037784115L;
    /**
     * The single plot component. Its contents are replaced each time a layout is built into it,
     * and its popup dialog carries the plugin icon and lacks the Tabulate menu item.
     */
    private G2dPanel _plotPanel;
    /**
     * Both layouts are rebuilt by every redraw call, including clear, and stay null until the
     * first one.
     */
    private PlotLayout _pdfLayout;
    private PlotLayout _cdfLayout;
    private RmaJRadioButton _pdfRadio;
    private RmaJRadioButton _cdfRadio;
    private RmaJButton _plotButton;

    /**
     * The popup setting goes into the global UIManager defaults, so it applies to every popup menu
     * created afterwards in the application, not only to this panel's.
     */
    public HsHydroArtEvePlotPanel() {
        // this stops the popup menu from consuming the first click when it is
        // already open.
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        // Controls must be built before listeners are added, because addListeners attaches to the
        // radio and button fields that buildControls creates.
        buildControls();
        addListeners();
    }

    /**
     * Same setup as the no-argument constructor. buildControls later replaces the given layout
     * with a GridBagLayout, so the argument has no lasting effect.
     */
    public HsHydroArtEvePlotPanel(final LayoutManager layout) {
        super(layout);
        // this stops the popup menu from consuming the first click when it is
        // already open.
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        buildControls();
        addListeners();
    }

    private void addListeners() {
        _pdfRadio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                pdfAction();
            }
        });
        _cdfRadio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                cdfAction();
            }
        });
        _plotButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                plotAction();
            }
        });
    }

    private void pdfAction() {
        // buildComponents lays the stored density layout into the plot panel, and the font pass
        // must come after it so it reaches the labels of the layout just shown.
        _plotPanel.buildComponents(_pdfLayout);
        // A fresh JLabel supplies the look-and-feel default label font.
        setMinPlotLabelSizes(new JLabel().getFont(), _plotPanel);
    }

    private void cdfAction() {
        _plotPanel.buildComponents(_cdfLayout);
        setMinPlotLabelSizes(new JLabel().getFont(), _plotPanel);
    }

    public void clear() {
        // Passing nulls takes the empty branch of redraw, so both plots are rebuilt with zero
        // points.
        redraw(null, null, null);
    }

    /**
     * Times handed to the distribution are in days, while plotted x values are those days times
     * 1440, in minutes. Start and end are used only for non-empirical distributions, and any null
     * argument yields empty curves.
     */
    public void redraw(final ContDist dist, final HecTime start, final HecTime end) {

        double[] time;
        double[] pdf;
        double[] cdf;
        int num_PTS;
        double timeDays;

        if(dist == null || start == null || end == null) {
            // Empty input gives zero-length arrays, so the layouts below are still built and the
            // plot shows empty axes.
            time = new double[num_PTS = 0];
            pdf = new double[0];
            cdf = new double[0];
        } else {

            if(dist instanceof EmpiricalDist) {

                EmpiricalDist eDist = (EmpiricalDist)dist;
                double[] tArray = eDist.getValues();
                // Each empirical value is sampled three times: 0.01 day before it, at it, and 0.01
                // day after it, capturing the curve on both sides of each value. For a value of
                // 100 days, the x values are 143985.6, 144000 and 144014.4 minutes.
                num_PTS = 3*tArray.length;
                double eps = 0.01;
                time = new double[num_PTS];
                pdf = new double[num_PTS];
                cdf = new double[num_PTS];
                // Runs once per value, filling slots 3i, 3i+1 and 3i+2.
                for(int i = 0; i < num_PTS/3; i++) {
                    timeDays = tArray[i] - eps;
                    time[3*i] = timeDays*24*60; // convert time to minutes
                    pdf[3*i] = dist.getPDF(timeDays);
                    cdf[3*i] = dist.getCDF(timeDays);
                    timeDays = tArray[i];
                    time[3*i+1] = timeDays*24*60; // convert time to minutes
                    pdf[3*i+1] = dist.getPDF(timeDays);
                    cdf[3*i+1] = dist.getCDF(timeDays);
                    timeDays = tArray[i] + eps;
                    time[3*i+2] = timeDays*24*60; // convert time to minutes
                    pdf[3*i+2] = dist.getPDF(timeDays);
                    cdf[3*i+2] = dist.getCDF(timeDays);
                }

            } else {

                // Other distributions are sampled at 80 evenly spaced days covering the start day
                // through the whole of the end day, which is why one is added to the end day. For
                // example, julian days 100 and 178 give endDay 179 and a step of 79/79 = 1 day, so
                // samples fall on days 100 through 179.
                num_PTS = 80;
                double startDay = start.julian();
                double endDay = end.julian() + 1;
                // Dividing by num_PTS - 1 makes the last sample land exactly on endDay.
                double dDay = (endDay - startDay)/(num_PTS - 1);
                time = new double[num_PTS];
                pdf = new double[num_PTS];
                cdf = new double[num_PTS];
                for(int i = 0; i < num_PTS; i++) {
                    timeDays = startDay + i*dDay;
                    time[i] = timeDays*24*60; // convert time to minutes
                    pdf[i] = dist.getPDF(timeDays);
                    cdf[i] = dist.getCDF(timeDays);
                }
            }
        }

        // Both curves share the same time array. Each is wrapped in a one-curve paired-data
        // container, then in PairedValues, then in plot data, with -1 for precision and parameter
        // ids.
        PairedDataContainer pdfPDC = new PairedDataContainer();
        pdfPDC.xOrdinates = time;
        pdfPDC.yOrdinates = new double[1][];
        pdfPDC.yOrdinates[0] = pdf;
        pdfPDC.numberOrdinates = num_PTS;
        pdfPDC.numberCurves = 1;
        pdfPDC.xprecision = -1;
        PairedValues pdfPV = new PairedValues();
        pdfPV.setData(pdfPDC);
        pdfPV.setParamXId(-1);
        pdfPV.setParamYId(-1);
        SimplePairedValuesData pdfData = new SimplePairedValuesData(false);
        pdfData.setData(pdfPV);
        pdfData.xunits = "x1units";
        pdfData.setXParameterId(-1);
        pdfData.setYParameterId(-1);
        pdfData.name = "PDF";
        // A new layout object replaces the previous one, so the radio actions always show the
        // latest sampling.
        _pdfLayout = new PlotLayout();
        _pdfLayout.setHasLegend(false);
        _pdfLayout.setHasToolbar(false);
        _pdfLayout.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Title.PDF").getText());
        ViewportLayout vPdfLayout = _pdfLayout.addViewport();
        vPdfLayout.addCurve("Y1", pdfData, new G2dLineProperties());
        vPdfLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Season").getText());
        vPdfLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Density").getText());
        vPdfLayout.setAxisType("X1", "Seasonal");
        vPdfLayout.setAxisType("Y1", "Linear");

        PairedDataContainer cdfPDC = new PairedDataContainer();
        cdfPDC.xOrdinates = time;
        cdfPDC.yOrdinates = new double[1][];
        cdfPDC.yOrdinates[0] = cdf;
        cdfPDC.numberOrdinates = num_PTS;
        cdfPDC.numberCurves = 1;
        cdfPDC.xprecision = -1;
        PairedValues cdfPV = new PairedValues();
        cdfPV.setData(cdfPDC);
        cdfPV.setParamXId(-1);
        cdfPV.setParamYId(-1);
        SimplePairedValuesData cdfData = new SimplePairedValuesData(false);
        cdfData.setData(cdfPV);
        cdfData.xunits = "x1units";
        cdfData.setXParameterId(-1);
        cdfData.setYParameterId(-1);
        cdfData.name = "CDF";
        _cdfLayout = new PlotLayout();
        _cdfLayout.setHasLegend(false);
        _cdfLayout.setHasToolbar(false);
        _cdfLayout.setTitle(HydrologicSamplingI18n.getI18n("HSPanel.Title.CDF").getText());
        ViewportLayout vCdfLayout = _cdfLayout.addViewport();
        vCdfLayout.addCurve("Y1", cdfData, new G2dLineProperties());
        vCdfLayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPanel.Label.Season").getText());
        vCdfLayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPanel.Label.CumProb").getText());
        vCdfLayout.setAxisType("X1", "Seasonal");
        vCdfLayout.setAxisType("Y1", "Linear");

        // Shows the new data in whichever view is selected. The button group starts with the
        // density radio selected, so one of these branches normally runs.
        if(_pdfRadio.isSelected()) {
            pdfAction();
        } else if(_cdfRadio.isSelected()) {
            cdfAction();
        }

    }

    /**
     * The plot action.
     */
    private void plotAction() {
        // Delegates to the plot panel's overridden showPopupPlot, which may return without opening
        // anything.
        _plotPanel.showPopupPlot();
    }

    /**
     * Recursively set the font on the plot labels and turn off their font
     * scaling.
     */
    private void setMinPlotLabelSizes(Font font, Container container) {
        // Walks the whole component tree. A G2dLabel is styled and not searched further, and any
        // other container is recursed into.
        Component[] components = container.getComponents();
        for(Component component: components)
            if(component instanceof G2dLabel) {
                ((G2dLabel)component).setFont(font);
                ((G2dLabel)component).setUseFontScaling(false);
            }
            else if(component instanceof Container)
                setMinPlotLabelSizes(font, (Container)component);
    }

    private void buildControls() {
        GridBagConstraints gbc;

        // The plot fills row 0 across all three columns and takes all spare height. Row 1 holds
        // the density radio, cumulative radio and plot button in columns 0, 1 and 2, with no
        // vertical weight.
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

        _plotPanel = new G2dPanel() {

            private static final long serialVersionUID = -824865799957715524L;

            @Override
            public void showPopupPlot() {
                // Nothing opens when the panel reports the event should be ignored, or when no
                // dialog is created.
                if(ignorePopupPlotEvent()) return;
                G2dDialog dialog = createPopupPlot();
                if(dialog == null) return;
                // The popup dialog gets the plugin's icon before it becomes visible.
                dialog.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
                dialog.setVisible(true);
            }

            @Override
            protected G2dDialog createPopupPlot() {
                // Builds the standard popup dialog and strips its Tabulate menu item before
                // handing it back.
                G2dDialog dialog = super.createPopupPlot();
                G2dPanelFix.removeJMenuItem(dialog, "Tabulate");
                return dialog;
            }

        };
        _plotPanel.setBorder(
                BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeaPlot").getText()));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        // Zero insets let the titled border sit flush in its grid cell.
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        add(_plotPanel, gbc);
        gbc.ipadx = 0;

        _pdfRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.PDF").getText());
        _pdfRadio.setSelected(true);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_pdfRadio, gbc);

        _cdfRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.CDF").getText());
        _cdfRadio.setSelected(false);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(_cdfRadio, gbc);

        // The button group keeps the two radios mutually exclusive. The density radio was selected
        // above, so it is the starting view.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(_pdfRadio);
        bg.add(_cdfRadio);

        _plotButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Plot").getText());
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        add(_plotButton, gbc);

    }

    /** Whether the season plot ignores a popup-plot request. */
    public boolean ignorePopupPlotEvent() {
        // Delegates to the plot panel's own check, the same one used in showPopupPlot.
        return _plotPanel.ignorePopupPlotEvent();
    }
}
