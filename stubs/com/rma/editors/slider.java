/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The date slider of DateSliderDialog: a JSlider
 * over the positions of the dialog's dates (its enabled and adjusting state are JSlider's own).
 */
package com.rma.editors;

public class slider extends javax.swing.JSlider {
    public slider() { super(0, 0, 0); }
}
