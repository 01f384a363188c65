/*
 * A text field whose chooser action opens a modal expression editor instead of a file dialog. The
 * editor is seeded with the field's text and offers a data store's attribute names as variables.
 * The editor panel is built once and reused. The variable provider is rebuilt lazily after
 * setDataStore clears it, so a new store's attributes appear the next time the editor opens. When
 * the dialog closes, the edited text is written back to the field.
 */
package hec2.boundaries.ui.calculator.report;

import hec.gui.AbstractFileChooserField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.geotools.data.DataStore;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.text.RmaDocument;

public class ExpressionEditorTextField extends AbstractFileChooserField
{
    CreateConditionalPanel editorPanel;
    DataStore ds;
    DataStoreVariableProvider variableProvider;
    
    public ExpressionEditorTextField(DataStore ds)
    {
        this.ds = ds;
    }    
    
    /**
     * Returns true whatever the user did; the panel's text at the moment the dialog closes
     * replaces the field's text, and null becomes empty.
     */
    public boolean displayFileChooserDialog()
    {
        if (editorPanel == null)
        {
            editorPanel = new CreateConditionalPanel();
        }
        
        if (variableProvider == null)
        {
            variableProvider = new DataStoreVariableProvider(ds);
            editorPanel.setExpressionVariableProvider(variableProvider);
        }
        editorPanel.setExpressionText(this.getText());
        

        // This is null when the field is not yet in a window; the dialog then has no owner and is
        // not positioned relative to one.
        Window w = SwingUtilities.windowForComponent(this);
        JDialog dialog = new JDialog(w, Dialog.ModalityType.DOCUMENT_MODAL);
        
        dialog.getContentPane().add(editorPanel, BorderLayout.CENTER);
        dialog.pack();
        if (w != null)
        {
            dialog.setLocationRelativeTo(w);
        }
        // Blocks here until the modal dialog is closed, so the read below sees the finished edit.
        dialog.setVisible(true);
        
        String txt = editorPanel.getExpressionText();
        this.setText(txt != null ? txt : "");

        return true;
    }

    @Override
    protected Document createDefaultModel()
    {
        return new RmaDocument();
    }

    void setDataStore(DataStore ds)
    {
        this.ds = ds;
        variableProvider = null;
    }
    
    /**
     * Lists the attribute names of the store's first feature type, in schema order, as expression
     * variables. With no store, or when reading the schema fails (the error is logged), it returns
     * an empty array.
     */
    public class DataStoreVariableProvider implements CreateConditionalPanel.ExpressionVariableProvider
    {
        DataStore ds;
        
        public DataStoreVariableProvider(DataStore ds)
        {
            this.ds = ds;
        }
        @Override
        public String[] getVariables()
        {
            if (ds == null) return new String[0];
            
            try
            {
                SimpleFeatureType schema
                        = ds.getSchema(ds.getTypeNames()[0]);

                java.util.List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
                List<String> adNames = new ArrayList<String>();
                
                for (int i = 0; i < attributeDescriptors.size(); i++)
                {
                    AttributeDescriptor attributeDescriptor
                            = attributeDescriptors.get(i);
                    adNames.add(attributeDescriptor.getName().toString());
                }
                
                return adNames.toArray(new String[adNames.size()]);
            }
            catch (IOException ex)
            {
                Logger.getLogger(BoundaryReportPanel.class.getName())
                        .log(Level.SEVERE, null, ex);
            }
            
            return new String[0];
        }
    }
    
    
}
