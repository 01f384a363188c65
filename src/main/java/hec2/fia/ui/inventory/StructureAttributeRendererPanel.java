/*
 * A Swing panel for editing a StructureAttributeRenderer's symbol type, symbol size and coloring
 * attribute. Below these controls, a card panel shows either a scalar or a unique color-contour
 * editor. The card is chosen by the attribute's dataType. setData loads a renderer into the form,
 * and picking an attribute fills the matching card from that renderer. saveData writes the form
 * back. The symbol preview color follows whichever card panel matches the current attribute.
 */
package hec2.fia.ui.inventory;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaIntegerJSpinBox;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaSymbolRenderer;
import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.RmaSymbol;

public class StructureAttributeRendererPanel extends JPanel implements StructureRendererPanel {

	/**
	 * The keys "scalar" and "unique" must equal StructureAttribute.dataType values. Otherwise
	 * lookups by attribute find no panel.
	 */
	ScalarColorContourPanel   	scalarColorCountourPanel = new ScalarColorContourPanel();
	UniqueColorContourPanel uniqueColorCountourPanel = new UniqueColorContourPanel();
	ButtonCmdPanel mButtonCmdPanel = new ButtonCmdPanel(14);
	
	/** Creates new form StructureAttributeRendererPanel */
	public StructureAttributeRendererPanel() {
		initComponents();

		// The items are the indices 0 to numSymbols()-1. saveData parses the selected item back to
		// an int.
		Integer[] symbolTypes = new Integer[RmaSymbol.numSymbols()];
		for (int i=0; i<RmaSymbol.numSymbols(); i++) {
			symbolTypes[i] = new Integer(i);
		}
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel(symbolTypes);
		mSymbolComboBox.setModel(comboModel);
		Color defaultColor = StructureColorRenderer.DEFAULT_STRUCTURE_COLOR;
		// The preview uses the default structure color until an attribute refreshes it.
		mSymbolComboBox.setRenderer(new RmaSymbolRenderer(defaultColor,Color.BLACK));
		mSymbolComboBox.setModifiable(true);

		// The same key is used for the card layout and for cardMap, so showing a card and finding
		// its panel stay in step.
		mCardPanel.add(scalarColorCountourPanel, "scalar");
		cardMap.put("scalar",scalarColorCountourPanel);
		mCardPanel.add(uniqueColorCountourPanel, "unique");
		cardMap.put("unique",uniqueColorCountourPanel);


		// Shared by both contour panels. Any change in either panel refreshes the preview color
		// for the currently selected attribute.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object obj = mAttributeComboBox.getSelectedItem();
				if (!(obj instanceof StructureAttribute))
					return;
				StructureAttribute attribute = (StructureAttribute)obj;
				updateSymbolColor(attribute);
			}
			
		};
		
		scalarColorCountourPanel.addActionListener(al);
		uniqueColorCountourPanel.addActionListener(al);
		
		// mRenderer is still null at this point, so any attribute-change handling triggered here
		// can only switch the card.
		DefaultComboBoxModel model = new DefaultComboBoxModel(StructureAttribute.values());
		mAttributeComboBox.setModel(model);
		mAttributeComboBox.setSelectedIndex(0);
	}


	/**
	 * If no card matches the attribute's dataType, the preview stays as it is.
	 */
	protected void updateSymbolColor(StructureAttribute attribute) {
		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		if (structureColorContourPanel == null)
			return;
		
		Color color = structureColorContourPanel.getSymbolColor();
		// A new renderer is installed because the color is fixed when it is built. The repaint
		// shows it at once.
		mSymbolComboBox.setRenderer(new RmaSymbolRenderer(color,Color.BLACK));
		mSymbolComboBox.repaint();
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">        
	private void initComponents() {
		jLabel1 = new JLabel();
		jLabelSize = new JLabel();
		jLabel2 = new JLabel();
		mSymbolComboBox = new RmaJComboBox();
		mSymbolSize = new RmaIntegerJSpinBox();
		mAttributeComboBox = new RmaJComboBox();
		mCardPanel = new JPanel();

		jLabel1.setText("Symbol:");

		jLabelSize.setText("Size:");

		jLabel2.setText("Attribute:");

		mSymbolComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mSymbolComboBoxActionPerformed(evt);
			}
		});

		mAttributeComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mAttributeComboBoxActionPerformed(evt);
			}
		});

		mCardPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		// CardLayout shows one contour panel at a time, and mAttributeComboBoxActionPerformed
		// switches between them.
		mCardPanel.setLayout(new CardLayout());

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(mCardPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jLabel1)
												.addComponent(jLabelSize)
												.addComponent(jLabel2))
										.addGap(1, 1, 1)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(mSymbolComboBox, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
												.addComponent(mSymbolSize, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
												.addComponent(mAttributeComboBox, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE))))
												.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(mSymbolComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabelSize)
										.addComponent(mSymbolSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(mAttributeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(mCardPanel, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
												.addContainerGap())
				);
	}// </editor-fold>                        

	private void mSymbolComboBoxActionPerformed(ActionEvent evt) {
	}

	/**
	 * Switches to the card for the chosen attribute. With a renderer set, it also makes that
	 * attribute the renderer's drawing attribute right away, before saveData, and fills the card
	 * from the renderer's override map and contour. The override map can be null for attributes
	 * other than "Occupancy Type".
	 */
	private void mAttributeComboBoxActionPerformed(ActionEvent evt) {
		Object obj = mAttributeComboBox.getSelectedItem();
		if (!(obj instanceof StructureAttribute))
			return;
		StructureAttribute attribute = (StructureAttribute)obj;
		((CardLayout)mCardPanel.getLayout()).show(mCardPanel,attribute.dataType);
		
		// This requires a card for the attribute's dataType. Unlike updateSymbolColor, there is no
		// null check here.
		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		if (mRenderer != null) {
			mRenderer.setDrawingAttribute(attribute);
			ColorOverrideMap colorOverrides = mRenderer.getColorOverrideMap(attribute);
			ColorContour colorContour = mRenderer.getColorContour(attribute);
			structureColorContourPanel.fillForm(colorOverrides,colorContour);
			updateSymbolColor(attribute);
		}
		
	}                       

	// Variables declaration - do not modify                     
	private JLabel jLabelSize;
	private RmaIntegerJSpinBox mSymbolSize;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private RmaJComboBox mAttributeComboBox;
	private JPanel mCardPanel;
	private RmaJComboBox mSymbolComboBox;
	// End of variables declaration                   
	StructureAttributeRenderer mRenderer = null;
	private Map<String,StructureColorContourPanel> cardMap = new HashMap<String,StructureColorContourPanel>();


	/**
	 * The symbol type falls back to 0 when nothing is selected or the item does not parse. The
	 * card's settings are written into the override map and contour the renderer returns for the
	 * selected attribute.
	 */
	public void saveData() {
		if (mRenderer == null)
			return;

		int defValue = 0;
		Object value = mSymbolComboBox.getSelectedItem();
		if (value != null) 
			defValue = RMAIO.parseInt(value.toString(),0);
		mRenderer.setSymbolType(defValue);

		// The selected item must be a StructureAttribute. A null selection would fail at the
		// dataType lookup below.
		StructureAttribute attribute = (StructureAttribute)mAttributeComboBox.getSelectedItem();
		mRenderer.setDrawingAttribute(attribute);

		int symbolSize = mSymbolSize.getValue();
		mRenderer.setSymbolSize(symbolSize);

		StructureColorContourPanel structureColorContourPanel = cardMap.get(attribute.dataType);
		ColorOverrideMap colorOverrides = mRenderer.getColorOverrideMap(attribute);
		ColorContour colorContour = mRenderer.getColorContour(attribute);
		structureColorContourPanel.saveForm(colorOverrides,colorContour);
	}

	/**
	 * Renderers of other types are ignored. mRenderer is assigned before the attribute is
	 * selected, so if selecting fires the attribute handler, that handler fills the card from this
	 * renderer.
	 */
	public void setData(StructureRenderer renderer) {
		if (!(renderer instanceof StructureAttributeRenderer))
			return;

		mRenderer = (StructureAttributeRenderer)renderer;

		StructureAttribute drawingAttribute = mRenderer.getDrawingAttribute();
		if (drawingAttribute != null)
			mAttributeComboBox.setSelectedItem(drawingAttribute);

		int symbolType = mRenderer.getSymbolType();
		// The int is boxed to an Integer, which equals the matching item in the symbol model.
		mSymbolComboBox.setSelectedItem(symbolType);

		// Called for its side effect: it makes sure a contour exists with its range seeded before
		// the form shows. Without a drawing attribute the shown attribute and symbol color stay.
		if (drawingAttribute != null)
			mRenderer.getColorContour(drawingAttribute);
		int symbolSize = mRenderer.getSymbolSize();
		mSymbolSize.setValue(symbolSize);
		if (drawingAttribute != null)
			updateSymbolColor(drawingAttribute);
	}

}
