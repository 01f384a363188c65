package hec2.wat.plugin.fc;

import hec.gui.SelectorPanel;
import hec.gui.SelectorPanelEditor;
import hec.help.ContextSpecificHelp;
import hec.lang.NamedType;

import hec2.wat.plugin.fc.help.FcHelpI18n;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaNavigationPanel;

/**
 * Editor dialog for fragility curve alternatives.
 */
public class FragilityCurveEditor extends SelectorPanelEditor {
	private FragilityCurvePanel2 _fcPanel;
	private static final int WIDTH = 625;
	private static final int HEIGHT = 650;
	private boolean _ignoreSummary = false;
	private boolean _ignoreClose = false;
	private FragilityCurvePlugin _plugin;
	private boolean _saveOK = true;
	private FragilityCurveAlt _previousAlt;
	private boolean _ignoreFill = false;
	private boolean _revertedAlt = false;
	private boolean _okButtonClicked = false;
	/**
	 * Flags below coordinate several close paths (window close, prompt, cancel, apply) that can
	 * fire in sequence for one user action.
	 */
	private boolean _ignoreWindowCloseCall; // when true, the next window-closing event is ignored
	private boolean _closingFromPrompt = false;
	protected boolean _cancelButtonPressed;
	private boolean _altChanged = false;
	private boolean _cancelSelected = false;

	/**
	 * Creates a new Editor object.
	 * @param parent  The parent window to which this component will be modal to (or made transparent with respect to when modeless).
	 * @param modal Whether the dialog should be modal or not.
	 */
	public FragilityCurveEditor(Dialog parent, boolean modal) {
		super(parent, modal);
		buildFCEditorControls();
		addListeners();
		pack();
		super.setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(getParent());
		// Closing is handled by handleWindowClosing and windowClosing instead of Swing's default,
		// so unsaved changes and the summary check can veto it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Creates a new Editor object.
	 * @param parent The parent window to which this component will be modal to (or made transparent with respect to when modeless).
	 * @param modal Whether the dialog should be modal or not.
	 */
	public FragilityCurveEditor(Frame parent, boolean modal) {
		super(parent, modal);
		buildFCEditorControls();
		addListeners();
		pack();
		super.setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(getParent());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Creates a new Editor object.
	 * @param parent The parent window to which this component will be modal to (or made transparent with respect to when modeless).
	 * @param modal Whether the dialog should be modal or not.
	 * @param panel not used.
	 */
	public FragilityCurveEditor(Dialog parent, boolean modal, SelectorPanel panel) {
		super(parent, modal);
		buildFCEditorControls();
		addListeners();
		pack();
		super.setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(getParent());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Constructor
	 * @param parent Native jFrame window behind dialog
	 * @param modal Determines if dialog should be modal
	 * @param panel The panel to be used.
	 */
	public FragilityCurveEditor(Frame parent, boolean modal, SelectorPanel panel) {
		// This constructor relies on the superclass with the given panel, then builds the
		// fragility curve panel and adds listeners.
		super(parent, modal, panel);
		buildFCEditorControls();
		addListeners();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	private void buildFCEditorControls() {
		super.setTitle(FragilityCurveI18n.getI18n("FragilityCurveEditor.Title").getText());
		_fcPanel = new FragilityCurvePanel2(this);
		// The panel for this editor contains the main user interface
		addPanel(_fcPanel);
		super.setIconImage(RmaImage.loadURLImage(this,
				"Images/wat/fc.gif"));
		ContextSpecificHelp.setHelp(
				this,
				FcHelpI18n.getI18n("Help.MainEditor").getText(),
				FcHelpI18n.getI18n("LocalHelp.File").getText(), true,
				true);	

	}

	private void addListeners() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				handleWindowClosing();
			}
		});

		getSelectorPanel().getComboBox().addItemListener(this::altChanged);

		// Add the listener to the navigation buttons in the SelectorPanel: its navigation panel
		// child.
		for (Component currentComponent : getSelectorPanel().getComponents()) {
			if (currentComponent instanceof RmaNavigationPanel) {
				for (Component c : ((RmaNavigationPanel) currentComponent).getComponents()) {
					c.addMouseListener(_fcPanel.getValidatePFMNameButtonListener());
				}
			}
		}

		ButtonCmdPanel btnCmdPanel = (ButtonCmdPanel) getBottomPanel()
				.getComponents()[0];
		// 4 = Cancel
		JButton cancelButton = btnCmdPanel.getButton(4);
		// Pressing records the cancel click before the button action runs, so
		// cancelButtonIsSelected can be checked during it.
		cancelButton.addMouseListener(getMouseListener());
	}

	private MouseListener getMouseListener() {
		return new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				_cancelButtonPressed = true;
			}
		};
	}

	/**
	 * On DESELECTED the outgoing alternative is remembered; on SELECTED after a failed save the
	 * combo is switched back to it later on the event queue.
	 */
	private void altChanged(ItemEvent e) {
		_altChanged = true;
		if (e.getStateChange() == ItemEvent.DESELECTED) {

			if (!_ignoreFill && !_revertedAlt) {

				Object deselectedItem = e.getItem();
				if (deselectedItem instanceof FragilityCurveAlt) {
					_previousAlt = (FragilityCurveAlt) deselectedItem;
				}

				if (!_saveOK) {
					if (_fcPanel.noSaveSelected()) {
						_ignoreFill = false;
						_saveOK = true;
						_fcPanel.resetSaveSelection();
					} else {
						// Keeps fillForm from overwriting the form while the pending revert is
						// done.
						_ignoreFill = true;
					}
				}
			}
		} else if (e.getStateChange() == ItemEvent.SELECTED) {
			if (!_revertedAlt) {
				if (!_saveOK) {
					// Save failed: switch back to the previous alternative
					SwingUtilities.invokeLater(() -> {
						_ignoreFill = true;
						_revertedAlt = true;
						// Modified is cleared around the revert so reselecting the previous
						// alternative does not prompt again, then restored since its edits are
						// still unsaved.
						setModified(false);
						getSelectorPanel().getComboBox().setSelectedItem(_previousAlt);
						setModified(true);
						_revertedAlt = false;
						_ignoreFill = false;
						_saveOK = true;
					});
				}
			}
		}
	}

	@Override
	public void fillForm(NamedType nt) {
		// Skipped while reverting so the unsaved edits stay in the form.
		if (!_ignoreFill) {
			super.fillForm(nt);
		}
		_altChanged = false;
	}

	/**
	 * @return Whether the cancel button has been pressed
	 */
	public boolean cancelButtonIsSelected() {
		return _cancelButtonPressed;
	}

	public void deselectCancelButton() {
		_cancelButtonPressed = false;
	}

	public void cancelButtonAction() {
		_cancelSelected = true;
		// Are there any unsaved changes if there is a current alternative?  (The model is modified.)
		if(isModified()) {
			// Prompt the user to see what they want to do.
			closeWindowPrompt();
			// Reset after the prompt so only this call treats a "No" answer as a direct dispose.
			_cancelSelected = false;
		// Otherwise close if the summary allows it.
		} else {
			if(_fcPanel.okToCloseWithSummary()) {
				dispose();
			}
		}
	}

	/**
	 * Applies the changes only if the selected PFM name is valid.
	 * It also changes _ignoreWindowCloseCall to true so the next window-closing event is ignored.
	 */
	@Override
	public boolean applyButtonAction() {
		boolean retval = false;
		if (_fcPanel.hasValidSelectedPFMName(false)) {
			// Applying may raise a window-closing event; this flag makes handleWindowClosing
			// swallow it once.
			_ignoreWindowCloseCall = true;
			retval = super.applyButtonAction();
		}
		return retval;
	}

	/**
	 *  Performs the ok action only if the selected PFM name is valid.
	 */
	@Override
	public void okButtonAction() {
		if (_fcPanel.hasValidSelectedPFMName(false)) {
			_okButtonClicked = true;
			super.okButtonAction();
			// The flag is true only while the superclass OK action runs.
			_okButtonClicked = false;
		}
	}

	public boolean okButtonClicked() {
		return _okButtonClicked;
	}

	/**
	 * A suppressed close consumes _ignoreWindowCloseCall and clears _ignoreClose, so only one
	 * event is swallowed.
	 */
	protected void handleWindowClosing() {
		if (!_ignoreWindowCloseCall) {
			if (!_ignoreSummary) {
				if (_fcPanel.closeWithSummary()) {
					dispose();
				} else {
					// Remembers a vetoed summary close so the next ignored-summary event does not
					// dispose.
					_ignoreClose = true;
				}
			} else {
				if (!_ignoreClose) {
					dispose();
				} else {
					_ignoreClose = false;
				}
				_ignoreSummary = false;
			}
		} else {
			_ignoreWindowCloseCall = false;
			_ignoreClose = false;
		}
	}

	public void setIgnoreSummary(boolean ignore) {
		_ignoreSummary = ignore;
	}

	/**
	 * If saveForm returns false on a Alternative change, the user doesn't want to continue
	 * with saving.  Set _saveOK to false.
	 */
	@Override
	public boolean saveForm() {
		_saveOK = super.saveForm();
		// When saving from the close prompt, the close event that follows the save is swallowed.
		if (_closingFromPrompt) {
			_closingFromPrompt = false;
			_ignoreWindowCloseCall = true;
		}
		return _saveOK;
	}

	/**
	 * Prompt the user if the alt has been modified and being closed.  Allow the user
	 * to choose Yes or No.
	 */
	@Override
	protected void windowClosing() {
		if (this.isModified() && this.isVisible()) {
			closeWindowPrompt();
			_altChanged = false;
		} else if (this.isVisible()) {
			boolean close = _fcPanel.okToCloseWithSummary();
			// If the summary refuses closing, the next close event is both ignored and marked not
			// to dispose.
			_ignoreWindowCloseCall = !close;
			_ignoreClose = !close;
		} else {
			super.windowClosing();
		}
	}

	public boolean altChanged() {
		return _altChanged;
	}

	private void closeWindowPrompt() {
		String msg = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesMsg").getText();
		String title = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesTitle").getText();

		int opt = JOptionPane.showConfirmDialog(
				FragilityCurveEditor.this, msg, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (opt == JOptionPane.YES_OPTION) {
			// With an invalid PFM name, nothing is saved and the next close event is ignored.
			if (_fcPanel.hasValidSelectedPFMName(true)) {
				_ignoreWindowCloseCall = false;
				_closingFromPrompt = true;
				saveForm();
				_closingFromPrompt = false;
				attemptCloseAfterSave();
			} else {
				_ignoreWindowCloseCall = true;
				_closingFromPrompt = false;
			}
		} else if(opt == JOptionPane.NO_OPTION) {
			if (_cancelSelected) {
				dispose();
			} else {
				attemptCloseWithoutSave();
			}
		} else if(opt == JOptionPane.CLOSED_OPTION) {
			_ignoreWindowCloseCall = true;
			_closingFromPrompt = false;
		}
	}

	private void attemptCloseWithoutSave() {
		SwingUtilities.invokeLater(() -> {
			// Runs after pending selection events; if the alternative changed meanwhile, the
			// dialog stays open.
			if (!_altChanged) {
				dispose();
			}
		});
	}

	private void attemptCloseAfterSave() {
		// Disposing here does not cancel the queued check below, which may call dispose again.
		final boolean saved = _saveOK;
		if (_cancelSelected && saved) {
			dispose();
		}
		SwingUtilities.invokeLater(() -> {
			if (saved && !_altChanged && !_fcPanel.cancelClose()) {
				dispose();
			} else {
				_fcPanel.resetCancelClose();
			}
		});
	}

	/** Main used only for testing
	 * @param args not used
	 */
	public static void main(String[] args) {
		FragilityCurveEditor fce = new FragilityCurveEditor(new Frame(), false);
		fce.setVisible(true);
	}

	public void setIgnoreClose(boolean ignoreClose) {
		_ignoreClose = ignoreClose;
	}

	public List<FragilityCurveAlt> getAlts() {
		return _plugin.getAlternativeList();
	}

	public void setPlugin(FragilityCurvePlugin fragilityCurvePlugin) {
		_plugin = fragilityCurvePlugin;
	}

	public FragilityCurvePlugin getPlugIn() {
		return _plugin;
	}

	public void setIgnoreWindowClose(boolean ignore) {
		_ignoreWindowCloseCall = ignore;
	}

}
