/*
 * Shows a simulation's expected annual damage in a dialog that stays open beside its parent
 * window. The constructor loads the simulation's realizations through its convergence tracker. It
 * then reads from DSS the paired-data records whose pathname E part is TOTAL DAMAGE or TOTAL
 * STRUCTURES DAMAGED, turns the damage totals into per-year values, and plots them. The structure
 * counts are plotted in red on a second y-axis, and the mean damage goes in a read-only field.
 * fillForm needs the widgets from buildControls, and it stores the plot layout in _layout, which
 * the popup plot reuses. Window size and location come from the browser preferences under one key.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.ConvergenceVariable;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class EadDialog extends RmaJDialog 
{
    /**
     * Supplies the convergence tracker whose variables name the DSS records, and the parent whose
     * analysis period gives the year count.
     */
    private FrmSimulation _frmSim;
    private G2dPanel _plotPanel;
    private RmaJDecimalField _eadFld;
    private ButtonCmdPanel _cmdPanel;
    private JLabel _msgLabel;
    /**
     * Built by fillForm; the popup plot rebuilds from it, so the popup shows the same curves and
     * axes.
     */
    private PlotLayout _layout;

    
    /**
     * Creates new window.
     */
    public EadDialog(Frame parent, FrmSimulation sim)
    {
        super(parent, false);
        
        _frmSim = sim;
        
        // Order matters: fillForm writes into _eadFld, _msgLabel and _plotPanel, which exist only
        // after buildControls.
        buildControls();
        addListeners();
        fillForm();

        pack();
        // The fixed 600 by 400 size is a fallback; setSizeAndLocation runs last, so stored
        // preferences win over it.
        setSize(600, 400);
        setLocationRelativeTo(getParent());
        setSizeAndLocation();
    }


    //
    // All widgets are created and arranged here
    //
    private void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        
        //------ Dialog Settings
        setTitle("EAD for " + _frmSim.getName());
        
        //------ Message Label (only visible when there is a message)
        _msgLabel = new JLabel("");
        
        // One constraints object is reused for every widget, so each block must reset any field it
        // relies on.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_msgLabel, gbc);
        
        
        //------ Plot
        _plotPanel = new G2dPanel()
        {
            // Builds the popup from the shared _layout rather than an empty layout; _layout is set
            // during construction, so it exists before any popup is requested.
            @Override
            protected G2dDialog createPopupPlot()
            {
                G2dDialog dialog = new G2dDialog();
                dialog.getPlotpanel().buildComponents(_layout);
                return dialog;
            }
        };

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        // Only the plot row takes extra vertical space, so resizing grows the plot and keeps the
        // other rows at their preferred heights.
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_plotPanel, gbc);


        //------ EAD Field
        JLabel label = new JLabel("Expected Annual Damage ($):");
        
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _eadFld = new RmaJDecimalField();
        DecimalFormat df = _eadFld.getDecimalFormatter();
        df.setGroupingUsed(true);
        _eadFld.setDecimalFormat(df);
        // Grouping separators make large dollar values readable; the field only displays the
        // computed result.
        _eadFld.setEditable(false);
        
        // gridwidth still holds 1 from the label row, so the field fills column 1 next to its
        // label.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_eadFld, gbc);

        
        //------ Button Panel (close button only)
        _cmdPanel = new ButtonCmdPanel(256);
        
        gbc.gridx = 0;
        // Rows 3 to 9 are empty, and GridBagLayout gives empty rows no space, so this only puts
        // the panel below the EAD row.
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_cmdPanel, gbc);
    }

  
    //
    // All actions are created and added to the GUI widgets here
    //
    private void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // 256 is the same value passed to the ButtonCmdPanel constructor in buildControls.
                switch(e.getID())
                {
                // close button
                case 256:
                    // The dialog is hidden, not disposed.
                    setVisible(false);
                    break;
                }
            }
        });            
    }


    //
    // Loads the simulation's realizations, then plots the total damage
    // and structure counts and computes the expected annual damage
    private void fillForm()
    {
        ConvergenceTracker ct = _frmSim.getConvergenceTracker();
        // The flag is raised only while realizations load; the finally block clears it even if
        // loading throws, so the simulation is not left marked as computing.
        _frmSim.setComputingSimulation(true);
        
        try
        {
            ct.loadRealizations(_frmSim, _frmSim.getNumberLifeCycles());
        }
        finally
        {
            _frmSim.setComputingSimulation(false);
        }

        // Reused for every record read in the loops below.
        DSSIdentifier dssId = new DSSIdentifier();
        DSSPathname pathname = new DSSPathname();
        PairedDataContainer damagePdc = null;
        PairedDataContainer structCountPdc = null;
        RunTimeWindow rtw = _frmSim.getContainerParent().getAnalysisPeriod().getRunTimeWindow();
        // Totals are divided by the whole years in the analysis period (its length, to the nearest
        // year). A window shorter than half a year gives 0, so it is raised to 1 to avoid dividing
        // by zero.
        int numYears = rtw.getNumberOfYears();
        if (numYears < 1)
        {
            numYears = 1;
        }
        
        List<List<ConvergenceVariable>> varListList = ct.getVarListList();
        // After finishing each inner list, the scan stops once a damage record has been read. A
        // structure record is therefore found only in that list or an earlier one. If a list holds
        // several matches, the last one read wins.
        for (int i = 0; i < varListList.size(); ++i)
        {
            List<ConvergenceVariable> varList = varListList.get(i);
            for (int j = 0; j < varList.size(); ++j)
            {
                ConvergenceVariable cv = varList.get(j);
                
                PairedDataContainer pdc = cv.getPairedDataContainer();
                if (pdc == null)
                {
                    continue;
                }

                // The E part of the record's pathname decides which curve it is, compared without
                // regard to case.
                pathname.setPathname(pdc.fullName);
                String epart = pathname.getEPart();
                
                if ("TOTAL DAMAGE".equalsIgnoreCase(epart))
                {
                    dssId.setFileName(pdc.fileName);
                    dssId.setDSSPath(pdc.fullName);
                    // The record is read again from the DSS file named in the variable's
                    // container. A failed read leaves damagePdc null, so scanning goes on to later
                    // lists.
                    damagePdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    if (damagePdc == null)
                    {
                        continue;
                    }
                    
                    // These descriptive fields are emptied before the container is plotted.
                    damagePdc.version = "";
                    damagePdc.watershed = "";
                    damagePdc.location = "";
                    damagePdc.other = "";
                    damagePdc.date = "";

                    // Compute Annual Damage
                    for (int c = 0; c < damagePdc.numberOrdinates; ++c)
                    {
                        // Only the first y curve is scaled. For example, a total of 5,000,000 over
                        // a 50-year period becomes 100,000.
                        damagePdc.yOrdinates[0][c] /= numYears;
                    }
                }
                else if ("TOTAL STRUCTURES DAMAGED".equalsIgnoreCase(epart))
                {
                    dssId.setFileName(pdc.fileName);
                    dssId.setDSSPath(pdc.fullName);
                    structCountPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
                    // Missing or empty count records are skipped and leave no curve.
                    if (structCountPdc == null || structCountPdc.numberOrdinates <= 0)
                    {
                        continue;
                    }
                    
                    // If any values are less than zero, set them to zero
                    for (int c = 0; c < structCountPdc.yOrdinates[0].length; ++c)
                    {
                        // Negative counts are plotted as zero.
                        if (structCountPdc.yOrdinates[0][c] < 0.0)
                        {
                            structCountPdc.yOrdinates[0][c] = 0.0;
                        }                        
                    }
                    
                    structCountPdc.version = "";
                    structCountPdc.watershed = "";
                    structCountPdc.location = "";
                    structCountPdc.other = "";
                    structCountPdc.date = "";
                }
            }
            
            if (damagePdc != null)
            {
                break;
            }
        }
        
        _layout = new PlotLayout();
        _layout.setHasToolbar(false);
        ViewportLayout viewport = _layout.addViewport();
        Vector<String> curveList = new Vector<String>();

        // Damage is drawn as unconnected points on the default axes, labelled Y1.
        if (damagePdc != null && damagePdc.numberOrdinates > 0)
        {
            G2dLineProperties props = new G2dLineProperties();
            props._drawLine = false;
            props._drawPoints = true;
            viewport.addCurve("Y1", new PairedDataSet(damagePdc), props);
        
            double damage = 0.0;
            double total = 0.0;
            for (int i = 0; i < damagePdc.xOrdinates.length; ++i)
            {
                damage += damagePdc.yOrdinates[0][i];
            }
            
            // The ordinates already hold annual values, so average them
            damage /= damagePdc.numberOrdinates;
        
            _eadFld.setValue(damage);
        }
        else
        {
            // Shown when no damage record was read or it had no ordinates; the EAD field then
            // stays empty.
            _msgLabel.setText("No Damages Found");
        }
        
        if (structCountPdc != null && structCountPdc.numberOrdinates > 0)
        {
            G2dLineProperties props = new G2dLineProperties();
            props._drawLine = false;
            props._drawPoints = true;
            props._symbolType = 1;
            props._pointFillColor = Color.RED;
            props._pointLineColor = Color.RED;
            props.setLineColor(Color.RED);
            // Counts share the x-axis but use the second y-axis, Y2, so their small values are not
            // flattened against dollar amounts.
            viewport.addCurve("X1", "Y2", new PairedDataSet(structCountPdc), props);
        }

        // Viewports exist only after the components are built, so the axis change below must come
        // after this call.
        _plotPanel.buildComponents(_layout);
        
        // Force the x-tic separation to 1 unit
        // this forces the axis to display an integer tic for every year
        Viewport[] viewports = _plotPanel.getViewports();
        if (viewports.length > 0)
        {
            // Automatic tic computation is turned off first; otherwise it would replace the fixed
            // spacing. paintGfx then redraws the plot with the new axis.
            Axis axis = viewports[0].getAxis("x1");
            AxisProp props = axis.getAxisProp();
            props.autocomputeMajorTics = false;
            props.majortic = 1;
            axis.setAxisProp(props);
            
            _plotPanel.paintGfx();
        }
    }
    
    
    
  //
  //  This function will set the Size and Location based on User Preferences
  //
    private void setSizeAndLocation()
    {
        // Replaces the default size and location with any stored under the key EadDialog.
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "EadDialog");
    }
   
    
    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if (b)
        {
            // Stores the current size and location under the same key each time the dialog is
            // shown; hiding stores nothing.
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "EadDialog");
        }
    }

}
