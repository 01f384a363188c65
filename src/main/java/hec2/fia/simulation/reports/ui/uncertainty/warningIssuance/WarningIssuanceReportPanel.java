/*
 * Report panel with a header, a selector of report entries and a plot area. setDataProvider fills
 * the selector with the DataProvider list and builds the header and title from the data file's
 * folder names. Each selection builds a new WarningIssuanceOffsetPlotObject for the chosen entry
 * and rebuilds the G2dPanel as a blue point plot. The title is set only in setDataProvider, so
 * getTitle returns an empty string before that call.
 */
package hec2.fia.simulation.reports.ui.uncertainty.warningIssuance;

import com.rma.io.RmaFile;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collections;
import java.util.List;

import rma.swing.list.RmaListModel;

public class WarningIssuanceReportPanel extends javax.swing.JPanel {

    /**
     * Same list given to setDataProvider; its first entry supplies the data file used for the
     * header.
     */
    private List<DataProvider> mDataProviders;
    
    G2dPanel mPlotPanel;
    private String mAltName = "";
    private String mEventName = "";
    private String mTWName = "";
    private String mTitle = "";
    
    /**
     * Creates new form WarningIssuanceReportPanel
     */
    public WarningIssuanceReportPanel() {
        initComponents();
        mPlotPanel = new G2dPanel();
        // The plot panel is added after initComponents, since the container is created there.
        mPlotPaneContainer.add(BorderLayout.CENTER, mPlotPanel);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        mJLabelHeader = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        mTodComboBox = new javax.swing.JComboBox<>();
        mPlotPaneContainer = new javax.swing.JPanel();

        mJLabelHeader.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mJLabelHeader.setLabelFor(mJLabelHeader);
        org.openide.awt.Mnemonics.setLocalizedText(mJLabelHeader, org.openide.util.NbBundle.getMessage(WarningIssuanceReportPanel.class, "WarningIssuanceReportPanel.mJLabelHeader.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(WarningIssuanceReportPanel.class, "WarningIssuanceReportPanel.jLabel1.text")); // NOI18N

        // Placeholder items; setDataProvider replaces the model with the DataProvider entries.
        mTodComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        mTodComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mTodComboBoxActionPerformed(evt);
            }
        });

        mPlotPaneContainer.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mJLabelHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mPlotPaneContainer, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mTodComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mJLabelHeader, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mTodComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(mPlotPaneContainer, javax.swing.GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mTodComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mTodComboBoxActionPerformed
        // Items are DataProvider entries, shown in the list by their toString text (region and
        // time of day).
        DataProvider selectedItem = (DataProvider) mTodComboBox.getSelectedItem();
        WarningIssuanceOffsetPlotObject po = new WarningIssuanceOffsetPlotObject();
        po.setDataProvider(selectedItem);
        mPlotPanel.setVisible(false);
        mPlotPanel.clearPanel();
        // Points only, with no connecting line and no point skipping, in blue at symbol size 2.
        G2dLineProperties properties = new G2dLineProperties();
        properties._drawPoints = true;
        properties._drawLine = false;
        properties._autoSkipPoints = false;
        properties._pointFillColor = Color.blue;
        properties._pointLineColor = Color.blue;
        properties._symbolSize = 2f;
        mPlotPanel.buildComponents(Collections.singletonList(po), Collections.singletonList(properties));
        mPlotPanel.setLegendVisible(false);
        mPlotPanel.setIgnorePopupPlotEvents(true);
        mPlotPanel.setVisible(true);
    }//GEN-LAST:event_mTodComboBoxActionPerformed

    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the selector entries and builds the header and dialog title; the caller must read
     * getTitle after this call.
     */
    public void setDataProvider(List<DataProvider> dataProviders) {
        mDataProviders = dataProviders;
        String hdrstart = "Life Loss By Warning Issuance";

        mAltName = "unavailable";
        mEventName = "unavailable";
        mTWName = "unavailable";
        mTitle = hdrstart;
        
        // The model wraps the given list, so the selector follows its order, which for the action
        // is region then "2AM" before "2PM".
        mTodComboBox.setModel(new RmaListModel(false, mDataProviders));

        // Selecting index 0 triggers the selector's action listener, which plots the first entry.
        if (mTodComboBox.getItemCount() > 0) {
            mTodComboBox.setSelectedIndex(0);
        }
        // pull file path name from first data provider

        if (!mDataProviders.isEmpty()) {
            try {
                RmaFile pathname = mDataProviders.get(0).getDataFile();
                java.nio.file.Path outPath = pathname.toPath();
                // Expects the file to sit at alternative/event/time window/file name; for example,
                // .../Alt1/Event1/TW1/results.dss gives alternative Alt1, event Event1, time
                // window TW1.
                int m = outPath.getNameCount();
                // With fewer than four path names a subpath call throws; fields set before the
                // throw keep their values, so with three names the event and time window are
                // filled and the alternative stays "unavailable".
                mEventName = outPath.subpath(m - 3, m - 2).toString();
                mTWName = outPath.subpath(m - 2, m - 1).toString();
                mAltName = outPath.subpath(m - 4, m - 3).toString();
                // The title adds the three folders joined by the platform separator, for example
                // "Life Loss By Warning Issuance Alt1/Event1/TW1" on Unix.
                mTitle = hdrstart + " " + outPath.subpath(m - 4, m - 1).toString();
            } catch (Exception e) {
                // header bar will show "unavailable" for these fields
            }
        }

        // set the top header to display details of this report
        final String hdr = String.format(
                "<html><body><center><b>%s</b><br><br>for alternative <b>%s</b><br>for event <b>%s</b><br>for time window <b>%s</b></center></body></html>",
                hdrstart, mAltName, mEventName, mTWName);
        // The header uses only the fixed heading text plus the three names, not mTitle.
        mJLabelHeader.setText(hdr);
        mJLabelHeader.revalidate();
        revalidate();
        mJLabelHeader.repaint();

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel mJLabelHeader;
    private javax.swing.JPanel mPlotPaneContainer;
    private javax.swing.JComboBox mTodComboBox;
    // End of variables declaration//GEN-END:variables
}
