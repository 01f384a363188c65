/*
 * Dialog that shows a set of lifecycle events as editable text and parses the text back into a
 * set. filLForm writes one line per lifecycle, such as "1: [3, 6]", using 1-based numbers, and
 * getRecomputeEventsSet turns the lines back into 0-based lifecycle and event indices. The button
 * panel sets _canceled and hides the dialog, so a caller shows the dialog and checks isCanceled
 * before it reads the result.
 */
package hec2.wat.ui;

import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.util.RMAIO;

public class EnterEventsByTextDialog extends RmaJDialog
{
	 private RmaJTextArea       	_textArea;
	 private ButtonCmdPanel     	_cmdPanel;
	 /**
	  * Starts as false; button ID 4 sets it to true and ID 8 sets it to false, while other ways of
	  * hiding the dialog leave it as it was.
	  */
	 protected boolean    				_canceled;

   public EnterEventsByTextDialog(Window parent)
	 {
		 super(parent, true);
		 buildControls();
		 addListeners();
		 pack();
		 // Applied after pack, so the dialog opens at 400 by 300 whatever its preferred size is.
		 setSize(400, 300);
		 setLocationRelativeTo(getParent());
	 }

	 private void buildControls()
	 {
	 	getContentPane().setLayout(new GridBagLayout());
		String title = WatI18n.getI18n("EnterEventsByTextDialog.Title").getText();
		setTitle(title);
		
		JLabel label = WatI18n.getI18n("EnterEventsByTextDialog.Label.Example").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the label, the text area and the buttons stack in a single
		// column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_textArea = new RmaJTextArea();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// Only the text area has a vertical weight, so it takes all the extra height when the
		// dialog is resized.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_textArea), gbc);
		
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	 }

	 private void addListeners()
	 {
		 _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			 public void buttonCmdActionPerformed(ActionEvent e)
			 {
				 // IDs 4 and 8 both hide the dialog and differ only in the _canceled flag they
				 // set; any other ID is ignored.
				 switch(e.getID())
				 {
					 case 4:
						 _canceled = true;
						 setVisible(false);
						 break;
					 case 8:
						 _canceled = false;
						 setVisible(false);
						 break;
					 default:
						 break;
				 }
			 }
		 });
	 }

	/**
	 * The text is cleared first, so a null set leaves the area empty; null lifecycle entries are
	 * skipped.
	 */
	public void filLForm(RecomputeEventsSet eventsSet)
	{
		_textArea.setText("");
	 	if(eventsSet != null)
		{
			StringBuilder builder = new StringBuilder();
			List<Integer> lcList = eventsSet.getLifecycleList();
			for(int i = 0; i < lcList.size(); i++)
			{
				Integer lc = lcList.get(i);
				if(lc != null)
				{
					List<Integer> events = eventsSet.getEventListForLifecycle(lc);
					String line = createLineFor(lc, events);
					if(line != null)
					{
						builder.append(line);
						builder.append("\n");
					}
				}
			}
			_textArea.setText(builder.toString());
		}
	}

	/**
	 * Turns the 0-based indices into 1-based numbers, so lifecycle 0 with events [2, 5] gives "1:
	 * [3, 6]" and an empty event list gives "1: []".
	 */
	private static String createLineFor(Integer lc, List<Integer> events)
	{
		StringBuilder builder = new StringBuilder();
		int lcInt = lc + 1;
		builder.append(lcInt);
		builder.append(":");
		builder.append(" [");
		int cnt = events.size();
		for(int i = 0; i < cnt; i++)
		{
			int event = events.get(i) + 1;
			builder.append(event);
			if(i != cnt -1)
			{
				builder.append(", ");
			}
		}
		builder.append("]");
		return builder.toString();
	}

	public boolean isCanceled()
	{
		 return _canceled;
	}

	/**
	 * Builds a new set on every call; the tokenizer skips empty lines, and lines without a colon
	 * or with an unparseable lifecycle (default -1) are ignored.
	 */
	public RecomputeEventsSet getRecomputeEventsSet()
	{
		RecomputeEventsSet eventSet = new RecomputeEventsSet();
		String text = _textArea.getText();
		StringTokenizer tokenizer = new StringTokenizer(text, "\n");
		while(tokenizer.hasMoreTokens())
		{
			String line = tokenizer.nextToken();
			int idx = line.indexOf(":");
			if(idx > -1)
			{
				String lcStr = line.substring(0, idx).trim();
				int lc = rma.util.RMAIO.parseInt(lcStr, -1);
				if(lc == -1)
				{
					continue;
				}
				lc -= 1; //change it to 0 index based.

				String eventStr = line.substring(idx+1).trim();
				// Strips the brackets and splits on commas, so "2: [1,4]" gives lifecycle 1 with
				// events [0, 3].
				eventStr = RMAIO.removeChar(eventStr, '[');
				eventStr = RMAIO.removeChar(eventStr, ']');
				String[] events = eventStr.split(",");
				if(events == null || events.length == 0)
				{
					continue;
				}
				List<Integer> eventList = new ArrayList<Integer>();
				for(int e = 0; e < events.length; e++)
				{
					int event = rma.util.RMAIO.parseInt(events[e], -1);
					// A bad entry is skipped alone; the other entries on the same line are still
					// read.
					if(event == -1)
					{
						continue;
					}
					event = event-1;    //change it to 0 index based
					eventList.add(event);
				}
				// A lifecycle whose entries all failed to parse is not added to the set.
				if(!eventList.isEmpty())
				{
					eventSet.addLifecycleEvents(lc, eventList);
				}
			}
		}
		return eventSet;
	}
}
