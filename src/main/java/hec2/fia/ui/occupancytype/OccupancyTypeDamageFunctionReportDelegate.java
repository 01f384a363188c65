/*
 * Supplies the cell values for one row of the depth-damage report, one occupancy type at a time:
 * copyInto sets the current type, and getValueAt turns each column index into its name, its
 * description or a damage-function label.
 */
package hec2.fia.ui.occupancytype;

import hec.model.DataObject;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.AbstractTableDataDelegate;

//------------------------------------------------------------------------------
//OccupancyTypeDamageFunctionReportDelegate
//------------------------------------------------------------------------------
public class OccupancyTypeDamageFunctionReportDelegate extends AbstractTableDataDelegate
{

   /**
    * Stays null until copyInto receives an OccupancyType; while it is null, getValueAt returns
    * null for every column.
    */
   OccupancyType m_ot = null;

   public OccupancyTypeDamageFunctionReportDelegate()
   {
      super();
   }

   public Object getValueAt(int index)
   {
      if(m_ot == null)
         return(null);
      switch(index)
      {
         case 0:
            return(m_ot.getName());
            
         // Report columns 1 to 4 read damage functions 0, 1, 2 and 4, so index 3 is never shown.
         case 1:	//Structure DF
           return(getDamageFunctionType(m_ot.getDamageFunction(0)));
            
        case 2:	//Contents DF          
            return(getDamageFunctionType(m_ot.getDamageFunction(1)));        
            
        case 3: //Other DF          
            return(getDamageFunctionType(m_ot.getDamageFunction(2)));
            
        case 4: //Car DF
           return(getDamageFunctionType(m_ot.getDamageFunction(4)));          
            
         case 5:
            return(m_ot.getDescription());

         default:
            return(null);
      }
   }
   
   /**
    * Extract the proper string for the error distribution of the Damage function
    * Append a % or a $ depending on the Data type of the damage function
    * @param df
    * @return
    */
   private String getDamageFunctionType(DamageFunction df)
   {
	   // Yields the distribution name with "%" appended for a percent function or "$" for any
	   // other type; NONE returns the bare name without a suffix.
	   int errorType = df.getErrorType();
	   
	   String type = ErrorDistributionType.getErrorDistributionString(errorType);
	   
	   if(errorType == ErrorDistributionType.NONE)
		   return type;
	   
	   if(df.getFunctionType() == DamageFunction.PERCENT)
		   type = type + "%";
	   else
		   type = type + "$";
	   
	   return type;
   }

   public boolean isCellEditable(int column)
   {
      return(false);
   }

   public void copyInto(DataObject struct)
   {
      // Any other object is ignored, so the previously set type stays current.
      if(!(struct instanceof OccupancyType))
         return;
      m_ot = (OccupancyType)struct;
   }
}
