/*
 * Swing panel that edits a warning issuance time in one of two ways: relative to the start time,
 * or by a warning rule. Two radio buttons in one ButtonGroup switch a CardLayout between two
 * cards, each holding its own sub-editor. Every setter pushes the same data into both sub-editors
 * and refills them, so either card is ready when shown. setWarningIssuanceTime then picks the card
 * by searching the time's map for a rule trigger. getWarningIssuanceTime saves and reads only the
 * visible sub-editor, then stamps the relative-time type from the radio state.
 */
package hec2.fia.ui.lifesim;

import hec.map.aishape.AiShapeMap;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

/**
 * Implements WarningIssuanceEditor itself, so callers can treat the whole two-card panel as a
 * single editor while it delegates to whichever sub-editor is showing.
 */
public class LifeSimWarningPanel extends RmaJPanel implements WarningIssuanceEditor
{
    private RmaJPanel defByDateTimeCard;
    /**
     * Holds a CardLayout whose cards are keyed "DefineByDateTime" and "DefineByRule"; those keys
     * must match the strings passed to show() in defineByRule and defineByDateTime, or the card
     * will not switch.
     */
    private RmaJPanel defByPanel;
    private RmaJPanel defByRuleCard;
    /**
     * Makes the two radios mutually exclusive; the selected state of mRelativeToStartTimeRadio is
     * the only state isByDateTime and getWarningIssuanceTime read to decide which editor is
     * active.
     */
    private ButtonGroup defineByGroup;
    private RmaJRadioButton mRelativeToStartTimeRadio;
    private LifeSimWarningIssuanceTimePanel mWarningIssuanceByDateTimePanel;
    private LifeSimWarningIssuanceAndRulePanel mWarningIssuanceByRulePanel;
    private RmaJPanel radioButtonPanel;
    private RmaJRadioButton ruleRadio;

    public LifeSimWarningPanel()
    {
        initComponents();
    }

    private void initComponents()
    {
        defineByGroup = new ButtonGroup();
        radioButtonPanel = new RmaJPanel();
        mRelativeToStartTimeRadio = new RmaJRadioButton();
        ruleRadio = new RmaJRadioButton();
        defByPanel = new RmaJPanel();
        defByDateTimeCard = new RmaJPanel();
        mWarningIssuanceByDateTimePanel = new LifeSimWarningIssuanceTimePanel();
        defByRuleCard = new RmaJPanel();
        mWarningIssuanceByRulePanel = new LifeSimWarningIssuanceAndRulePanel();
        radioButtonPanel.setName("radioButtonPanel"); // NOI18N
        defineByGroup.add(mRelativeToStartTimeRadio);
        // Starting with this radio selected matches the date/time card, which is added to the
        // CardLayout first and so is shown first; the radio state and visible card agree before
        // any setter runs.
        mRelativeToStartTimeRadio.setSelected(true);
        mRelativeToStartTimeRadio.setText("Warn Relative to Start Time");
        mRelativeToStartTimeRadio.setName("mRelativeToStartTimeRadio"); // NOI18N
        mRelativeToStartTimeRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defineByDateTime(evt);
            }
        });
        defineByGroup.add(ruleRadio);
        ruleRadio.setText("Warn By Rule");
        ruleRadio.setName("ruleRadio"); // NOI18N
        ruleRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defineByRule(evt);
            }
        });
        GroupLayout radioButtonPanelLayout = new GroupLayout(radioButtonPanel);
        radioButtonPanel.setLayout(radioButtonPanelLayout);
        radioButtonPanelLayout.setHorizontalGroup(
            radioButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(radioButtonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mRelativeToStartTimeRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ruleRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Linking sizes gives both radio buttons the width of the wider one, so the row looks even
        // whichever label is longer.
        radioButtonPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {mRelativeToStartTimeRadio, ruleRadio});
        radioButtonPanelLayout.setVerticalGroup(
            radioButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(radioButtonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(mRelativeToStartTimeRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ruleRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        radioButtonPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {mRelativeToStartTimeRadio, ruleRadio});
        defByPanel.setName("defByPanel"); // NOI18N
        // The cards added below are looked up by name through this layout, and the casts in
        // defineByRule and defineByDateTime depend on it staying a CardLayout.
        defByPanel.setLayout(new CardLayout());
        defByDateTimeCard.setName("defByDateTimeCard"); // NOI18N
        mWarningIssuanceByDateTimePanel.setName("mWarningIssuanceByDateTimePanel"); // NOI18N
        GroupLayout defByDateTimeCardLayout = new GroupLayout(defByDateTimeCard);
        defByDateTimeCard.setLayout(defByDateTimeCardLayout);
        defByDateTimeCardLayout.setHorizontalGroup(
            defByDateTimeCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mWarningIssuanceByDateTimePanel, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
        );
        defByDateTimeCardLayout.setVerticalGroup(
            defByDateTimeCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mWarningIssuanceByDateTimePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
        );
        defByPanel.add(defByDateTimeCard, "DefineByDateTime");
        defByRuleCard.setName("defByRuleCard"); // NOI18N
        mWarningIssuanceByRulePanel.setName("mWarningIssuanceByRulePanel");
        GroupLayout defByRuleCardLayout = new GroupLayout(defByRuleCard);
        defByRuleCard.setLayout(defByRuleCardLayout);
        defByRuleCardLayout.setHorizontalGroup(
            defByRuleCardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mWarningIssuanceByRulePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 604, Short.MAX_VALUE)
        );
        defByRuleCardLayout.setVerticalGroup(
            defByRuleCardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(mWarningIssuanceByRulePanel, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
        );
        defByPanel.add(defByRuleCard, "DefineByRule");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(defByPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(radioButtonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(radioButtonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defByPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Called both from the radio's action listener and directly with a null event from
     * setWarningIssuanceTime. The event is never read, so null is fine. When called from code, the
     * check below forces the radio to match the card, keeping getSelectedPanel in step with what
     * is visible.
     */
    private void defineByRule(ActionEvent evt)
    {
        if(!ruleRadio.isSelected())
        {
            ruleRadio.setSelected(true);
        }
        CardLayout cl = (CardLayout)defByPanel.getLayout();
        cl.show(defByPanel, "DefineByRule");
    }

    /**
     * Mirror of defineByRule for the date/time card, with the same null-event use and the same
     * radio sync so isByDateTime stays accurate.
     */
    private void defineByDateTime(ActionEvent evt)
    {
        if(!mRelativeToStartTimeRadio.isSelected())
        {
            mRelativeToStartTimeRadio.setSelected(true);
        }
        CardLayout cl = (CardLayout)defByPanel.getLayout();
        cl.show(defByPanel, "DefineByDateTime");
    }

    /**
     * Both sub-editors receive the same Time and are refilled, then the card is chosen from its
     * content. For example, a map holding one TimeDistr whose trigger is a WarningRule makes
     * hasRules true and shows the rule card. A null Time, or one with only DateTime triggers,
     * shows the date/time card.
     */
    public void setWarningIssuanceTime(Time warningIssuanceTime)
    {
        mWarningIssuanceByRulePanel.setWarningIssuanceTime(warningIssuanceTime);
        // fillPanel(null) follows each setter so the sub-editor redraws with the new value; every
        // setter here uses the same set-then-fill pair.
        mWarningIssuanceByRulePanel.fillPanel(null);
        mWarningIssuanceByDateTimePanel.setWarningIssuanceTime(warningIssuanceTime);
        mWarningIssuanceByDateTimePanel.fillPanel(null);
        if(hasRules(warningIssuanceTime))
        {
            defineByRule(null);
        }
        else
        {
            defineByDateTime(null);
        }
    }

    public Time getWarningIssuanceTime()
    {
        // Only the visible editor is used; unsaved edits made on the hidden card are not read.
        WarningIssuanceEditor selectedPanel = getSelectedPanel();
        // save must come before the read so edits in the visible editor are written into the Time
        // it returns.
        selectedPanel.save();
        Time t = selectedPanel.getWarningIssuanceTime();
        // The relative-to-start radio yields RELATIVE_TO_START; the rule radio yields ABSOLUTE.
        t.setRelativeTimeType(mRelativeToStartTimeRadio.isSelected() ? Time.RELATIVE_TIME_TYPE.RELATIVE_TO_START : Time.RELATIVE_TIME_TYPE.ABSOLUTE);
        return t;
    }

    public void setImpactAreaNames(String[] impactAreaNames)
    {
        mWarningIssuanceByRulePanel.setImpactAreaNames(impactAreaNames);
        mWarningIssuanceByRulePanel.fillPanel(null);
        mWarningIssuanceByDateTimePanel.setImpactAreaNames(impactAreaNames);
        mWarningIssuanceByDateTimePanel.fillPanel(null);
    }

    /**
     * Copies the list into an array of the same size and forwards it, so both overloads update the
     * sub-editors the same way.
     */
    public void setShapeFiles(List<AiShapeMap> shapeFileList)
    {
        AiShapeMap maps[] = new AiShapeMap[shapeFileList.size()];
        shapeFileList.toArray(maps);
        setShapeFiles(maps);
    }

    /**
     * Both sub-editors get the same array reference and are each refilled afterwards.
     */
    public void setShapeFiles(AiShapeMap[] maps)
    {
        mWarningIssuanceByRulePanel.setShapeFiles(maps);
        mWarningIssuanceByRulePanel.fillPanel(null);
        mWarningIssuanceByDateTimePanel.setShapeFiles(maps);
        mWarningIssuanceByDateTimePanel.fillPanel(null);
    }

    private boolean isByDateTime()
    {
        return mRelativeToStartTimeRadio.isSelected();
    }

    /**
     * Picks the editor from the radio state, not from the CardLayout, which is why defineByRule
     * and defineByDateTime keep the two in step.
     */
    private WarningIssuanceEditor getSelectedPanel()
    {
        if(isByDateTime())
        {
            return mWarningIssuanceByDateTimePanel;
        }
        else
        {
            return mWarningIssuanceByRulePanel;
        }
    }

    /**
     * Has nothing of its own to write; the visible sub-editor is saved inside
     * getWarningIssuanceTime instead.
     */
    public void save()
    {
    }

    /**
     * Only the rule editor receives the repository and is refilled here; the date/time editor is
     * left unchanged.
     */
    public void setWarningRuleRepo(WarningRuleRepository repository)
    {
        mWarningIssuanceByRulePanel.setWarningRuleRepo(repository);
        mWarningIssuanceByRulePanel.fillPanel(null);
    }

    public WarningRuleRepository getWarningRuleRepository()
    {
        return mWarningIssuanceByRulePanel.getWarningRuleRepository();
    }

    /**
     * Returns true as soon as any map value holds a rule trigger and stops at that first hit. A
     * null Time, a null map, or an empty map gives false, which selects the date/time card.
     */
    private static boolean hasRules(Time warningIssuanceTime)
    {
        boolean retval = false;
        if(warningIssuanceTime != null)
        {
            Map<String, TimeInterface> timeMap = warningIssuanceTime.getTimeMap();
            if(timeMap != null && !(timeMap.isEmpty()))
            {
                for(Map.Entry<String, TimeInterface> entry : (timeMap.entrySet()))
                {
                    String key = entry.getKey();
                    TimeInterface timeInterface = entry.getValue();
                    if(hasRules(timeInterface))
                    {
                        retval = true;
                        break;
                    }
                }
            }
        }
        return retval;
    }

    /**
     * A TimeDistr is checked through its trigger, and a bare TriggerTime is checked directly. Any
     * other type prints a message and counts as having no rule.
     */
    private static boolean hasRules(TimeInterface timeInterface)
    {
        boolean retval = false;
        if(timeInterface instanceof TimeDistr)
        {
            TimeDistr timeDistr = (TimeDistr)timeInterface;
            TriggerTime trigger = timeDistr.getTrigger();
            retval = hasRules(trigger);
        }
        else if(timeInterface instanceof TriggerTime)
        {
            TriggerTime trigger = (TriggerTime)timeInterface;
            retval = hasRules(trigger);
        }
        else
        {
            System.out.println("Wasn't one of the expected types:" + timeInterface + " was:" + timeInterface.getClass().getCanonicalName());
        }
        return retval;
    }

    /**
     * A DateTime trigger counts as no rule, while a WarningRule or a WarningRuleRef counts as a
     * rule. Any other trigger type prints a message and gives false.
     */
    private static boolean hasRules(TriggerTime trigger)
    {
        boolean retval = false;
        if(trigger instanceof DateTime)
        {
            DateTime dateTime = (DateTime)trigger;
            retval = false;
        }
        else if(trigger instanceof WarningRule)
        {
            WarningRule rule = (WarningRule)trigger;
            retval = true;
        }
        else if(trigger instanceof WarningRuleRef)
        {
            WarningRuleRef ref = (WarningRuleRef)trigger;
            retval = true;
        }
        else
        {
            System.out.println("Wasn't one of the expected types:" + trigger + " was:" + trigger.getClass().getCanonicalName());
        }
        return retval;
    }
}
