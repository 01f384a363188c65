/*
 * Lets the user choose which members of an ensemble run to compute, in a modal dialog. fillForm
 * lists all the run's member numbers and preselects those in its computing set. OK writes the
 * selected numbers back to the run as comma-separated text and hides the dialog; Cancel hides it
 * with no change. fillForm must run before OK, since okAction writes to the run it stored.
 */
package hec2.rts.editors;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJDialog;

/**
 * Lists the members of an ensemble run; the ones picked become the members its compute runs.
 */
public class SelectEnsembleComputeMembersDlg extends RmaJDialog
{
	private final JList<Integer> _memberList = new JList<Integer>();
	/**
	 * Set by fillForm; okAction writes the new computing set into it.
	 */
	private EnsembleForecastRun _run;

	public SelectEnsembleComputeMembersDlg()
	{
		this(null);
	}

	public SelectEnsembleComputeMembersDlg(Object parent)
	{
		super(parent, true);
		setTitle("Select Compute Members");
		_memberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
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

	/** Lists the run's members, its computing members picked. */
	public void fillForm(EnsembleForecastRun run)
	{
		_run = run;
		int[] members = run.getEnsembleMemberSet();
		int[] computing = run.getComputingMembersSet();
		List<Integer> all = new ArrayList<Integer>();
		List<Integer> picked = new ArrayList<Integer>();
		// A null member or computing array counts as empty.
		for (int i = 0; members != null && i < members.length; i++)
		{
			all.add(members[i]);
			for (int j = 0; computing != null && j < computing.length; j++)
			{
				if (computing[j] == members[i])
				{
					// Records the list index, not the member number: members {3,5,7} with
					// computing {5} select index 1.
					picked.add(i);
				}
			}
		}
		_memberList.setListData(all.toArray(new Integer[0]));
		_memberList.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
		// Positioned here, since this dialog doesn't override setVisible to do it.
		setLocationRelativeTo(getOwner());
	}

	private void okAction()
	{
		StringBuilder set = new StringBuilder();
		for (Integer member : _memberList.getSelectedValuesList())
		{
			// Selecting 3 and 7 gives "3,7"; selecting none gives an empty string.
			set.append(set.length() > 0 ? "," : "").append(member);
		}
		_run.setComputingMembers(set.toString());
		setVisible(false);
	}
}
