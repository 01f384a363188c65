/*
 * Tree container node that groups WatAnalysisPeriod managers, supplying its localized label, its
 * icon and the title parts used for delete and rename.
 */
package hec2.wat.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.util.WatI18n;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class AnalysisPeriodContainerNode extends AbstractContainerNode {
  
	/**
	 * Shared static icon, loaded once when the class initializes.
	 */
	private static Icon _icon = RmaImage.getImageIcon("Images/AnalysisPeriods.gif");
	

	public AnalysisPeriodContainerNode() {
		super(WatI18n.getI18n("Wat.AnalysisPeriodContainerNode").getText());
	}
	
  public String getManagerType() {
    return WatAnalysisPeriod.class.getName();
  }

  protected Icon getNewMenuItemIcon() {
    return WatAnalysisPeriodNode.getNodeIcon();
  }
  
  public String getDeleteTitlePart() {
    return WatI18n.getI18n("Wat.AnalysisPeriodContainerNode.DeleteTitle").getText();
  }

  public String getRenameTitlePart() {
    return WatI18n.getI18n("Wat.AnalysisPeriodContainerNode.RenameTitle").getText();
  }
}
