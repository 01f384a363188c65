package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import rma.swing.ColorIcon;
import rma.swing.RmaColor;
import rma.swing.RmaInsets;
import rma.swing.event.ReflectListener;

/**
 * Panel to display the legend for the compute states. Displays the
 * compute state colors and descriptions of what they represent.
 */
public class ComputeLegendPanel extends JPanel {
	// Represents a compute error
	private JLabel _computeErrorLabel;
	// Represents a completed compute
	private JLabel _computeCompleteLabel;
	// Represents a simulation that has never been computed
	private JLabel _neverComputeLabel;
	// Represents results that are out of date
	private JLabel _outOfDateLabel;
	// Represents a simulation that cannot be computed
	private JLabel _notComputableLabel;
	
	private ColorIcon _errorIcon;

	private ColorIcon _completedIcon;

	private ColorIcon _neverIcon;

	private ColorIcon _outOfDateIcon;

	private ColorIcon _notComputableIcon;
	

	/**
	 * Constructor for legend panel
	 */
	public ComputeLegendPanel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}
	
	/**
	 * create the controls
	 */
	protected void buildControls(){
		// Five legend rows, one per compute state, each a label whose icon shows that state's
		// color from the shared preference node.
		String title = WatI18n.getI18n("ComputeLegendPanel.Title").getText();
		Border b = BorderFactory.createTitledBorder(title);
		setBorder(b);
		
		// get the preference node holding the color names
		Preferences prefs = ComputeColorPrefs.getPreferenceNode();
		
		// build labels and color icons for each of the compute state colors
		_computeErrorLabel = WatI18n.getI18n("ComputeLegendPanel.Label.ComputeError").createJLabel();
		// Each icon reads its color under the given preference key and falls back to the named
		// color when the key is missing.
		_errorIcon = new ComputeLegendColorIcon(prefs, "ComputeError", "red", _computeErrorLabel);
		_computeErrorLabel.setIcon(_errorIcon);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_computeErrorLabel, gbc);
		
		_computeCompleteLabel = WatI18n.getI18n("ComputeLegendPanel.Label.Computed").createJLabel();
		
		_completedIcon = new ComputeLegendColorIcon(prefs, "ComputeCompleted", "green", _computeCompleteLabel);
		_computeCompleteLabel.setIcon(_completedIcon);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_computeCompleteLabel, gbc);
		
		_neverComputeLabel = WatI18n.getI18n("ComputeLegendPanel.Label.NeverComputed").createJLabel();
		
		_neverIcon = new ComputeLegendColorIcon(prefs, "NeverCompleted", "blue", _neverComputeLabel);
		_neverComputeLabel.setIcon(_neverIcon);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_neverComputeLabel, gbc);
		
		_outOfDateLabel = WatI18n.getI18n("ComputeLegendPanel.Label.OutOfDate").createJLabel();
		
		_outOfDateIcon = new ComputeLegendColorIcon(prefs, "OutOfDate", "yellow", _outOfDateLabel);
		_outOfDateLabel.setIcon(_outOfDateIcon);
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outOfDateLabel, gbc);
		
		_notComputableLabel = WatI18n.getI18n("ComputeLegendPanel.Label.NotComputable").createJLabel();
		
		_notComputableIcon = new ComputeLegendColorIcon(prefs, "NotComputable", "gray", _notComputableLabel);
		_notComputableLabel.setIcon(_notComputableIcon);
		
		// Row 4 is skipped; with GridBagLayout an empty row takes no space, so this row sits right
		// under the out of date row.
		gbc.gridx = 0;
		gbc.gridy = 5;
		// This last cell is the only one with weight, so it takes the spare room and keeps the
		// rows packed at the top left.
		gbc.weightx = 0.00001;
		gbc.weighty = 0.00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_notComputableLabel, gbc);
	}

	/**
	 * add mouse click listeners.
	 */
	protected void addListeners(){
		// post popup menu on right click or popup trigger
		// edit the color options on double click
		addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				// A double click takes precedence, so a double right click opens the options
				// instead of the popup.
				if(e.getClickCount()==2){
					editColorOptions();
				} else if(SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()){
					displayPopup(e.getPoint());
				}
			}
		});
	}
	
	/**
	 * display a popup menu with options for editing the color preferences
	 * @param p - The point to pop up the menu - where the click occurred.
	 */
	protected void displayPopup(Point p){
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenuItem();
		popup.add(menuItem);
		// add action listener to spawn the options dialog
		menuItem.addActionListener(new ReflectListener(this, "editColorOptions"));
		// drop the menu
		popup.show(this, p.x, p.y);
	}
	
	/**
	 * Launch the properties dialog with the color options panel.
	 */
	public void editColorOptions(){
		// Assumes a browser frame exists; this call opens the options dialog at the simulation
		// color panel.
		Browser.getBrowserFrame().optionsAction(SimulationColorPanel.class);
	}
	
	/**
	 * Get the current color for out of date simulations or child items.
	 * @return the out of date color
	 */
	public Color getOutOfDateColor(){
		return _outOfDateIcon.getColor();
	}
	
	/**
	 * Get the current color for computed simulations or child items.
	 * @return the computed color
	 */
	public Color getComputedColor(){
		return _completedIcon.getColor();
	}
	
	/**
	 * Get the current color for error simulations or child items.
	 * @return the compute error color
	 */
	public Color getComputeErrorColor(){
		return _errorIcon.getColor();
	}

	/**
	 * Get the current color for simulations or child items that have not been
	 *  computed.
	 * @return the never computed color
	 */
	public Color getNeverComputedColor() {
		return _neverIcon.getColor();
	}
	
	/**
	 * Get the current color for non-computable simulations or 
	 * child items.
	 * @return the not computable color
	 */
	public Color getNotComputableColor() {
		return _notComputableIcon.getColor();
	}
	/**
	 * Define an icon to paint that shows the color associated with the different compute states
	 */
	public class ComputeLegendColorIcon extends ColorIcon implements PreferenceChangeListener{
		private Preferences _prefNode;
		private String _prefName;
		private String _defaultColor;
		private JLabel _label;

		/**
		 * Constructor for the ComputeLegendColor Icon
		 * @param prefs - The preference node to pull the color name from.
		 * @param prefName - The name of the preference to pull the color name from.
		 * @param defaultColor - The default color to paint on the icon.
		 * @param label - the label to resize as required.
		 */
		public ComputeLegendColorIcon(Preferences prefs, String prefName, String defaultColor, JLabel label){
			_prefNode = prefs;
			_prefName = prefName;
			_defaultColor = defaultColor;
			_label = label;
			// The color is read before listening starts, so the icon is never shown without a
			// color.
			updateColor();
			prefs.addPreferenceChangeListener(this);
		}
		
		/**
		 * Update the color to match the preference.
		 */
		private void updateColor(){
			String colorName = _prefNode.get(_prefName, _defaultColor);
			Color c = RmaColor.parseColorString(colorName);
			setColor(c);
		}

		@Override
		public void preferenceChange(PreferenceChangeEvent evt) {
			updateColor();
			System.out.println("preferenceChange:revalidate");
			
			// The whole window is validated and repainted because changing an icon's color does
			// not by itself lay out or redraw the label.
			Window w = SwingUtilities.windowForComponent(ComputeLegendPanel.this);
			_label.revalidate();
			// Windows other than a JDialog or a JFrame, or a panel not yet in a window, get only
			// the label revalidation.
			if(w instanceof JDialog){
				JDialog dialog = (JDialog)w;
				dialog.invalidate();
				dialog.validate();
				dialog.repaint();
			} else if(w instanceof JFrame){
				JFrame frame = (JFrame)w;
				frame.invalidate();
				frame.validate();
				frame.repaint();
			}
		}
	}
}
