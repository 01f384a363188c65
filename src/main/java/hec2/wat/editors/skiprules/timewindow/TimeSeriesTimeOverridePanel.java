/*
 * Lets the user choose where one end of a time window comes from: either a source type picked in a
 * combo box or a specific date and time. Each TsTimeWindowType gets a card in a CardLayout, and
 * the combo's item listener shows the card named by the selected type's toString.
 * fillOverrideString turns a stored string into a selection, and saveOverrideString turns the
 * selection back into a string. Both read the SPECIFIED card through the shared _cardPanels map.
 */
package hec2.wat.editors.skiprules.timewindow;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.wat.model.skipRules.TsTimeWindowOperator;
import hec2.wat.model.skipRules.TsTimeWindowType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class TimeSeriesTimeOverridePanel extends RmaJPanel 
{

	public TimeSeriesTimeOverridePanel() 
	{
		this.initComponents();
	}
	
    private void initComponents() 
    {
        twSourceCbo = new RmaJComboBox();
        twSourceCbo.setModifiable(true);
        cards = new RmaJPanel();
        sourceLbl = new JLabel();

        // The model starts with the first enum constant selected, and addCards adds cards in enum
        // order, so the first card shown already matches the combo.
        twSourceCbo.setModel(new DefaultComboBoxModel<TsTimeWindowType>( TsTimeWindowType.values()));
        twSourceCbo.setName("twSourceCbo"); // NOI18N
        twSourceCbo.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(ItemEvent evt) 
            {
                twSourceCboItemStateChanged(evt);
            }
        });

        cards.setName("cards"); // NOI18N
        cards.setLayout(new CardLayout());
        // createCards must run before addCards, which only walks what createCards stored; the map
        // is ready here because field initializers run before the constructor body.
        createCards();
        addCards();

        sourceLbl.setText("Source");
        sourceLbl.setName("sourceLbl"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(sourceLbl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(twSourceCbo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(cards, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sourceLbl)
                    .addComponent(twSourceCbo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cards, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE))
        );
    }    
    /**
     * JComboBox sends DESELECTED for the old item before SELECTED for the new one, so the card
     * shown last is the new type's.
     */
    private void twSourceCboItemStateChanged(ItemEvent evt)
    {
        CardLayout cl = (CardLayout) cards.getLayout();
        cl.show(cards, evt.getItem().toString() );
    }

    private void createCards()
    {
        for (TsTimeWindowType entry : TsTimeWindowType.values())
        {
        	_cardPanels.put( entry, this.getJPanel(entry) );
        }
    }
    /**
     * Creates the card panel for a time window type using a simple switch statement.
     * @param entry the time window type
     * @return the panel for the given type
     */
    private JPanel getJPanel(TsTimeWindowType entry)
    {
    	// DSS and MODEL get empty panels; only SPECIFIED has an editor, which the save and fill
    	// methods cast back to SpecifiedDateTimePanel.
    	Component retval = null;
    	switch (entry)
    	{
    		case DSS:
    			retval = new RmaJPanel();
    			break;
    		case MODEL:
    			retval = new RmaJPanel();
    			break;
    		case SPECIFIED:
    			retval = new SpecifiedDateTimePanel();
    			break;
    			
    	}

    	return (JPanel)retval;
    }
    
    public String saveOverrideString()
    {
    	// With no TsTimeWindowType selected, the result falls back to the DSS name.
    	String retval = TsTimeWindowType.DSS.getEnumName();
    	
    	Object selectedItem = twSourceCbo.getSelectedItem();
    	if (selectedItem instanceof TsTimeWindowType )
    	{
    		TsTimeWindowType oe = (TsTimeWindowType) selectedItem;
    		if ( TsTimeWindowType.SPECIFIED == oe )
    		{
    			SpecifiedDateTimePanel panel = (SpecifiedDateTimePanel) _cardPanels.get(oe);
    			// Only the first time in the panel's array is saved, formatted so
    			// fillOverrideString can parse it back with getHecTime.
    			HecTimeArray dateTime = panel.getDateTime();
    			HecTime time = dateTime.element(0);
    			retval = TsTimeWindowOperator.getStringFormat(time);
    		}
    		else
    		{
    			retval = oe.getEnumName();
    		}
    	}
    	
    	return retval;
    }
    
    public void fillOverrideString(String input)
    {
    	
    	TsTimeWindowType oe = TsTimeWindowType.DSS;
    	// Any string that is not exactly a constant name is read as a formatted time, so a saved
    	// SPECIFIED value round-trips.
    	try 
    	{
    		oe = TsTimeWindowType.valueOf(input);
		}
    	catch (IllegalArgumentException e) 
		{
			// anything that is not a type name is treated as a specified time
			oe = TsTimeWindowType.SPECIFIED;
		}
    	
    	if ( TsTimeWindowType.SPECIFIED == oe )
    	{
    		HecTime time = TsTimeWindowOperator.getHecTime(input);
    		SpecifiedDateTimePanel panel = (SpecifiedDateTimePanel) _cardPanels.get(oe);
    		CardLayout cl = (CardLayout) cards.getLayout();
    		panel.setDateTime(time, TimeZone.getDefault() );
    	}
    	
    	// The combo is changed only when it differs, and that change fires the item event that
    	// switches the visible card.
    	Object wasSelected = twSourceCbo.getSelectedItem(); 
    	if ( wasSelected == null || wasSelected != oe)
    	{
    		twSourceCbo.setSelectedItem(oe);
    	}
    	

    }

    /**
     * Cards are keyed by toString, the same name twSourceCboItemStateChanged passes to
     * CardLayout.show.
     */
    private void addCards()
    {
    	for ( Map.Entry<TsTimeWindowType, JPanel> entry :  _cardPanels.entrySet()) 
    	{
            TsTimeWindowType overrideEnum = entry.getKey();
            JPanel jPanel = entry.getValue();
			cards.add(overrideEnum.toString(), jPanel);    		    	    		
    	}
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private RmaJPanel cards;
    private JLabel sourceLbl;
    private RmaJComboBox twSourceCbo;
    // End of variables declaration//GEN-END:variables
    private EnumMap<TsTimeWindowType, JPanel> _cardPanels = new EnumMap<TsTimeWindowType, JPanel>(TsTimeWindowType.class);
    /**
     * Testing
     */
	public static void main(String[] args) 
	{
        // Opens one panel in a packed frame that is disposed when closed.
        JFrame frame = new JFrame();
		TimeSeriesTimeOverridePanel panel = new TimeSeriesTimeOverridePanel();

		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}


}
