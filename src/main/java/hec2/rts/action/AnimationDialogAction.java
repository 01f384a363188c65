package hec2.rts.action;

import com.rma.animation.dialogs.AbstractDateSliderDialog;
import com.rma.animation.event.DateProgressListener;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.DateSliderDialogAction;
import com.rma.client.MapSchematic;
import com.rma.editors.DateSliderDialog;
import com.rma.editors.DelayStepSizeDialog;

import hec.event.MapGlyphListener;
import hec.map.MapPanel;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Tries to find an animatable on the layout and open a slider dialog to control
 * the movement through time of that layout object.
 */
public class AnimationDialogAction extends BrowserAction
{
	/**
	 * The nested delay dialog hides the fast forward step size field and is shown modally before
	 * it is returned.
	 */
	DateSliderDialogAction _dateSliderDialogAction = new DateSliderDialogAction()
	{
		protected AbstractDateSliderDialog createDateSliderDialog(List listenerList, String label)
		{
			return new DateSliderDialog(Browser.getBrowserFrame(), listenerList, label)
			{
				protected DelayStepSizeDialog createDelayStepSizeDialog()
				{
					DelayStepSizeDialog dialog = new DelayStepSizeDialog(this, true);
					dialog.setComponentVisible("FF_Step_Size", false);
					dialog.setVisible(true);

					return dialog;

				}
			};
		}
	};

	// variables for keeping up with listening to
	// when there is an available animation device
	private MapGlyphListener _glyphListener;
	private MapSchematic _currentMapWindow;

	public AnimationDialogAction()
	{
		super(RtsI18n.getI18n("View.AnimationDialog.Menu"), null, "animationDialogAction");

		putValue(Action.SHORT_DESCRIPTION, RtsI18n.getI18n("View.AnimationDialog.Menu").getToolTipText());
		_dateSliderDialogAction.putValue(Action.SHORT_DESCRIPTION, RtsI18n.getI18n("View.AnimationDialog.Menu").getToolTipText());
		setNeedsProject(true);

		// set up the action to only be enabled when the current active window is
		// a MapSchematic containing a MapGlyph implementing DateProgressListener
		_glyphListener = new MapGlyphListener()
		{
			public void mapGlyphsChanged()
			{
				checkForAnimationGlyph();
			}
		};
		// Only activation changes the enabled state, so deactivating a frame leaves the action as
		// it was.
		Browser.getBrowserFrame().getDesktop().addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameActivated(InternalFrameEvent e)
			{

				JInternalFrame iFrame = e.getInternalFrame();

				// if its not a map schematic, don't enable this action
				if(!((Object) iFrame instanceof MapSchematic))
				{
					setEnabled(false);
					return;
				}

				// The listener is moved from the previous map window so that only the active map's
				// glyph changes are tracked.
				if(_currentMapWindow != null)
				{
					_currentMapWindow.getMapPanel().removeMapGlyphListener(_glyphListener);
				}

				_currentMapWindow = (MapSchematic) (Object) iFrame;
				_currentMapWindow.getMapPanel().addMapGlyphListener(_glyphListener);

				checkForAnimationGlyph();
			}

			public void internalFrameDeactivated(InternalFrameEvent e)
			{

			}
		});
	}

	/**
	 * Called when the current internal frame is an map schematic to determine if
	 * this action should be enabled
	 */
	protected void checkForAnimationGlyph()
	{
		MapPanel panel = _currentMapWindow.getMapPanel();
		boolean enabled = false;
		List glyphs = panel.managerGlyphList();
		for(int i = 0; i < glyphs.size(); i++)
		{
			if(glyphs.get(i) instanceof DateProgressListener)
			{
				enabled = true;
				break;
			}
		}
		if(enabled)
		{
			setEnabled(enabled);
			return;
		}

		glyphs = panel.backGroundGlyphList();
		for(int i = 0; i < glyphs.size(); i++)
		{
			if(glyphs.get(i) instanceof DateProgressListener)
			{
				enabled = true;
				break;
			}
		}
		if(enabled)
		{
			setEnabled(enabled);
			return;
		}
		glyphs = panel.glyphList();
		for(int i = 0; i < glyphs.size(); i++)
		{
			if(glyphs.get(i) instanceof DateProgressListener)
			{
				enabled = true;
				break;
			}
		}

		setEnabled(enabled);

	}

	public void actionPerformed(ActionEvent e)
	{
		System.out.println("AnimationDialogAction");
		// The cast throws if the browser frame is not an RtsFrame.
		RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
		boolean found = false;

		// TODO: this seems a little bit hard coded....would be better if any view
		// where an animatable object was
		// present could support this action

		if(rtsframe.getTabbedPane().getSelectedComponent() == rtsframe.getDataVisTab())
		{
			DataVisTab dataVisTab = rtsframe.getDataVisTab();
			if(dataVisTab != null)
				found = dataVisTab.animateDialogAction();
		}
		else if(rtsframe.getTabbedPane().getSelectedComponent() == rtsframe.getForecastTab())
			found = true;

		if(found)
			_dateSliderDialogAction.actionPerformed(e);
		else
		{
			String msg = RtsI18n.getI18n("View.AnimationDialog.Msg.NothingToAnimate").getText();
			String title = RtsI18n.getI18n("View.AnimationDialog.Msg.NothingToAnimate.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void addDateProgressListener(DateProgressListener listener)
	{
		_dateSliderDialogAction.addDateProgressListener(listener);
	}

	public void removeDateProgressListener(DateProgressListener listener)
	{
		_dateSliderDialogAction.removeDateProgressListener(listener);
	}
}
