/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A date slider: the constructor creates the
 * content panel, labels and slider parts, then builds the controls (start, current and end date
 * labels, the slider, Play, Fast Forward and Stop). Its listeners are kept in the list given to
 * the constructor; a listener added hands its first and last dates to updateTimes. The slider's
 * positions are the dates from the start date to the end date in steps of the time increment
 * (increment x multiplier minutes; an hour until one is set); fillForm fills the labels and the
 * slider from the dates and the current date. Once addListeners has run, moving the slider makes
 * its date the current one and, unless the slider is adjusting, tells the listeners
 * (dateChanged(date, position)); Play steps one position at the play delay, Fast Forward the
 * fast-forward step size at the fast-forward delay (both of _buttonPanel), past the end back to
 * the start. updateTimes and the fillForm(List) overload do nothing here.
 */
package com.rma.editors;

public class DateSliderDialog extends com.rma.animation.dialogs.AbstractDateSliderDialog {
    public com.rma.client.BrowserAction _buttonPanel;
    public javax.swing.JLabel _startLbl;
    public javax.swing.JLabel _endLbl;
    public javax.swing.JLabel _selectedLbl;
    /** The date slider: over the positions of the dates (its enabled and adjusting state are JSlider's own). */
    public javax.swing.JSlider _slider;
    public com.rma.client.BrowserAction _cmdPanel;
    private boolean enabled;
    private hec.heclib.util.HecTime currentDate = new hec.heclib.util.HecTime();
    private java.util.List<com.rma.animation.event.DateProgressListener> listeners = new java.util.ArrayList<>();
    private hec.heclib.util.HecTime startDate = new hec.heclib.util.HecTime();
    private hec.heclib.util.HecTime endDate = new hec.heclib.util.HecTime();
    private int stepMinutes = 60;
    private final javax.swing.JButton play = new javax.swing.JButton("Play");
    private final javax.swing.JButton fastForward = new javax.swing.JButton("Fast Forward");
    private final javax.swing.JButton stop = new javax.swing.JButton("Stop");
    private int timerStep = 1;
    private final javax.swing.Timer timer = new javax.swing.Timer(500, e -> {
        int next = _slider.getValue() + timerStep;
        _slider.setValue(next > _slider.getMaximum() ? 0 : next);
    });
    public DateSliderDialog() {}
    private final javax.swing.JPanel contentPane = new javax.swing.JPanel(new java.awt.GridBagLayout());
    /** Creates the panel, labels and slider parts, then has the (sub)class build its controls. */
    @SuppressWarnings("unchecked")
    public DateSliderDialog(java.awt.Frame a0, java.util.List progressListeners, java.lang.String a2) {
        if (progressListeners != null) listeners = progressListeners;
        _buttonPanel = new com.rma.client.BrowserAction();
        _cmdPanel = new com.rma.client.BrowserAction();
        _slider = new javax.swing.JSlider(0, 0, 0);
        _startLbl = new javax.swing.JLabel();
        _endLbl = new javax.swing.JLabel();
        _selectedLbl = new javax.swing.JLabel();
        buildControls();
    }
    /** The panel holding the controls, which the owner shows where it wants. */
    public javax.swing.JPanel getContentPane() { return contentPane; }
    public boolean isEnabled() { return enabled; }
    public void removeDateProgressListener(com.rma.animation.event.DateProgressListener listener) { listeners.remove(listener); }
    public boolean isVisible() { return false; }
    public void updateTimes(hec.heclib.util.HecTime a0, hec.heclib.util.HecTime a1) {}
    /** Start, current and end date labels on a row, the slider under them and the buttons under it. */
    protected void buildControls() {
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        contentPane.add(_startLbl, gbc);
        gbc.anchor = java.awt.GridBagConstraints.CENTER;
        contentPane.add(_selectedLbl, gbc);
        gbc.anchor = java.awt.GridBagConstraints.EAST;
        contentPane.add(_endLbl, gbc);
        gbc.gridy = 1;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        contentPane.add(_slider, gbc);
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(play);
        buttons.add(fastForward);
        buttons.add(stop);
        gbc.gridy = 2;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        contentPane.add(buttons, gbc);
    }
    private final javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
    public java.awt.Component getJMenuBar() { return menuBar; }
    public void addListeners() {
        _slider.addChangeListener(e -> {
            hec.heclib.util.HecTime date = dateAt(_slider.getValue());
            if (date == null) return;
            currentDate = date;
            updateCurrentLabelAction();
            if (_slider.getValueIsAdjusting()) return;
            for (com.rma.animation.event.DateProgressListener l : new java.util.ArrayList<>(listeners)) {
                l.dateChanged(new hec.heclib.util.HecTime(date), _slider.getValue());
            }
        });
        play.addActionListener(e -> start(1, _buttonPanel.getPlayDelay()));
        fastForward.addActionListener(e -> start(_buttonPanel.getFfStepSize(), _buttonPanel.getFfDelay()));
        stop.addActionListener(e -> timer.stop());
    }
    private void start(int step, int delay) {
        timerStep = step;
        timer.setDelay(delay);
        timer.restart();
    }
    /** The date of the slider position, or null while there are no dates. */
    private hec.heclib.util.HecTime dateAt(int position) {
        if (!startDate.isDefined()) return null;
        hec.heclib.util.HecTime date = new hec.heclib.util.HecTime(startDate);
        date.addMinutes(position * stepMinutes);
        return date;
    }
    public void addDateProgressListener(com.rma.animation.event.DateProgressListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        updateTimes(listener.getStartDate(), listener.getEndDate());
    }
    /** The current date as the selected label's text (none while it is undefined). */
    protected void updateCurrentLabelAction() { _selectedLbl.setText(currentDate.isDefined() ? currentDate.dateAndTime() : null); }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        play.setEnabled(enabled);
        fastForward.setEnabled(enabled);
        stop.setEnabled(enabled);
        if (!enabled) timer.stop();
    }
    public void setStartDate(hec.heclib.util.HecTime date) { startDate = new hec.heclib.util.HecTime(date); }
    public void setEndDate(hec.heclib.util.HecTime date) { endDate = new hec.heclib.util.HecTime(date); }
    public hec.heclib.util.HecTime getCurrentDate() { return currentDate; }
    public void setCurrentDate(hec.heclib.util.HecTime date) { this.currentDate = date; }
    public void fillForm() {
        if (!startDate.isDefined() || !endDate.isDefined()) return;
        _startLbl.setText(startDate.dateAndTime());
        _endLbl.setText(endDate.dateAndTime());
        int last = java.lang.Math.max(0, (endDate.value() - startDate.value()) / stepMinutes);
        int position = currentDate.isDefined() ? (currentDate.value() - startDate.value()) / stepMinutes : 0;
        position = java.lang.Math.max(0, java.lang.Math.min(last, position));
        _slider.setMaximum(last);
        _slider.setValue(position);
        currentDate = dateAt(position);
        updateCurrentLabelAction();
    }
    public void setCurrentPosition(int a0) {}
    public void setTimeIncrement(java.lang.Object increment, java.lang.Object multiplier) {
        int minutes = ((java.lang.Number) increment).intValue() * ((java.lang.Number) multiplier).intValue();
        if (minutes <= 0) return;
        stepMinutes = minutes;
        fillForm();
    }
    public void fillForm(java.util.List a0) {}
    /** Delay...: the animation delay dialog, shown; gives it once closed. */
    public com.rma.editors.DelayStepSizeDialog delayAction() { return createDelayStepSizeDialog(); }
    /** The animation delay dialog, shown. */
    protected com.rma.editors.DelayStepSizeDialog createDelayStepSizeDialog() {
        com.rma.editors.DelayStepSizeDialog dialog = new com.rma.editors.DelayStepSizeDialog(this, true);
        dialog.setVisible(true);
        return dialog;
    }
}
