/*
 * A modal dialog for editing the north, east, south and west bounds of a WorldRect, with one
 * decimal field per bound. The caller fills the fields with fillPanel, then shows the dialog with
 * setVisible(true). ExtentsPropertyDialog reads wasOkayClicked and savePanel right after that call
 * returns, so it relies on the call blocking until the dialog is hidden. The button panel's
 * listener hides the dialog on any command and raises the flag only for OK. The layout is a
 * two-column grid: each label takes one cell and each field ends its row.
 */
package hec2.rts.dashboard.forecast.map;

import hec.map.WorldRect;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

public class ExtentsDialog extends RmaJDialog {
	
	private RmaJDecimalField _northField;
	private RmaJDecimalField _eastField;
	private RmaJDecimalField _southField;
	private RmaJDecimalField _westField;
	
	private ButtonCmdPanel _buttonCmdPanel;
	/**
	 * Starts false and is never reset once set, so each edit should use a fresh dialog, as
	 * ExtentsPropertyDialog does.
	 */
	private boolean _wasOkayClicked;
	
	/**
	 * Constructor.
	 */
	public ExtentsDialog() {
		super((Frame)null, true);
		
		setSize(500, 180);
		
		// buildControls must run first, because addListeners dereferences _buttonCmdPanel, which
		// buildControls creates.
		buildControls();
		addListeners();
	}
	
	
	
	/**
	 * Wraps the extents grid in an outer panel that adds 10-pixel top and bottom margins, then
	 * appends the button panel to the extents grid.
	 */
	private void buildControls() {
		JPanel extentsPanel = buildExtendsPanel();
		
		JPanel dialogPanel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 5, 10, 5);
		dialogPanel.add(extentsPanel, gbc);
		
		_buttonCmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = .1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 0, 5, 5);
		// The button panel is added after buildExtendsPanel has returned. Because the West field
		// ended its row with REMAINDER and gridy is RELATIVE, the buttons land on a new row below
		// it, anchored to the bottom right.
		extentsPanel.add(_buttonCmdPanel, gbc);
		
		add(dialogPanel);
	}
	
	
	
	/**
	 * Every command hides the dialog, which lets the caller's blocking setVisible(true) return.
	 * Only the OK command records acceptance, so Cancel or any other command leaves the flag
	 * false.
	 */
	private void addListeners() {
		_buttonCmdPanel.addCmdPanelListener(event -> {
			// command id 8 is the OK button
			if (event.getID() == 8) {
				_wasOkayClicked = true;
			}
			setVisible(false);
		});
	}
	
	
	
	public boolean wasOkayClicked() {
		return _wasOkayClicked;
	}
	
	
	
	/**
	 * Builds four label/field rows. Labels take one cell with weightx 0, and fields span the rest
	 * of the row with weightx 1, so all extra width goes to the fields.
	 */
	private JPanel buildExtendsPanel() {
		JPanel extentsPanel = new RmaJPanel(new GridBagLayout());
		
		JLabel northLabel = new JLabel("North:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 5, 10);
		extentsPanel.add(northLabel, gbc);
		
		_northField = new RmaJDecimalField();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		extentsPanel.add(_northField, gbc);
		
		JLabel eastLabel = new JLabel("East:");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 5, 10);
		extentsPanel.add(eastLabel, gbc);
		
		_eastField = new RmaJDecimalField();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		extentsPanel.add(_eastField, gbc);
		
		JLabel southLabel = new JLabel("South:");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 5, 10);
		extentsPanel.add(southLabel, gbc);
		
		_southField = new RmaJDecimalField();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		extentsPanel.add(_southField, gbc);
		
		JLabel westLabel = new JLabel("West:");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 10, 5, 10);
		extentsPanel.add(westLabel, gbc);
		
		_westField = new RmaJDecimalField();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		// Only this last row takes extra vertical weight, which keeps the rows packed at the top.
		gbc.weighty = .1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		extentsPanel.add(_westField, gbc);
		
		return extentsPanel;
	}
	
	
	
	/**
	 * Copies the rectangle's n, e, s and w members into the matching fields; worldRect must not be
	 * null.
	 */
	public void fillPanel(WorldRect worldRect) {
		_northField.setValue(worldRect.n);
		_eastField.setValue(worldRect.e);
		_southField.setValue(worldRect.s);
		_westField.setValue(worldRect.w);
	}
	
	
	
	/**
	 * Returns a new WorldRect on each call, so the rectangle passed to fillPanel is never changed
	 * by this dialog.
	 */
	public WorldRect savePanel() {
		WorldRect worldRect = new WorldRect();
		worldRect.n = _northField.getValue();
		worldRect.e = _eastField.getValue();
		worldRect.s = _southField.getValue();
		worldRect.w = _westField.getValue();
		
		return worldRect;
	}

}
