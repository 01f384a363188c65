/*
 * Lets the user pick where one end of a time-series window comes from and, for a specified moment,
 * enter that moment, then turns the choice into a single string and back. A combo box lists the
 * TsTimeWindowType values, and a CardLayout panel holds one card per value, keyed by the value's
 * toString. The combo's item listener switches cards, so a selection made in fillOverrideString
 * also brings up the matching card. Only the SPECIFIED card carries data: saveOverrideString
 * formats its date and time through TsTimeWindowOperator, and fillOverrideString parses such a
 * string back through the same class.
 */
package hec2.rts.skiprules.editors.timewindow;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.rts.skiprules.model.TsTimeWindowOperator;
import hec2.rts.skiprules.model.TsTimeWindowType;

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
    private RmaJPanel cards;
    private JLabel sourceLbl;
    private RmaJComboBox twSourceCbo;

    /**
     * One card per window type, filled by createCards before addCards places them. An EnumMap
     * iterates in enum declaration order, so cards are added in that order, and the first one is
     * what CardLayout shows before any selection event, matching the combo's initial first item.
     */
    private EnumMap<TsTimeWindowType, JPanel> _cardPanels = new EnumMap<TsTimeWindowType, JPanel>(TsTimeWindowType.class);


    /** Creates new form TimeSeriesTimeOverridePanel */
    public TimeSeriesTimeOverridePanel()
    {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        twSourceCbo = new RmaJComboBox();
        twSourceCbo.setModifiable(true);
        cards = new RmaJPanel();
        sourceLbl = new JLabel();


        // The model holds the enum constants themselves, so getSelectedItem returns a
        // TsTimeWindowType, and evt.getItem() in the listener is the same object whose toString
        // named its card.
        twSourceCbo.setModel(new DefaultComboBoxModel<>(TsTimeWindowType.values()));
        twSourceCbo.setName("twSourceCbo");
        twSourceCbo.addItemListener(new ItemListener() {@Override public void itemStateChanged(ItemEvent evt) {twSourceCboItemStateChanged(evt);}});

        cards.setName("cards");
        cards.setLayout(new CardLayout());
        // createCards must run before addCards, because addCards only walks what is already in
        // _cardPanels; with the order swapped the card panel would stay empty.
        createCards();
        addCards();


        sourceLbl.setText("Source");
        sourceLbl.setName("sourceLbl");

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

    private void createCards()
    {
        // Builds a fresh panel for every enum value, so each instance of this panel owns its own
        // SPECIFIED date/time editor.
        for(TsTimeWindowType entry : TsTimeWindowType.values())
        {
            _cardPanels.put(entry, getJPanel(entry));
        }
    }

    private static JPanel getJPanel(TsTimeWindowType entry)
    {
        Component component = null;
        switch(entry)
        {
            case DSS:
            {
                component = new RmaJPanel();
                break;
            }
            case MODEL:
            {
                component = new RmaJPanel();
                break;
            }
            case SPECIFIED:
            {
                component = new SpecifiedDateTimePanel();
                break;
            }
            default:
        }
        return (JPanel) component;
    }
    public String saveOverrideString()
    {
        // Falls back to the DSS name when the selection is not a TsTimeWindowType, for example
        // when it is null. Choosing MODEL yields MODEL.getEnumName(), while choosing SPECIFIED
        // yields a formatted time string instead of a type name.
        String retval = TsTimeWindowType.DSS.getEnumName();
        Object selectedItem = twSourceCbo.getSelectedItem();
        if( selectedItem instanceof TsTimeWindowType)
        {
            TsTimeWindowType oe = (TsTimeWindowType) selectedItem;
            if(TsTimeWindowType.SPECIFIED == oe)
            {
                // The cast holds because getJPanel put a SpecifiedDateTimePanel under SPECIFIED;
                // only the first element of the panel's time array is used.
                SpecifiedDateTimePanel panel = (SpecifiedDateTimePanel) _cardPanels.get(oe);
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
        // Input that valueOf cannot match to a constant name, such as a formatted date and time,
        // is treated as a SPECIFIED time; input naming a constant selects that type directly.
        TsTimeWindowType oe = TsTimeWindowType.DSS;
        /* Default to specified if unable to parse */
        try
        {
            oe = TsTimeWindowType.valueOf(input);
        }
        catch(IllegalArgumentException e)
        {
            oe = TsTimeWindowType.SPECIFIED;
        }
        // Only the SPECIFIED card holds state, so only it is refreshed; for DSS or MODEL the
        // date/time editor keeps whatever it showed before.
        if(TsTimeWindowType.SPECIFIED == oe)
        {
            HecTime time = TsTimeWindowOperator.getHecTime(input);
            SpecifiedDateTimePanel panel = (SpecifiedDateTimePanel) _cardPanels.get(oe);
            CardLayout cl = (CardLayout)(cards.getLayout());
            panel.setDateTime(time,TimeZone.getDefault());
        }
        Object wasSelected = twSourceCbo.getSelectedItem();
        // The selection changes only when it differs, and that change fires the item listener that
        // swaps to the matching card. When the type already matches, the card that follows the
        // current selection stays on show.
        if(wasSelected == null ||  wasSelected != oe)
        {
            twSourceCbo.setSelectedItem(oe);
        }
    }

    private void addCards()
    {
        for(Map.Entry<TsTimeWindowType, JPanel> entry : _cardPanels.entrySet())
        {
            TsTimeWindowType overrideEnum = entry.getKey();
            JPanel jPanel = entry.getValue();
            // The card name is the enum's toString, which must match the string the item listener
            // passes to CardLayout.show.
            cards.add(overrideEnum.toString(), jPanel);
        }
    }

private void twSourceCboItemStateChanged(ItemEvent evt)//GEN-FIRST:event_twSourceCboItemStateChanged
{//GEN-HEADEREND:event_twSourceCboItemStateChanged
    // Runs for both the deselect and the select event of a change. The old card is shown first,
    // then the newly selected one, so the last call leaves the selected type's card on show.
    CardLayout cl = (CardLayout)(cards.getLayout());
    cl.show(cards,evt.getItem().toString());
}//GEN-LAST:event_twSourceCboItemStateChanged

    /**
     * Opens the panel alone in a frame for manual viewing; closing the frame disposes it.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        TimeSeriesTimeOverridePanel panel = new TimeSeriesTimeOverridePanel();
        frame.getContentPane().add(panel,BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
