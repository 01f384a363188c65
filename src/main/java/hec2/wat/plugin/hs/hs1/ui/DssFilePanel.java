/*
 * Swing panel where a user names a DSS file and the six pathname parts (A to F) of a paired-data
 * record, then picks them from a DSS list dialog, tabulates them or plots them as a frequency
 * curve. The file field keeps a project-relative path but reports an absolute one, so text
 * entering and leaving it passes through the plugin's WAT project. The select button creates one
 * DSSListSelector on first use and reuses it, and its close callback pushes the first chosen
 * record into fill. The plot and table buttons both go through getSelectedData, which reads the
 * fields into a DSSRecord and returns at most one container, showing a message when none is found.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.swing.RmaFileChooserField;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.data.Parameter;
import hec.dssgui.DataReference;
import hec.dssgui.TableFrame;
import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class DssFilePanel extends JPanel {

	private static final long serialVersionUID = -6226570466246714502L;
	/**
	 * Displays the project-relative form of the file name; the overrides below convert on the way
	 * in and out.
	 */
	private RmaFileChooserField _dssFreqFileFld;
	private RmaJTextField _dssFreqPathAFld;
	private RmaJTextField _dssFreqPathBFld;
	private RmaJTextField _dssFreqPathCFld;
	private RmaJTextField _dssFreqPathDFld;
	private RmaJTextField _dssFreqPathEFld;
	private RmaJTextField _dssFreqPathFFld;
	/**
	 * Created lazily by selectDSSAction and kept for reuse; hidden, not discarded, when this panel
	 * leaves its ancestor.
	 */
	protected DSSListSelector _selectFrame;
	private RmaJButton _dssPltBtn;
	private RmaJButton _dssTabBtn;
	private RmaJButton _dssSelBtn;

	public DssFilePanel() {
		this(new GridBagLayout());
	}

	public DssFilePanel(LayoutManager layout) {
		super(layout);
		// Listeners are attached after the controls exist because addListeners dereferences the
		// buttons built here.
		buildControls();
		addListeners();
	}

	private void buildControls() {
		// One constraints object is reused for every add; later adds in a block change only gridx
		// and inherit the other settings from the block before, so reordering blocks changes the
		// layout.
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label;
		
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.DssFile")
				.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		add(label, gbc);

		_dssFreqFileFld = new RmaFileChooserField() {
			private static final long serialVersionUID = 1L;

			// Reports what getAbsolutePath returns for the stored text, while setText stores what
			// getRelativePath returns, so callers of getText get the absolute form.
			public String getText() {
				return HydrologicSamplingPlugin.getInstance().getWatProject()
						.getAbsolutePath(super.getText());
			}

			public void setText(String text) {
				super.setText(HydrologicSamplingPlugin.getInstance()
						.getWatProject().getRelativePath(text));
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_dssFreqFileFld, gbc);

		// Nested grid with the six part labels in its row 0 and the six part fields in its row 1,
		// columns 0 to 5 for A to F; these gridy values are relative to this inner panel.
		JPanel dssPathPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(dssPathPanel, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblA")
				.createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		dssPathPanel.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblB")
				.createJLabel();
		gbc.gridx = 1;
		dssPathPanel.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblC")
				.createJLabel();
		gbc.gridx = 2;
		dssPathPanel.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblD")
				.createJLabel();
		gbc.gridx = 3;
		dssPathPanel.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblE")
				.createJLabel();
		gbc.gridx = 4;
		dssPathPanel.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblF")
				.createJLabel();
		gbc.gridx = 5;
		dssPathPanel.add(label, gbc);

		_dssFreqPathAFld = new RmaJTextField();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dssPathPanel.add(_dssFreqPathAFld, gbc);
		_dssFreqPathBFld = new RmaJTextField();
		gbc.gridx = 1;
		dssPathPanel.add(_dssFreqPathBFld, gbc);
		_dssFreqPathCFld = new RmaJTextField();
		gbc.gridx = 2;
		dssPathPanel.add(_dssFreqPathCFld, gbc);
		_dssFreqPathDFld = new RmaJTextField();
		gbc.gridx = 3;
		dssPathPanel.add(_dssFreqPathDFld, gbc);
		_dssFreqPathEFld = new RmaJTextField();
		gbc.gridx = 4;
		dssPathPanel.add(_dssFreqPathEFld, gbc);
		_dssFreqPathFFld = new RmaJTextField();
		gbc.gridx = 5;
		dssPathPanel.add(_dssFreqPathFFld, gbc);

		// weighty 1 lets the button row absorb extra vertical space, which keeps the rows above
		// pinned to the top.
		JPanel dssBtnPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(dssBtnPanel, gbc);

		_dssPltBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpPlot").getText());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		dssBtnPanel.add(_dssPltBtn, gbc);

		_dssTabBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpTab").getText());
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		dssBtnPanel.add(_dssTabBtn, gbc);

		_dssSelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpDSS").getText());
		gbc.gridx = 2;
		gbc.gridy = 3;
		// weightx 1 with a NORTHEAST anchor gives this button the spare width and pushes it to the
		// right, leaving plot and table at the left.
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		dssBtnPanel.add(_dssSelBtn, gbc);
	}

	private void addListeners() {
		_dssSelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectDSSAction();
			}
		});
		_dssPltBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				plotDSSAction();
			}
		});
		_dssTabBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabulateDSSAction();
			}
		});

		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
			}

			public void ancestorMoved(AncestorEvent event) {
			}

			// Hides the selector dialog when the panel is removed so the dialog does not stay on
			// screen without it; the reference is kept for the next select.
			public void ancestorRemoved(AncestorEvent event) {
				if (_selectFrame != null && _selectFrame.isVisible()) {
					_selectFrame.setVisible(false);
				}
			}

		});
	}

	/**
	 * The wait cursor is restored in the finally block even if building or showing the dialog
	 * throws. The networked flag is read on each call but only used when the selector is first
	 * created.
	 */
	protected void selectDSSAction() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean networked = false;
			Application app = AppDaddy.getApp();
			if (app != null) {
				networked = app.isNetworked();
			}
			boolean created = false;
			if (_selectFrame == null) {
				DSSListSelectorParent listener = new DSSListSelectorParent() {
					public void dssListSelectorClosed(boolean closePressed,
							DSSListSelector theChildDialog) {
						Vector<?> dssPaths = theChildDialog.getSelectionList();
						// Only the first selected record fills the fields; any further selections
						// are ignored.
						if (dssPaths != null && dssPaths.size() >= 1) {
							DataReference dr = (DataReference) dssPaths
									.elementAt(0);
							DSSPathname dssPathName = new DSSPathname(dr
									.pathname());
							fill(dr.getFilename(), dssPathName);
							RMAUtil.setParentModified(_dssSelBtn);
						}
					}
				};

				_selectFrame = new DSSListSelector(listener, "Select Pathname",
						1, false,
						networked);
				created = true;
			}
			// getFileName already returns the field's absolute form, so the workspace prefix is
			// added only when RMAIO still reports a non-full path.
			String dssFile = getFileName();
			Workspace workspace = AppDaddy.getWorkspace();
			if (dssFile != null && dssFile.length() > 0) {
				if (!RMAIO.isFullPath(dssFile) && workspace != null) {
					dssFile = workspace.getWorkspacePath() + "/" + dssFile;
				}
				_selectFrame.setDSSFilename(dssFile);
			} else if (workspace != null) {
				_selectFrame.setDirectory(workspace.getWorkspacePath());
			}
			_selectFrame.setVisible(true);
			// Always-on-top is applied only once, when the dialog is created.
			if (created) {
				RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Clears the file field (the empty text still passes through the relative-path override) and
	 * all six pathname parts.
	 */
	public void empty() {
		_dssFreqFileFld.setText("");
		emptyPath();
	}

	private void emptyPath() {
		_dssFreqPathAFld.setText("");
		_dssFreqPathBFld.setText("");
		_dssFreqPathCFld.setText("");
		_dssFreqPathDFld.setText("");
		_dssFreqPathEFld.setText("");
		_dssFreqPathFFld.setText("");
	}

	/**
	 * The name is converted to relative here and converted again by the field's setText override.
	 * A null pathname clears the parts but still sets the file. The parent is marked modified on
	 * every call.
	 */
	public void fill(String dssFileName, DSSPathname dssPathname) {
		String relFileName = HydrologicSamplingPlugin.getInstance()
				.getWatProject().getRelativePath(dssFileName);
		_dssFreqFileFld.setText(relFileName);
		if (dssPathname != null) {
			_dssFreqPathAFld.setText(dssPathname.getAPart());
			_dssFreqPathBFld.setText(dssPathname.getBPart());
			_dssFreqPathCFld.setText(dssPathname.getCPart());
			_dssFreqPathDFld.setText(dssPathname.getDPart());
			_dssFreqPathEFld.setText(dssPathname.getEPart());
			_dssFreqPathFFld.setText(dssPathname.getFPart());
		} else {
			emptyPath();
		}
		RMAUtil.setParentModified(_dssSelBtn);
	}

	public String getFileName() {
		return _dssFreqFileFld.getText();
	}

	/**
	 * Builds a new pathname from the current field text on each call, so later edits do not change
	 * a returned object.
	 */
	public DSSPathname getDSSPathname() {
		DSSPathname retval = new DSSPathname();
		retval.setAPart(_dssFreqPathAFld.getText());
		retval.setBPart(_dssFreqPathBFld.getText());
		retval.setCPart(_dssFreqPathCFld.getText());
		retval.setDPart(_dssFreqPathDFld.getText());
		retval.setEPart(_dssFreqPathEFld.getText());
		retval.setFPart(_dssFreqPathFFld.getText());
		return retval;
	}

	/**
	 * Combines the absolute file name with the six parts; the record is accepted only with at
	 * least one curve and one ordinate. On an empty result the message is shown here, so callers
	 * only need to check the size.
	 */
	protected Vector<PairedDataContainer> getSelectedData() {
		Vector<PairedDataContainer> v = new Vector<>();

		String dssFile = getFileName();
		String apart = _dssFreqPathAFld.getText();
		String bpart = _dssFreqPathBFld.getText();
		String cpart = _dssFreqPathCFld.getText();
		String dpart = _dssFreqPathDFld.getText();
		String epart = _dssFreqPathEFld.getText();
		String fpart = _dssFreqPathFFld.getText();
		DSSRecord pdDss = new DSSRecord(dssFile, apart, bpart, cpart, dpart,
				epart, fpart);
		PairedDataContainer pdData = pdDss.getPD();
		if (pdData != null && pdData.numberCurves > 0
				&& pdData.numberOrdinates > 0) {
			v.add(pdData);
		}
		if (v == null || v.size() == 0) {
			JOptionPane.showMessageDialog(this,
					"Failed to find DSS paired data records.");
		}
		return v;
	}

	protected void tabulateDSSAction() {
		Vector<?> v = getSelectedData();
		if (v.size() == 0) {
			return;
		}

		// The table window is owned by the client application's main frame.
		TableFrame table = new TableFrame(ClientApp.frame());
		table.setData(v);
		table.setVisible(true);
	}

	protected void plotDSSAction() {
		Vector<?> v = getSelectedData();
		if (v.size() == 0) {
			return;
		}

		G2dDialog plot = new G2dDialog((Frame) null, "", false, (Vector) v);
		plot.setIconImage(RmaImage.loadURLImage(this,
				HydrologicSamplingPlugin.getIconPath()));

		G2dPanel plotPanel = plot.getPlotpanel();
		plotPanel.setIgnorePopupPlotEvents(true);

		if (v.size() == 0) {
			return;
		}
		// Only the first container is plotted, and it is changed in place after it was already
		// handed to the dialog. Each x ordinate is divided by 100, so 1.0 percent becomes 0.01.
		PairedDataContainer pdc = (PairedDataContainer) v.get(0);
		pdc.xprecision = -1;
		// percent ordinates to fractional probabilities
		for (int i = 0; i < pdc.xOrdinates.length; ++i) {
			pdc.xOrdinates[i] = pdc.xOrdinates[i] / 100.0;
		}
		PairedValues fcPV = new PairedValues();
		fcPV.setData(pdc);

		SimplePairedValuesData fcData = new SimplePairedValuesData(false);
		fcData.setData(fcPV);
		fcData.xunits = "x1units";
		fcData.name = "Maximum Flow Frequency Curve";
		fcData.setXParameterId(Parameter.PARAMID_PERCENT);
		fcData.setYParameterId(Parameter.PARAMID_FLOW);

		// The same data is wrapped and added again on the X2 and Y1 axes, so X2 carries a second
		// probability scale over the same values.
		G2dDataWrapper noData = new G2dDataWrapper(fcData);

		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);

		layout.setTitle("Title");

		ViewportLayout vlayout = layout.addViewport();
		vlayout.addCurve("Y1", fcData, new G2dLineProperties());

		vlayout.addCurve("X2", "Y1", noData, new G2dLineProperties());

		vlayout.setAxisLabel("X1", "Exceed. Prob.");
		vlayout.setAxisLabel("Y1", "Flow (%S)");
		vlayout.setAxisType("X1", "Probability");
		vlayout.setAxisType("X2", "Probability");
		// Both x axes use a probability scale and flow uses a log scale.
		vlayout.setAxisType("Y1", "Log");

		// The panel is built from the layout only after all curves and axes are set, and the fix
		// is applied to the built panel.
		plotPanel.buildComponents(layout);

		G2dPanelFix.fixPlotPanel(plotPanel);

		plotPanel.setTitle("Maximum Flow Frequency Curve");

		// Display units come from the units display service, so the plot follows the application's
		// unit system.
		plotPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());

		plot.setTitle("Maximum Flow Frequency Curve");
		plot.setVisible(true);
	}
}
