package hec2.rts.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "next steps" window shown after a watershed is created (NewWatershedFactory) and from
 * NextStepsAction: the eight steps of the NextStepsDlg bundle entries, each with its action text,
 * a "don't show" check box and a Close button. One window is shared; it is modeless. Once the
 * check box is ticked (kept in the user preferences), setVisible(true) no longer shows it.
 */
public class NextStepsWindow extends JDialog
{
	/**
	 * Eight entries giving keys NextStepsDlg.Label.1stStep through 8thStep, each with a matching
	 * .Action key.
	 */
	private static final String[] STEPS = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th"};
	private static final String DONT_SHOW_KEY = "NextStepsWindow.DontShow";
	/**
	 * The shared window. The first getNextStepsWindow call that creates it fixes its parent;
	 * parents passed later are ignored.
	 */
	private static NextStepsWindow _window;
	private JCheckBox _dontShowCheck;

	/**
	 * Makes a window of its own, not the shared one getNextStepsWindow returns.
	 */
	public NextStepsWindow()
	{
		this(null);
	}

	protected NextStepsWindow(Window parent)
	{
		super(parent, RtsI18n.getI18n(RtsMessages.NEXT_STEPS_DLG_TITLE).getText(), ModalityType.MODELESS);
		// Hidden rather than disposed, so the shared instance can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		JPanel steps = new JPanel(new GridBagLayout());
		steps.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		for (int i = 0; i < STEPS.length; i++)
		{
			String key = "NextStepsDlg.Label." + STEPS[i] + "Step";
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 0, 2, 10);
			// Steps are numbered from 1, so index 0 shows as "1. ".
			steps.add(new JLabel((i + 1) + ". " + RtsI18n.getI18n(key).getText()), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = i;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 0, 2, 0);
			steps.add(new JLabel(RtsI18n.getI18n(key + ".Action").getText()), gbc);
		}
		_dontShowCheck = RtsI18n.getI18n(RtsMessages.NEXT_STEPS_DLG_DONT_SHOW_CHECK).createJCheckBox();
		_dontShowCheck.setSelected(isDontShow());
		// The preference is written on each click, so the choice is kept even if the window is
		// never closed with Close.
		_dontShowCheck.addActionListener(e -> preferences().putBoolean(DONT_SHOW_KEY, _dontShowCheck.isSelected()));
		JButton close = RtsI18n.getI18n(RtsMessages.NEXT_STEPS_DLG_CLOSE_BUTTON).createJButton();
		close.addActionListener(e -> setVisible(false));
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 5));
		bottom.add(_dontShowCheck, BorderLayout.WEST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		bottom.add(buttons, BorderLayout.EAST);
		getContentPane().add(steps, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
	}

	private static Preferences preferences()
	{
		return Preferences.userNodeForPackage(NextStepsWindow.class);
	}

	private static boolean isDontShow()
	{
		return preferences().getBoolean(DONT_SHOW_KEY, false);
	}

	/** Shown only while the "don't show" box has not been ticked. */
	@Override
	public void setVisible(boolean visible)
	{
		// Hiding always goes through; only showing is blocked by the preference.
		if (visible && isDontShow())
		{
			return;
		}
		super.setVisible(visible);
	}

	/**
	 * The shared window for the parent frame; it is made when create is true and none exists yet
	 * (else null is returned when none exists).
	 */
	public static NextStepsWindow getNextStepsWindow(Object parent, boolean create)
	{
		if (_window == null && create)
		{
			// A parent that is not a Window gives a dialog with no owner.
			_window = new NextStepsWindow(parent instanceof Window ? (Window) parent : null);
		}
		return _window;
	}
}
