/*
 * Panel that edits one warning rule: a name field on top and a ConditionalEditorPanel for its
 * condition below. fillPanel binds a rule, or null, which disables the panel, and loads its name
 * and conditional. Typing in the name field renames the bound rule at once through a document
 * listener. The condition is written back only when savePanel is called.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.model.Conditional;

import hec2.fia.editors.InundationConfigurationProvider;
import hec2.fia.model.lifesim.warningRule.WarningRule;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

public class RuleEditorPanel extends RmaJPanel {

    private WarningRule rule;
    /**
     * Every insert, removal or attribute change renames the rule with the field's full current
     * text; typing "ab" renames it first to "a", then to "ab".
     */
    private DocumentListener documentListener = new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            update(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update(e);
        }

        private void update(DocumentEvent e) {
            try {
                // With no rule bound, text changes are ignored.
                if (rule != null) {
                    Document document = e.getDocument();
                    // Reads the whole text from 0 to its length; if a BadLocationException occurs,
                    // it is swallowed and that rename is skipped.
                    String newName = document.getText(0, document.getLength());
                    renameRule(newName);
                }
            } catch (BadLocationException e1) {
            }
        }
    };

    public RuleEditorPanel() {
        initComponents();
        addListeners();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        conditionEditorPanel1 = new ConditionalEditorPanel();
        lblRuleName = new RmaJLabel();
        txtRuleName = new RmaJTextField();

        conditionEditorPanel1.setName("conditionEditorPanel1"); // NOI18N

        lblRuleName.setDisplayedMnemonic('a');
        lblRuleName.setText("Name:");
        lblRuleName.setName("lblRuleName"); // NOI18N

        txtRuleName.setToolTipText("Name of the rule");
        txtRuleName.setName("txtRuleName"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The name label and text field share the top row, and the text field stretches
        // horizontally. The condition editor spans the full width below and takes the remaining
        // height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblRuleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtRuleName, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(conditionEditorPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblRuleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtRuleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(conditionEditorPanel1, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE))
        );
    }

    private ConditionalEditorPanel conditionEditorPanel1;
    private RmaJLabel lblRuleName;
    private RmaJTextField txtRuleName;

    public void setCurrentInundationConfiguration(InundationConfigurationProvider.InundationConfiguration ic) {
        conditionEditorPanel1.setCurrentInundationConfiguration(ic);
    }

    void fillPanel(WarningRule selectedRule) {
        // A null rule disables the panel and loads an empty name and a null conditional.
        setEnabled((selectedRule != null));
        rule = selectedRule;
        String displayName = "";
        Conditional conditional = null;

        if (selectedRule != null) {
            conditional = selectedRule.getConditional();
            displayName = selectedRule.getDisplayName();
        }

        conditionEditorPanel1.fillPanel(conditional);
        // The listener is removed around setText because setText fires a removal and then an
        // insertion. Left attached, it would rename the newly bound rule to "" and then back to
        // its name.
        txtRuleName.getDocument().removeDocumentListener(documentListener);
        txtRuleName.setText(displayName);
        txtRuleName.getDocument().addDocumentListener(documentListener);
        // The panel was just loaded, so it starts out unmodified.
        setModified(false);
    }

    public boolean isValidValue() {
        return conditionEditorPanel1.isValidValue();
    }

    private void addListeners() {
        // Registered once here; fillPanel removes it and adds it back, which keeps a single
        // registration.
        txtRuleName.getDocument().addDocumentListener(documentListener);
    }

    void savePanel() {

        // Without a bound rule nothing is saved; with one, the rule's conditional is replaced by
        // the editor's result.
        if (rule != null) {
            Conditional cond = conditionEditorPanel1.savePanel();
            rule.setConditional(cond);
        }

    }

    /**
     * Requires a bound rule; the document listener checks that before calling this.
     */
    public void renameRule(String newName) {
        rule.rename(newName);
    }
}
