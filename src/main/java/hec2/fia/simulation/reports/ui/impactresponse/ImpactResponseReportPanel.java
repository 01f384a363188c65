/*
 * Shows one report result at a time: a plot of its input time series, with each entry's event
 * times as colored symbol points and each entry's threshold as a labeled dotted Y-axis marker,
 * plus two read-only text panes listing the impact and response messages in time order. fillForm
 * loads the results from a provider into the combo box model. Each combo box action then calls
 * displayResult, which clears and rebuilds the plot and both panes. Each entry's plot symbol is
 * also drawn into a small icon that prefixes that entry's lines in the panes, so text and points
 * can be matched. The icons reach the panes through document styles keyed by the icon's string
 * form, which addStylesToDocument registers before any text is inserted.
 */
package hec2.fia.simulation.reports.ui.impactresponse;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerLine;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.RmaSymbol;

public class ImpactResponseReportPanel extends javax.swing.JPanel
{


    /**
     * Makes both text panes read-only and fills the color palette; the order of the six colors is
     * the order in which successive result entries receive them in displayResult.
     */
    public ImpactResponseReportPanel()
    {
        initComponents();
        mImpactTextArea.setEditable(false);
        mResponseTextArea.setEditable(false);
        mPlot.setIgnorePopupPlotEvents(true);
        mColors.add(Color.red);
        mColors.add(Color.blue);
        mColors.add(Color.green);
        mColors.add(Color.orange);
        mColors.add(Color.magenta);
        mColors.add(Color.yellow);
    }

    /**
     * Lays out a top row with the stretching result combo box and the navigation panel to its
     * right, then the plot taking all spare height, then a bordered bottom panel with the impact
     * pane above the response pane, each under a label whose text comes from the class's resource
     * bundle.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jPanel1 = new javax.swing.JPanel();
        mNavigationPanel = new rma.swing.RmaNavigationPanel();
        mImpactResponseComboBox = new javax.swing.JComboBox();
        mPlot = new hec.gfx2d.G2dPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mResponseTextArea = new javax.swing.JTextPane();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        mImpactTextArea = new javax.swing.JTextPane();

        jPanel1.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(mNavigationPanel, gridBagConstraints);

        // The placeholder items are replaced when fillForm installs the real model; the listener
        // is added after this call, so this model never reaches the handler.
        mImpactResponseComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4"}));
        mImpactResponseComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mImpactResponseComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        jPanel1.add(mImpactResponseComboBox, gridBagConstraints);

        // The gaps give the empty plot a preferred height of 264 pixels and let it grow in both
        // directions.
        javax.swing.GroupLayout mPlotLayout = new javax.swing.GroupLayout(mPlot);
        mPlot.setLayout(mPlotLayout);
        mPlotLayout.setHorizontalGroup(
            mPlotLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        mPlotLayout.setVerticalGroup(
            mPlotLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 264, Short.MAX_VALUE)
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ImpactResponseReportPanel.class, "ImpactResponseReportPanel.jLabel1.text")); // NOI18N

        jScrollPane1.setViewportView(mResponseTextArea);

        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ImpactResponseReportPanel.class, "ImpactResponseReportPanel.jLabel2.text")); // NOI18N

        jScrollPane2.setViewportView(mImpactTextArea);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        // Top to bottom: jLabel1, the impact pane, an 8-pixel gap, jLabel2, then the response
        // pane; both panes can grow from their preferred heights of 73 and 74 pixels.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mPlot, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The header row and the bottom panel stay at preferred height, so the plot absorbs any
        // extra height given to the panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mPlot, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Displays whichever result is now selected, reading the index from mListModel, which fillForm
     * installs as the combo box's model, so both see the same selection. With no selection the
     * current display is left as it is rather than cleared.
     */
    private void mImpactResponseComboBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mImpactResponseComboBoxActionPerformed
    {//GEN-HEADEREND:event_mImpactResponseComboBoxActionPerformed
        int idx = mListModel.getSelectedIndex();
        if(idx < 0)
        {
            return;
        }
        ImpactResponseReportResult result = mListModel.getElementAt(idx);
        displayResult(result);
    }//GEN-LAST:event_mImpactResponseComboBoxActionPerformed

    int colorListIndex = 0;
    int symbolListIndex = 0;
    /**
     * Palette cycled through by displayResult; its size sets how many entries share one symbol
     * before the symbol changes.
     */
    List<Color> mColors = new ArrayList<Color>();
    /**
     * Source of the results, kept from the last fillForm call.
     */
    ImpactResponseReportResultProvider mProvider;
    /**
     * Results shown in the combo box; unset until fillForm runs.
     */
    RmaListModel<ImpactResponseReportResult> mListModel;

    /**
     * Clears the plot and text areas, then shows the given result in them.
     * @param result
     */
    private void displayResult(ImpactResponseReportResult result)
    {

        // Everything is cleared first, so a null result leaves an empty plot and empty panes.
        mPlot.clearPanel();
        mResponseTextArea.setText("");
        mImpactTextArea.setText("");
        if(result == null)
        {
            return;
        }

        // plotData and properties are parallel lists: the i-th line properties style the i-th data
        // set, so they are always appended together.
        List<ImpactResponseReportResult.ImpactResponseResult> results = result.getResults();
        List<EventContainer> impactText = new ArrayList<EventContainer>();
        List<EventContainer> responseText = new ArrayList<EventContainer>();
        TimeSeriesContainer timeSeriesContainer = result.getTimeSeriesContainer();
        List<G2dLineProperties> properties = new ArrayList<G2dLineProperties>();
        G2dLineProperties timeSeriesLineProperties = new G2dLineProperties();
        List<TimeSeriesDataSet> plotData = new ArrayList<TimeSeriesDataSet>();

        // Counts every entry, including those skipped below for having no data, so a skipped entry
        // still uses up one color and symbol pair.
        int resultCntr = 0;
        List<String> markerValList = new ArrayList<String>();
          
        // Holds the icon of each plotted entry, keyed by the icon's string form, which also
        // becomes the style name in both documents.
        Map<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();

        for (ImpactResponseReportResult.ImpactResponseResult impactResponse : results)
        {
            TimeSeriesContainer impactTimeSeries = impactResponse.getImpactTimeSeries();
            G2dLineProperties impactLineProperties = new G2dLineProperties();
            impactLineProperties.setDrawLine(false);
            impactLineProperties.setDrawPoints(true);
            impactLineProperties.setSymbolType(1);

            // Colors cycle fastest and the symbol advances once per full pass through the palette:
            // with six colors, entry 0 gets color 0 and symbol 0, entry 5 gets color 5 and symbol
            // 0, and entry 7 gets color 1 and symbol 1; the symbol index wraps after
            // RmaSymbol.numSymbols() passes.
            int colorIndex = resultCntr % mColors.size();
            int symbolIndex = (resultCntr / mColors.size()) % RmaSymbol.numSymbols();
            // The symbol index is turned into a symbol type by way of its name; that type also
            // tags each of the entry's events.
            int symbolId = RmaSymbol.getSymbolType(RmaSymbol.getSymbolName(symbolIndex));
            impactLineProperties.setSymbolType(symbolId);
            impactLineProperties.setSymbolFillColor(mColors.get(colorIndex));
            impactLineProperties.setSymbolLineColor(mColors.get(colorIndex));
            resultCntr++;            

            //Set marker label
            String markerval = "";
            // Every entry's threshold becomes a marker later, whether or not the entry has impact
            // data, so thresholds of skipped entries still appear on the plot.
            markerval = impactResponse.getThreshold();
            markerValList.add(markerval);
            
            // An entry with no impact series, or one with zero values, adds no points, no text
            // lines and no icon.
            if (impactTimeSeries != null && impactTimeSeries.numberValues > 0)
            {
                plotData.add(new TimeSeriesDataSet(impactTimeSeries));
                properties.add(impactLineProperties);

                int[] times = impactTimeSeries.times;
                HecTime hTime = new HecTime();
                
                // draw the result's plot symbol into a small icon for the text panes
                BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = (Graphics2D)img.getGraphics();
                // fill in the background
                graphics.setColor(new Color(0, 0, 0, 0));
                graphics.fillRect(0, 0, img.getWidth(), img.getHeight());
                // The symbol is centered in the 8 by 8 image and drawn at the image's full height,
                // using the entry's symbol type and the line properties' point colors.
                RmaSymbol.draw(graphics, img.getWidth()/2, img.getHeight()/2, symbolId, impactLineProperties.getPointFillColor(), impactLineProperties.getPointLineColor(),  img.getHeight());
                graphics.dispose();
                ImageIcon icon = new ImageIcon(img);

                // Each event time adds one line to each pane, prefixed by its date and time; if
                // the entry's impact or response is null, that message is empty but the icon is
                // still inserted, so the icon sits on the same line as the next event's text.
                for (int time : times)
                {
                    hTime.set(time);
                    String txt = hTime.dateAndTime(4);
                    impactText.add(new EventContainer(Integer.toString(symbolId), time, (impactResponse.getImpact()!=null?txt + " : " + impactResponse.getImpact() + "\n" :""), icon));
                    responseText.add(new EventContainer(Integer.toString(symbolId), time, (impactResponse.getResponse()!=null?txt + " : " + impactResponse.getResponse() + "\n":""), icon));                    
                    
                }                
                
                // The key is the same string that is later inserted into the panes to pick this
                // icon's style.
                iconMap.put(icon.toString(), icon);
            }                    
        }
        // The input series is added last with default line properties, so it pairs with the last
        // properties entry and is drawn even when no entry has data.
        properties.add(timeSeriesLineProperties);
        plotData.add(new TimeSeriesDataSet(timeSeriesContainer));
        mPlot.buildComponents(plotData,properties);

        // Collections.sort is stable, so events at the same time keep entry order: if entries 0
        // and 2 both occur at one time, entry 0's line comes first.
        Collections.sort(impactText, new EventComparator());
        Collections.sort(responseText, new EventComparator());

        StyledDocument doc = mImpactTextArea.getStyledDocument();
        doc = mImpactTextArea.getStyledDocument();
        // The styles must exist before the inserts below, which look them up by name.
        addStylesToDocument(doc, iconMap);        
        
        for(EventContainer event :impactText)
        {
           try
           {
               // The icon key is inserted as text under the style of the same name, whose icon
               // attribute shows the icon in place of that text; the message follows in the
               // regular style.
               doc.insertString(doc.getLength(), event.mIcon.toString(), doc.getStyle(event.mIcon.toString()));
               doc.insertString(doc.getLength(), event.mMsg, doc.getStyle("regular"));
           }
           catch (BadLocationException ex)
           {
               // A failed insert is logged and the loop continues with the next event.
               Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
           }
       }

        // Styles belong to a document, so the response pane's document needs them registered too.
        doc = mResponseTextArea.getStyledDocument();
        addStylesToDocument(doc, iconMap);        
        
       for(EventContainer event :responseText)
       {
           try
           {
               doc.insertString(doc.getLength(),  event.mIcon.toString(), doc.getStyle(event.mIcon.toString()));
               doc.insertString(doc.getLength(), event.mMsg, doc.getStyle("regular"));
           }
           catch (BadLocationException ex)
           {
               Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
           }
       }        
       
       
        //Add markers
       int idx = 0;
       // idx points at the marker just added, which relies on the viewport's marker list starting
       // empty after the rebuild and growing by one per addYAxisMarker call; otherwise a different
       // marker would be restyled.
       for(String markerVal: markerValList)
       {
           mPlot.getViewports()[0].addYAxisMarker(markerVal);
           Vector<G2dMarkerLine> mls = (Vector<G2dMarkerLine>) mPlot.getViewports()[0].getAxisMarkers();
           
           G2dMarkerProperties markerprops =  mls.elementAt(idx).getProperties();
           // Each marker is drawn as a dotted orange line labeled with its threshold text, and the
           // changed properties are set back on the marker.
           markerprops.setLinePattern(G2dLineProperties.DOT_STYLE_PATTERN);
           markerprops.setLineColor(Color.orange);
           markerprops.setLabel(markerVal);
           markerprops.setDrawLabel(true);
           mls.elementAt(idx).setProperties(markerprops);                
           idx++;
       }


  
    }
    
    /**
     * Orders events by time alone, ascending; ties compare equal and so keep their order under a
     * stable sort.
     */
    private class EventComparator implements Comparator<EventContainer>
    {

        public int compare(EventContainer o1, EventContainer o2)
        {
            return Integer.compare(o1.mTime, o2.mTime);
        }
    }

    /**
     * One line of pane text: the event time used for sorting, the message, and the icon that
     * prefixes it and names its style.
     */
    private class EventContainer
    {

        private final ImageIcon mIcon;
        private final String mMsg;
        private final int mTime;
        private final String mLocationName;

        public EventContainer(String locationName, int time, String msg, ImageIcon icon)
        {
            mLocationName = locationName;
            mTime = time;
            mMsg = msg;
            mIcon = icon;
        }
    }

    /**
     * Loads the results from the provider into a new list model and shows the first one. If the
     * provider throws IOException, the message is posted as an error and an empty model is used,
     * leaving the combo box empty and the display unchanged.
     */
    public void fillForm(ImpactResponseReportResultProvider provider)
    {
        mProvider = provider;
        try
        {
            List<ImpactResponseReportResult> impactResponseResults = mProvider.getImpactResponseResults();
            mListModel = new RmaListModel(true, impactResponseResults);
        }
        catch (IOException ie)
        {
            RMAIO.postError(this, ie.getMessage());
            mListModel = new RmaListModel();
        }
        mImpactResponseComboBox.setModel(mListModel);
        mNavigationPanel.fillForm(mImpactResponseComboBox);
        if(mListModel.size() > 0)
        {
            // Selecting the first entry fires the combo box action, which draws it; with no
            // results nothing is selected or drawn.
            mImpactResponseComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Opens the panel in a frame with two sample results from an inline provider, so the panel can
     * be tried on its own.
     */
    public static void main(String args[])
    {
        JFrame jf = new JFrame();
        jf.getContentPane().setLayout(new BorderLayout());
        ImpactResponseReportPanel panel = new ImpactResponseReportPanel();
        jf.getContentPane().add(panel, BorderLayout.CENTER);

        //
        // Create a test ImpactResponseResult
        //

        final TestImpactResponseResult firstResult = new TestImpactResponseResult();
        ImpactResponseResultImpl resultImpl = new ImpactResponseResultImpl();

        firstResult.setName("Result 1");
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Each sample series keeps startTime, endTime and numberValues consistent with its times
        // array (first time, last time, array length); displayResult reads numberValues to decide
        // whether an entry has points.
        tsc.times = new int[]{new HecTime("01FEB2000", "0200").value(),
                new HecTime("02FEB2000", "0200").value(),
                new HecTime("03FEB2001", "0200").value()};
        tsc.values = new double[]{1500, 2000, 2500};
        tsc.location = "TimeSeries";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        firstResult.setInputTimeSeries(tsc);

        tsc = new TimeSeriesContainer();
        tsc.times = new int[]{new HecTime("02FEB2000", "0200").value()};
        tsc.values = new double[]{2000};
        tsc.location = "Flood Watch Comparison Stage";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        resultImpl.setImpactResponseTimeSeriesContainer(tsc);
        resultImpl.setImpact("Flood Reaches Capital");
        resultImpl.setResponse("Sound the Alarms");
        firstResult.getResults().add(resultImpl);            
            
        resultImpl = new ImpactResponseResultImpl();
        tsc = new TimeSeriesContainer();
        tsc.times = new int[]{new HecTime("02MAR2000", "0200").value()};
        tsc.values = new double[]{2035};
        tsc.location = "Flood Watch Death Stage";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        resultImpl.setImpactResponseTimeSeriesContainer(tsc);
        resultImpl.setImpact("Flood Floods the Capital");
        resultImpl.setResponse("Call Jack Bauer");
        firstResult.getResults().add(resultImpl);        
        
        resultImpl = new ImpactResponseResultImpl();
        tsc = new TimeSeriesContainer();
        tsc.times = new int[]{new HecTime("04JUN2000", "0200").value()};
        tsc.values = new double[]{2164.45};
        tsc.location = "AHHHH";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        resultImpl.setImpactResponseTimeSeriesContainer(tsc);
        resultImpl.setImpact("Jack Bauer Dies");
        resultImpl.setResponse("Bury Jack Bauer");
        firstResult.getResults().add(resultImpl);

        final TestImpactResponseResult secondResult = new TestImpactResponseResult();
        resultImpl = new ImpactResponseResultImpl();
        secondResult.setName("Result 2");
        tsc = new TimeSeriesContainer();
        tsc.times = new int[]{new HecTime("01FEB2000", "0200").value(),
                new HecTime("02FEB2000", "0200").value(),
                new HecTime("03FEB2000", "0200").value()};
        tsc.values = new double[]{2500, 2000, 1500};
        tsc.location = "TimeSeries";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        secondResult.setInputTimeSeries(tsc);

        tsc = new TimeSeriesContainer();
        tsc.times = new int[]{new HecTime("03FEB2000", "0100").value()};
        tsc.values = new double[]{1500};
        tsc.location = "Flood Watch Comparison Stage";
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.numberValues = tsc.times.length;
        resultImpl.setImpactResponseTimeSeriesContainer(tsc);
        resultImpl.setImpact("Flood Receeds");
        resultImpl.setResponse("Stop the Alarms");
        secondResult.getResults().add(resultImpl);

        // The provider builds a new list on each call around the same two result objects.
        panel.fillForm(new ImpactResponseReportResultProvider()
        {

            public List<ImpactResponseReportResult> getImpactResponseResults()
            {
                List<ImpactResponseReportResult> results = new ArrayList<ImpactResponseReportResult>();
                results.add(firstResult);
                results.add(secondResult);
                return results;
            }
        });

        jf.pack();
        jf.setLocation(250, 250);
        jf.setVisible(true);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JComboBox mImpactResponseComboBox;
    private javax.swing.JTextPane mImpactTextArea;
    private rma.swing.RmaNavigationPanel mNavigationPanel;
    private hec.gfx2d.G2dPanel mPlot;
    private javax.swing.JTextPane mResponseTextArea;


    // End of variables declaration//GEN-END:variables

    private static class ImpactResponseResultImpl implements ImpactResponseReportResult.ImpactResponseResult
    {
        private TimeSeriesContainer mImpactResponseTimeSeriesContainer;
        private String mResponse;        
        private String mImpact;

        public ImpactResponseResultImpl()
        {
        }

        
        public String getName()
        {
            return "";
        }

        public TimeSeriesContainer getImpactTimeSeries()
        {
            return mImpactResponseTimeSeriesContainer;
        }

        public String getImpact()
        {
            return mImpact;
        }        
        
        /**
         * Every sample entry reports the same threshold, so the demo plot gets one marker labeled
         * 0.0 per entry.
         */
        public String getThreshold()
        {
            return "0.0";
        }

        public String getResponse()
        {
            return mResponse;
        }

        public void setResponse(String response)
        {
            mResponse = response;
        }

        public void setImpactResponseTimeSeriesContainer(TimeSeriesContainer impactResponseTimeSeriesContainer)
        {
            this.mImpactResponseTimeSeriesContainer = impactResponseTimeSeriesContainer;
        }

        public void setImpact(String impact)
        {
            mImpact = impact;
        }       
    }

    /**
     * Sample result; toString returns its name, which is the text the combo box shows for it.
     */
    private static class TestImpactResponseResult implements ImpactResponseReportResult
    {
        String mName = "";
        private TimeSeriesContainer mInputTimeSeries;

        public TestImpactResponseResult()
        {
        }

        public void setInputTimeSeries(TimeSeriesContainer inputTimeSeries)
        {
            mInputTimeSeries = inputTimeSeries;
        }

        @Override
        public TimeSeriesContainer getTimeSeriesContainer()
        {
            return mInputTimeSeries;
        }

        public void setName(String name)
        {
            mName = name;
        }

        @Override
        public String toString()
        {
            return mName;
        }

        public String getName()
        {
            return mName;
        }
        /**
         * The list itself is returned, so main adds sample entries by calling getResults().add.
         */
        List<ImpactResponseReportResult.ImpactResponseResult> results = new ArrayList<ImpactResponseReportResult.ImpactResponseResult>();

        @Override
        public List<ImpactResponseReportResult.ImpactResponseResult> getResults()
        {
            return results;
        }
    }

    /**
     * Adds the "regular" style and one icon style per entry of iconMap to the document.
     * @param doc
     * @param iconMap
     */
    protected void addStylesToDocument(StyledDocument doc, Map<String, ImageIcon> iconMap)
    {
        //Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().getStyle(
                StyleContext.DEFAULT_STYLE);

        // The regular style is based on the default style and is the parent of every icon style,
        // so icon text inherits its 13-point sans-serif font.
        Style regular = doc.addStyle("regular", def);
        StyleConstants.setFontFamily(regular, "SansSerif");
        StyleConstants.setFontSize(regular, 13);
        
        
        Set<Map.Entry<String, ImageIcon>> entrySet = iconMap.entrySet();
        for(Map.Entry<String, ImageIcon> entry : entrySet)
        {
            String iconName = entry.getKey();
            ImageIcon icon = entry.getValue();
            
            
            // Each style is named by its map key, the same string displayResult inserts, and
            // carries the icon shown in place of that text.
            Style addStyle = doc.addStyle(iconName, regular);
            StyleConstants.setAlignment(addStyle, StyleConstants.ALIGN_CENTER);
            StyleConstants.setIcon(addStyle, icon);
        }
    }    
}
