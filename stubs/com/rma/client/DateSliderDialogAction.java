/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The animation dialog: a slider over the
 * dates of its date-progress listeners (from the earliest first date to the latest last date,
 * in steps of the listeners' time increment), Play/Stop stepping it on a timer at the animation's
 * play delay and Delay...
 * (the date slider's delay dialog); each date chosen is handed to the listeners, and closing
 * the dialog tells them.
 */
package com.rma.client;

public class DateSliderDialogAction {
    private final java.util.List<com.rma.animation.event.DateProgressListener> _listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private java.lang.String _name = "Animation";
    public DateSliderDialogAction() {}

    protected com.rma.animation.dialogs.AbstractDateSliderDialog createDateSliderDialog(java.util.List listenerList, java.lang.String label) {
        return new com.rma.editors.DateSliderDialog(Browser.getBrowserFrame(), listenerList, label);
    }

    public void actionPerformed(java.awt.event.ActionEvent a0) {
        hec.heclib.util.HecTime start = null, end = null;
        int step = 0;
        for (com.rma.animation.event.DateProgressListener l : _listeners) {
            hec.heclib.util.HecTime s = l.getStartDate(), e = l.getEndDate();
            if (s != null && s.isDefined() && (start == null || s.lessThan(start))) start = new hec.heclib.util.HecTime(s);
            if (e != null && e.isDefined() && (end == null || e.greaterThan(end))) end = new hec.heclib.util.HecTime(e);
            if (l instanceof com.rma.animation.model.DatesHolder && step == 0) {
                com.rma.animation.model.DatesHolder h = (com.rma.animation.model.DatesHolder) l;
                step = h.getTimeIncrement() * java.lang.Math.max(1, h.getIncrementMultiplier());
            }
        }
        if (start == null || end == null || step <= 0) {
            javax.swing.JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "There are no dates to animate.", _name, javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        com.rma.animation.dialogs.AbstractDateSliderDialog made = createDateSliderDialog(new java.util.ArrayList<>(_listeners), _name);
        final hec.heclib.util.HecTime first = start;
        final int minutes = step;
        javax.swing.JSlider slider = new javax.swing.JSlider(0, (end.value() - start.value()) / step, 0);
        javax.swing.JLabel current = new javax.swing.JLabel(start.dateAndTime());
        slider.addChangeListener(ev -> {
            hec.heclib.util.HecTime t = new hec.heclib.util.HecTime(first);
            t.addMinutes(slider.getValue() * minutes);
            current.setText(t.dateAndTime());
            if (!slider.getValueIsAdjusting()) for (com.rma.animation.event.DateProgressListener l : _listeners) l.dateChanged(t, slider.getValue());
        });
        javax.swing.Timer timer = new javax.swing.Timer(made instanceof com.rma.editors.DateSliderDialog ? ((com.rma.editors.DateSliderDialog) made)._buttonPanel.getPlayDelay() : 500,
            ev -> slider.setValue(slider.getValue() < slider.getMaximum() ? slider.getValue() + 1 : 0));
        javax.swing.JDialog dialog = new javax.swing.JDialog(Browser.getBrowserFrame(), _name);
        javax.swing.JButton play = new javax.swing.JButton("Play");
        javax.swing.JButton stop = new javax.swing.JButton("Stop");
        javax.swing.JButton delay = new javax.swing.JButton("Delay...");
        play.addActionListener(ev -> timer.start());
        stop.addActionListener(ev -> timer.stop());
        delay.addActionListener(ev -> {
            if (made instanceof com.rma.editors.DateSliderDialog) {
                com.rma.editors.DelayStepSizeDialog d = ((com.rma.editors.DateSliderDialog) made).delayAction();
                if (!d.isCanceled()) {
                    ((com.rma.editors.DateSliderDialog) made)._buttonPanel.setPlayDelay(d.getPlayDelay());
                    timer.setDelay(d.getPlayDelay());
                }
            }
        });
        javax.swing.JPanel dates = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        dates.add(new javax.swing.JLabel(start.dateAndTime()), java.awt.BorderLayout.WEST);
        dates.add(current, java.awt.BorderLayout.CENTER);
        dates.add(new javax.swing.JLabel(end.dateAndTime()), java.awt.BorderLayout.EAST);
        current.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(play);
        buttons.add(stop);
        buttons.add(delay);
        dialog.getContentPane().add(dates, java.awt.BorderLayout.NORTH);
        dialog.getContentPane().add(slider, java.awt.BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent ev) {
                timer.stop();
                for (com.rma.animation.event.DateProgressListener l : _listeners) l.selectorWindowClosed();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(Browser.getBrowserFrame());
        dialog.setVisible(true);
    }
    public void addDateProgressListener(com.rma.animation.event.DateProgressListener listener) { if (listener != null && !_listeners.contains(listener)) _listeners.add(listener); }
    public void removeDateProgressListener(java.lang.Object listener) { _listeners.remove(listener); }
    public void putValue(java.lang.String key, java.lang.String value) { if (javax.swing.Action.NAME.equals(key)) _name = value; }
}
