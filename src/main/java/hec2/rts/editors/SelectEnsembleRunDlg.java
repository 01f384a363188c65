/*
 * Lets the user pick one member of an ensemble forecast run from a single-selection list. fillForm
 * stores the run, loads its member numbers and preselects its current member. OK then writes the
 * pick back to that stored run through setSelectedMember, so fillForm must run before OK is
 * pressed. isCanceled tells the caller afterwards whether OK committed a member.
 */
package hec2.rts.editors;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJDialog;

/**
 * Lists the members of an ensemble run; the one picked becomes the run's selected member (the one
 * whose output is shown).
 */
public class SelectEnsembleRunDlg extends RmaJDialog
{
	private final JList<Integer> _memberList = new JList<Integer>();
	private EnsembleForecastRun _run;
	/**
	 * Reset to true on every showing, so it is false only after an OK with a member picked during
	 * that showing.
	 */
	private boolean _canceled = true;

	public SelectEnsembleRunDlg()
	{
		this(null, true);
	}

	public SelectEnsembleRunDlg(Object parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Select Member");
		_memberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> okAction());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(new JScrollPane(_memberList), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(250, 300);
	}

	/** Lists the run's members, its selected member picked. */
	public void fillForm(EnsembleForecastRun run)
	{
		_run = run;
		int[] members = run.getEnsembleMemberSet();
		// A null member set gives an empty list. The ints are boxed because JList<Integer> holds
		// objects.
		Integer[] all = new Integer[members == null ? 0 : members.length];
		for (int i = 0; i < all.length; i++)
		{
			all[i] = members[i];
		}
		_memberList.setListData(all);
		_memberList.setSelectedValue(run.getSelectedMember(), true);
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	private void okAction()
	{
		Integer member = _memberList.getSelectedValue();
		if (member == null)
		{
			// With nothing picked, OK does nothing and the dialog stays open.
			return;
		}
		_run.setSelectedMember(member);
		_canceled = false;
		setVisible(false);
	}
}
