package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.DelayStepSizeDialog;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.GridAnimationPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

/**
 * Uses a modal dialog to set the animation delay for the currently selected
 * layout in the GUI.
 */
public class AnimationDelayDialogAction extends RtsBrowserAction
{
	public AnimationDelayDialogAction()
	{
		super(RtsI18n.getI18n("AnimationDelayDialogAction.MenuItem"), null, "animationDelayDialogAction");
		setNeedsProject(true);
	}

	// ------------------------------------------------------------
	// private methods
	// ------------------------------------------------------------

	private DataVisTab getDataVisTab(Container container)
	{
		DataVisTab dataVisTab = null;
		if(container instanceof DataVisTab)
			return (DataVisTab) container;

		Component[] components = container.getComponents();
		for(Component component : components)
		{
			if(component instanceof DataVisTab)
				return (DataVisTab) component;
			else if(component instanceof Container)
			{
				dataVisTab = getDataVisTab((Container) component);
				if(dataVisTab != null)
					return dataVisTab;
			}

		}
		return null;
	}

	// ------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Get the parent of this action to set the dialog position properly
		JFrame frame = null;
		Object source = e.getSource();
		Window window = null;
		if(source instanceof JMenuItem)
		{
			window = RMAUtil.getWindow((JMenuItem) source);
		}
		if(window != null && window instanceof JFrame)
		{
			frame = (JFrame) window;
		}
		if(frame == null)
		{
			frame = Browser.getBrowserFrame();
		}

		// Get the animation panel from the currently selected layout of the GUI
		GridAnimationPanel animationPanel = null;
		// An RtsFrame supplies its data vis tab directly, while any other frame has its component
		// tree searched.
		if(frame instanceof RtsFrame)
		{
			animationPanel = ((RtsFrame) frame).getDataVisTab().getAnimationPanel();
		}
		else if(frame instanceof Container)
		{
			DataVisTab dataVisTab = getDataVisTab((Container) frame);
			if(dataVisTab != null)
				animationPanel = dataVisTab.getAnimationPanel();
		}

		// Open the dialog
		if(animationPanel != null)
		{
			// The dialog is modal, so setVisible blocks until the user closes it.
			DelayStepSizeDialog dialog = new DelayStepSizeDialog(animationPanel, true);
			dialog.setComponentVisible("FF_Step_Size", false);
			dialog.setLocationRelativeTo(frame);

			dialog.setVisible(true);
			// A cancelled dialog leaves the panel's delay unchanged.
			if(dialog.isCanceled())
			{
				return;
			}

			// Set the animation panel after dialog is closed
			animationPanel.setDelay(dialog.getPlayDelay(), dialog.getFastForwardStepSize(), dialog.getFastForwardDelay());
		}
	}
}
