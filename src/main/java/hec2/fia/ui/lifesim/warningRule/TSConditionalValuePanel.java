/*
 * Edits a time-series conditional value by choosing one A/B part pair from the current inundation
 * configuration. setCurrentInundationConfiguration fills the combo box with "A:B" strings built by
 * mIcFormat. fillPanel selects the string built the same way from a TimeSeriesConditional.
 * savePanel splits the selected string at its last colon back into A and B and wraps them in a
 * ConditionalValue of type 3. The formatting and the parsing must agree: a colon inside a B part
 * would move text into A when the string is parsed back.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.model.ConditionalValue;

import hec2.fia.editors.InundationConfigurationProvider;
import hec2.fia.model.lifesim.TimeSeriesConditional;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class TSConditionalValuePanel extends RmaJPanel implements ConditionalValuePanel, PropertyChangeListener
{

  PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);
  boolean ignoreDocumentUpdates = true;

  public TSConditionalValuePanel()
  {
    initComponents();
    addListeners();
  }
  /**
   * The same pattern builds the list entries and the lookup key in fillPanel, so the two compare
   * equal as strings.
   */
  MessageFormat mIcFormat = new MessageFormat("{0}:{1}");

  public void setCurrentInundationConfiguration(InundationConfigurationProvider.InundationConfiguration ic)
  {
    if (ic == null)
    {
      // A null configuration clears the label and leaves the combo box with an empty model.
      mLabel.setText("");
      mInundationConfigurationParts.setModel(new RmaListModel());
    } else
    {
      // Any type other than CrossSections gets the grids label. RulesEditorPanel only offers
      // CrossSections and GridsCrossSections configurations.
      if (ic.getType() == InundationConfigurationProvider.InundationConfiguration.InundationConfigurationType.CrossSections)
      {
        mLabel.setText("Cross Sections:");
      } else
      {
        mLabel.setText("Grids Cross Sections:");
      }
      List<String> aParts = ic.getAParts();
      List<String> bParts = ic.getBParts();
      List<String> list = new ArrayList<String>();
      // The loop walks the B parts and reads the A part at the same index, so the A list needs at
      // least as many entries as the B list. Null parts become "". For example, A "RIVER" and B
      // "REACH1" give "RIVER:REACH1".
      for (int i = 0; i < bParts.size(); i++)
      {
        String bpart = bParts.get(i);
        String apart = aParts.get(i);
        String format = mIcFormat.format(new String[]
        {
          apart != null ? apart : "", bpart != null ? bpart : ""
        });
        list.add(format);
      }
      // The model does not sort, so entries keep the configuration's part order.
      mInundationConfigurationParts.setModel(new RmaListModel(false, list));
    }
  }

  private void initComponents()
  { // <editor-fold defaultstate="collapsed" desc="generated code">
    mLabel = new JLabel();
    mInundationConfigurationParts = new JComboBox<>();

    setLayout(new GridBagLayout());

    mLabel.setText("Cross Sections");
    mLabel.setName("mLabel");
    add(mLabel, new GridBagConstraints());

    mInundationConfigurationParts.setName("mInundationConfigurationParts");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(mInundationConfigurationParts, gridBagConstraints);
  }// </editor-fold>

  @Override
  public void fillPanel(ConditionalValue firstValue)
  {
    if (firstValue != null)
    {

      Object value = firstValue.getValue();
      if (value instanceof TimeSeriesConditional)
      {
        TimeSeriesConditional tsc = (TimeSeriesConditional)value;
        String apart = tsc.getAPart();
        String bpart = tsc.getBPart();
        String format = mIcFormat.format(new String[]{apart,bpart});
        // On a non-editable JComboBox, setSelectedItem leaves the selection unchanged if no entry
        // equals the string.
        mInundationConfigurationParts.setSelectedItem(format);
        setModified(false);
      }
    }
  }

  private void addListeners()
  {
  }

  @Override
  public ConditionalValue savePanel()
  {
    TimeSeriesConditional tsc = new TimeSeriesConditional();
    // Entries are Strings. With nothing selected the value is null, and parseDssParts then returns
    // two empty parts.
    String selectedItem = (String) mInundationConfigurationParts.getSelectedItem();
    String[] icPartsFromString = parseDssParts(selectedItem);
    tsc.setAPart(icPartsFromString[0]);
    tsc.setBPart(icPartsFromString[1]);
    // type 3: time series conditional value
    ConditionalValue cv = new ConditionalValue(3);
    cv.setValue(tsc);
    return cv;
  }

  @Override
  public boolean isValidValue()
  {
    return true;
  }  // Variables declaration - do not modify
  private JComboBox mInundationConfigurationParts;
  private JLabel mLabel;

  /**
   * Splits the text at the last colon. For example, "RIVER:REACH1" gives {"RIVER", "REACH1"}. A
   * colon at index 0 is not used as a split point, so ":X" gives {":X", ""}. A trailing colon
   * gives an empty B part. Null or empty text gives two empty strings.
   */
  String[] parseDssParts(String text)
  {
    String divider = ":";
    String[] tokens;
    String[] parsedValues = new String[]{"", ""};

    if (null == text || text.isEmpty())
    {
      return parsedValues;
    }

    int idx = text.lastIndexOf(divider);

    if (idx > 0)
    {
      tokens = new String[]
      {
        text.substring(0, idx), idx + 1 < text.length() ? text.substring(idx + 1) : ""
      };
    } else
    {
      tokens = new String[]
      {
        text
      };
    }

    for (int i = 0; (tokens != null) && (i < tokens.length); i++)
    {
      parsedValues[i] = tokens[i];
    }
    return parsedValues;
  }

  @Override
  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return mChangeSupport;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
  }
}
