package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.rts.client.RTS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * A JMenuItem to open a Forecast. Custom menu to be created each time we
 * display a File->Open...->Forecast as the menu should be updated to include,
 * or not, open forecasts.
 * 
 * <p>
 * 
 * So, we need custom JMenu too.
 * 
 * 
 */
public class ForecastMenuItem extends JMenuItem
{
	public ForecastMenuItem()
	{
		super();
		init();
	}

	public ForecastMenuItem(String forecastName)
	{
		super(forecastName);
		init();
		setToolTipText(forecastName);
	}

	private void init()
	{
		// set up the action list.
		this.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				openForecastAction();
			}
		});
	}

	public String getToolTipText(MouseEvent e)
	{
		// Holding Alt, Ctrl and Shift together shows the class name instead of the normal tooltip.
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return this.getClass().getName();
		else
			return super.getToolTipText(e);
	}

	protected void openForecastAction()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		// When askSaveForecast returns false, nothing is opened and the current forecast stays as
		// it is.
		if (!RTS.getBrowserFrame().getForecastTab().askSaveForecast(proj))
			return;
		// The item's text is used as the name of the forecast to open.
		RTS.getBrowserFrame().getForecastTab().openForecast(getText());
	}

    @Override
	public boolean equals(Object that)
	{
		if (that == this) return true;
		if (!(that instanceof ForecastMenuItem)) return false;
		final ForecastMenuItem mi = (ForecastMenuItem) that;
		// Two items are equal when their displayed text matches, whatever their other state.
		return getText().equals(mi.getText());
	}
}
