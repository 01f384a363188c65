/*
 * Base Swing dialog that shows read-only details for a hydrologic sampling plot. Every constructor
 * passes its owner, title and modality to the superclass, builds a four-row grid of labelled
 * fields (alternative, life cycle, years, events), then calls the subclass's addListeners, packs,
 * sets the size to 500x500 and centres the dialog on its parent. Subclasses add their listeners
 * and implement fillPanel, which takes an alternative and its result files. getDisplayUnitsSystem
 * reads the current display units setting from the service lookup.
 */
package hec2.wat.plugin.hs.reports;

import com.rma.io.RmaFile;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

public abstract class AbstractHsPlotDialog
	extends RmaJDialog
{
	private static final long serialVersionUID = -764427340253610972L;
	/**
	 * Created in buildControls and null before it runs; they are protected so subclass code can
	 * set their values.
	 */
	protected RmaJTextField _altFld;
	protected JLabel _lifeCyLbl;
	protected RmaJIntegerField _lifeCyFld;
	protected JLabel _yearsLbl;
	protected RmaJIntegerField _yearsFld;
	protected JLabel _evsLbl;
	protected RmaJIntegerField _evsFld;
  
	
	/**
	 * buildControls must run before addListeners so that listeners can attach to fields that
	 * already exist. Both run inside the superclass constructor chain, before any subclass field
	 * initializers, so addListeners must not depend on those initializers.
	 */
	public AbstractHsPlotDialog()
	{
		super();
		buildControls();
		addListeners();
    this.pack();
    // Replaces the packed preferred size with a fixed 500x500, so pack here only validates the
    // layout.
    this.setSize(500, 500);
    // Comes after sizing so the centring uses the final 500x500 bounds.
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(
		Frame owner)
	{
		super(owner);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(
		Dialog owner)
	{
		super(owner);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(
		Frame owner,
		String title)
	{
		super(owner, title);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(
		Frame owner,
		String title,
		boolean modal)
	{
		super(owner, title, modal);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(
		Frame owner,
		boolean modal)
	{
		super(owner, modal);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(Dialog owner, String title)
	{
		super(owner, title);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	public AbstractHsPlotDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
		addListeners();
    this.pack();
    this.setSize(500, 500);
    this.setLocationRelativeTo(this.getParent());
	}
	
	/**
	 * Called once from each constructor, after every field has been created.
	 */
	protected abstract void addListeners();
	
	/**
	 * Builds a two-column grid. Column 0 holds labels with weightx 0, and column 1 holds fields
	 * with weightx 1, so any extra width goes to the fields. One GridBagConstraints is reused for
	 * every add, because GridBagLayout keeps its own copy of the constraints passed with each
	 * component.
	 */
	protected void buildControls()
  {
  	// Set the icon for the plot dialog frame according to HydrologicSamplingPlugin
    setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
    
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    
    // Alternative
    JLabel label = HydrologicSamplingI18n.getI18n("HSPlot.Alt").createJLabel();
    // The alternative row is row 0, and each later section moves down with gridy++.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);
    
    _altFld = new RmaJTextField();
    // Every field is display-only, so the user cannot change the values that subclasses put in
    // them.
    _altFld.setEditable(false);
    label.setLabelFor(_altFld);
    
    // gridy is kept, so the field lands beside its label in the same row.
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_altFld, gbc);
    
    
    // Life Cycle
    _lifeCyLbl = HydrologicSamplingI18n.getI18n("HSPlot.LifeCy").createJLabel();
    gbc.gridx = 0;
    // gridx goes back to 0 and gridy moves down one, so the life cycle row becomes row 1, years
    // row 2 and events row 3.
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_lifeCyLbl, gbc);
    
    _lifeCyFld = new RmaJIntegerField();
    _lifeCyFld.setEditable(false);
    _lifeCyLbl.setLabelFor(_lifeCyFld);
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_lifeCyFld, gbc);
    
    
    // Years
    _yearsLbl = HydrologicSamplingI18n.getI18n("HSPlot.Years").createJLabel();
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_yearsLbl, gbc);
    
    _yearsFld = new RmaJIntegerField();
    _yearsFld.setEditable(false);
    _yearsLbl.setLabelFor(_yearsFld);
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_yearsFld, gbc);
    
    
    // Events
    _evsLbl = HydrologicSamplingI18n.getI18n("HSPlot.Events").createJLabel();
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_evsLbl, gbc);
    
    _evsFld = new RmaJIntegerField();
    _evsFld.setEditable(false);
    _evsLbl.setLabelFor(_evsFld);
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_evsFld, gbc);
  }
  /**
   * Subclasses fill the fields and plot content for the given alternative from its result files;
   * the base class never calls this itself.
   */
  public abstract void fillPanel(HydrologicSamplingAlt alt, RmaFile[] resultsFiles);
  
	public int getDisplayUnitsSystem()
	{
		// Looks up the service on each call instead of caching it, so a change to the display
		// units setting shows up the next time this is read.
		return ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	}
}
