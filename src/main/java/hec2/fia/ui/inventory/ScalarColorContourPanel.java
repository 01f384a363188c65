/*
 * Edits a two-color contour through a Swing panel: two color combo boxes pick the max and min
 * colors, two decimal fields hold the max and min values, and a narrow preview strip on the right
 * shows the resulting color ramp. fillForm copies a TwoColorColorContour into the controls and
 * saveForm writes the controls back into one; any other contour type is left alone by both. Each
 * change in a control invalidates the preview, which drops its cached image. On the next paint the
 * preview copies the form into its own contour and samples a color for each pixel row, with max at
 * the top and min at the bottom.
 */
package hec2.fia.ui.inventory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.TwoColorColorContour;

public class ScalarColorContourPanel extends javax.swing.JPanel implements StructureColorContourPanel
{
    /**
     * The preview strip. Its invalidate() clears the cached image, so invalidating it from the
     * control handlers is what forces a rebuilt ramp.
     */
    ImageJPanel mImagePanel = new ImageJPanel();

    ColorContour mColorContour = null;
    
    /* --- constructor ------------------------------------------------------ */

    public ScalarColorContourPanel() {
        // Must run first, because it creates mContourPanelContainer and every other control used
        // below.
        initComponents();

        // First throw the Image panel into the container
        mContourPanelContainer.setLayout(new BorderLayout());
        // Replaces the GroupLayout that initComponents set on the container, so the preview panel
        // fills the whole container.
        mContourPanelContainer.add(mImagePanel, BorderLayout.CENTER);
        
        // Now fix the preferred width of the container.
        Dimension d = mContourPanelContainer.getPreferredSize();
        // The outer layout adds the container at PREFERRED_SIZE horizontally, so this value fixes
        // the strip at 75 pixels wide instead of the 100-pixel gap from initComponents. Vertically
        // it still stretches to the rows of controls.
        d.width = 75;
        mContourPanelContainer.setPreferredSize(d);
    }



    /* --- designGUI ------------------------------------------------------- */

    private javax.swing.JPanel mContourPanelContainer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private rma.swing.RmaJColorComboBox mMaxColorComboBox;
    private rma.swing.RmaJColorComboBox mMinColorComboBox;
        private rma.swing.RmaJDecimalField mMaximumValueTxt;
    private rma.swing.RmaJDecimalField mMinimumValueTxt;

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        mContourPanelContainer = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        mMaxColorComboBox = new rma.swing.RmaJColorComboBox();
        mMinColorComboBox = new rma.swing.RmaJColorComboBox();
        mMaximumValueTxt = new rma.swing.RmaJDecimalField();
        mMinimumValueTxt = new rma.swing.RmaJDecimalField();

        // The container's GroupLayout only reserves an empty 100 by 276 area. The constructor
        // swaps that layout for a BorderLayout afterwards.
        mContourPanelContainer.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        GroupLayout mContourPanelContainerLayout = new GroupLayout(mContourPanelContainer);
        mContourPanelContainer.setLayout(mContourPanelContainerLayout);
        mContourPanelContainerLayout.setHorizontalGroup(
            mContourPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        mContourPanelContainerLayout.setVerticalGroup(
            mContourPanelContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 276, Short.MAX_VALUE)
        );

        jLabel1.setText("Max Color:");

        jLabel2.setText("Min Color:");

        jLabel3.setText("Max Value:");

        jLabel4.setText("Min Value:");

        // Only the max color box gets explicit sizes and setModifiable. The min box keeps the
        // defaults of RmaJColorComboBox.
        mMaxColorComboBox.setMinimumSize(new java.awt.Dimension(133, 20));
        mMaxColorComboBox.setModifiable(true);
        mMaxColorComboBox.setPreferredSize(new java.awt.Dimension(138, 25));
        // A color pick rebuilds the preview, and outside listeners can also attach to this box
        // through addActionListener.
        mMaxColorComboBox.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        mMaxColorComboBoxActionPerformed(evt);
                    }
                });

        // The min color box is wired only to the preview. addActionListener does not reach it.
        mMinColorComboBox.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt)
                    {
                        mMinColorComboBoxActionPerformed(evt);
                    }
                });

        mMaximumValueTxt.setText("rMADecimalField1");
        // Value edits are tracked through typed keys, so every keystroke in the field asks the
        // preview to rebuild.
        mMaximumValueTxt.addKeyListener(new java.awt.event.KeyAdapter()
                {
                    public void keyTyped(java.awt.event.KeyEvent evt)
                    {
                        mMaximumValueTxtKeyTyped(evt);
                    }
                });

        mMinimumValueTxt.setText("rMADecimalField2");
        mMinimumValueTxt.addKeyListener(new java.awt.event.KeyAdapter()
                {
                    public void keyTyped(java.awt.event.KeyEvent evt)
                    {
                        mMinimumValueTxtKeyTyped(evt);
                    }
                });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Three columns from left to right: labels, controls that share extra width (212
        // preferred), and the fixed-width preview container.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mMaxColorComboBox, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                    .addComponent(mMinColorComboBox, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                    .addComponent(mMaximumValueTxt, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                    .addComponent(mMinimumValueTxt, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mContourPanelContainer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The four label/control rows stack on the left, and the preview runs beside them at the
        // full height of the group.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(mMaxColorComboBox, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(mMinColorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel3)
                            .addComponent(mMaximumValueTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(mMinimumValueTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(mContourPanelContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * Invalidating mImagePanel clears its cached image. Repainting the container then repaints the
     * child, and paint calls paintScale to rebuild the ramp with the new max color.
     */
    private void mMaxColorComboBoxActionPerformed(java.awt.event.ActionEvent evt)
    {
        mImagePanel.invalidate();
        mContourPanelContainer.invalidate();
        mContourPanelContainer.repaint();
    }

    /**
     * Same rebuild sequence as the max color handler, triggered by a change of the min color.
     */
    private void mMinColorComboBoxActionPerformed(java.awt.event.ActionEvent evt)
    {
        mImagePanel.invalidate();
        mContourPanelContainer.invalidate();
        mContourPanelContainer.repaint();
    }

    /**
     * Same rebuild sequence, triggered by a key typed in the max value field.
     */
    private void mMaximumValueTxtKeyTyped(java.awt.event.KeyEvent evt)
    {
        mImagePanel.invalidate();
        mContourPanelContainer.invalidate();
        mContourPanelContainer.repaint();
    }

    /**
     * Same rebuild sequence, triggered by a key typed in the min value field.
     */
    private void mMinimumValueTxtKeyTyped(java.awt.event.KeyEvent evt)
    {
        mImagePanel.invalidate();
        mContourPanelContainer.invalidate();
        mContourPanelContainer.repaint();
    }

    /**
     *
     * @param aColorOverrides ignored
     * @param aColorContour
     */
    @Override
    public void fillForm(ColorOverrideMap aColorOverrides, ColorContour aColorContour){
      // For any other contour type, including null, the controls keep what they already show.
      if (!(aColorContour instanceof TwoColorColorContour))
            return;

        // The setters push the values into the controls. Color selections can fire the combo
        // listeners, which repaint the preview.
        TwoColorColorContour tccc = (TwoColorColorContour)aColorContour;
        setMaximumValue(tccc.getMaxValue());
        setMinimumValue(tccc.getMinValue());
        setMinColor(tccc.getMinColor());
        setMaxColor(tccc.getMaxColor());
    }

    /**
     * saves form to the colorcontour.
     */
    @Override
    public void saveForm(ColorOverrideMap colorOverrideMap, ColorContour colorContour){
        // Non-two-color contours are not touched. paintScale relies on this method with a null
        // override map and its own TwoColorColorContour.
        if (!(colorContour instanceof TwoColorColorContour)) {
            return;
        }
        TwoColorColorContour tccc = (TwoColorColorContour) colorContour;
        tccc.setMaxValue(getMaximumValue());
        tccc.setMinValue(getMinimumValue());
        tccc.setMinColor(getMinColor());
        tccc.setMaxColor(getMaxColor());
    }

    /* --- getColorContour ------------------------------------------------- */

    @Override
    public Color getSymbolColor() {
        // The max color serves as the single color that stands for this scheme.
        return getMaxColor();
    }

    public void setMaxColor(Color maxColor) {
        mMaxColorComboBox.setSelectedColor(maxColor);
    }

    public void setMinColor(Color endColor) {
        mMinColorComboBox.setSelectedColor(endColor);
    }

    @Override
    public Color getMaxColor() {
        return mMaxColorComboBox.getSelectedColor();
    }

    @Override
    public Color getMinColor() {
        return mMinColorComboBox.getSelectedColor();
    }

    public void setMinimumValue(double value) {
        mMinimumValueTxt.setValue(value);
    }

    public void setMaximumValue(double value) {
        mMaximumValueTxt.setValue(value);
    }

    public double getMinimumValue() {
        return mMinimumValueTxt.getValue();
    }

    public double getMaximumValue() {
        return mMaximumValueTxt.getValue();
    }

    /* --- ImageJPanel ----------------------------------------------------- */

    class ImageJPanel extends javax.swing.JPanel {
        Image _img = null;

        public ImageJPanel() {
            // Since the image is used to display the current color scheme we
            // need to paint a new one any time the component is resized
            // so listen for a size change and invalidate the image when it occurs.
            addComponentListener(new java.awt.event.ComponentAdapter() {
                    public void componentResized(java.awt.event.ComponentEvent e) {
                        _img = null;
                    }
                });
        }

        @Override
        public void invalidate(){
            _img = null;
            super.invalidate();
        }

        @Override
        public void paint(Graphics g) {
            if (_img == null) {
                try {
                    paintScale();
                } catch (java.io.IOException e) {
                    return;
                }
            }

            // Draw the scale image over the entire component
            g.drawImage(_img, 0, 0, this);
        }

        /**
         * A private contour, reused on every rebuild and refilled from the form each time. It
         * keeps the preview from writing into the contour being edited.
         */
        TwoColorColorContour cc = new TwoColorColorContour();
        public void paintScale()
            throws java.io.IOException
        {
            // From the existing params, create the ColorContour that we're editting.
            final int width = getWidth();
            final int height = getHeight();
            // One ARGB int per pixel, stored row by row (index ii * width + jj).
            int pix[] = new int[width * height];

            double min = getMinimumValue();
            double max = getMaximumValue();

            // Invalid bounds raise IOException. paint catches it and returns without drawing, so
            // the strip stays blank until the values are valid.
            if (!RMAConst.isValidValue(min))
                throw(new java.io.IOException("Invalid minimum value"));
            if (!RMAConst.isValidValue(max))
                throw(new java.io.IOException("Invalid maximum value"));

            // Copy the Contour Panel into the color contour.
            saveForm(null, cc);

            // Scale the contour range to the height
            double scl = (max - min) / height;
            // Maps each row to a value by stepping down from max. Example: min 0, max 100, height
            // 200 gives a step of 0.5, so row 0 samples 100 and row 199 samples 0.5. If max is
            // below min, the step is negative, and the rows climb from max at the top toward min
            // at the bottom.
            for (int ii=0; ii < height; ++ii) {
                // The bottom of the screen should be the minimum value.
                double val = max - (ii * scl);
                Color c = cc.getColor(val);

                for (int jj=0; jj < width; ++jj) {
                    // Every pixel in a row gets the same color, so the strip shows horizontal
                    // bands.
                    pix[ii * width + jj] = c.getRGB();
                }
            }

            java.awt.image.MemoryImageSource mis;
            // Offset 0 and scan width equal to the row width match the row-major layout of pix.
            mis = new java.awt.image.MemoryImageSource(width, height, pix, 0, width);

            _img = Toolkit.getDefaultToolkit().createImage(mis);

            // Wait for the image to be completely loaded
            java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);

            // Blocks until the image is fully produced, so the drawImage call in paint draws a
            // complete ramp. An interruption or other failure is only printed, and the image is
            // still kept.
            tracker.addImage(_img, 0);
            try {
                tracker.waitForID(0);

            } catch (Exception e) {
                System.out.println("paintScale: error in waitForID " + e);
            }
        }
    }

    /**
     * Only changes to the max color reach the listener. Min color and value edits do not fire it.
     */
    public void addActionListener(ActionListener actionListener){
        mMaxColorComboBox.addActionListener(actionListener);
    }
    


}
