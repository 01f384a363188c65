/*
 * Builds the tracking variables a plugin reports, with fixed names, descriptions, parameter ids
 * and units, and fills their values from the records of a finished simulation. The get methods
 * build new lists on each call: convergence variables, save-flag variables for the whole study or
 * for one impact area, and output variables chosen by the alternative's life-loss and agriculture
 * switches. Each fill method resets its variables to 0.0, reads the records under the simulation
 * directory once, and passes every record to fillTrackableVariable for every variable, which adds
 * that record's share according to the variable's name. sumValues does each addition and drops any
 * part that RMAConst counts as invalid. For damage, total life loss and population, a variable
 * tied to an impact area takes only records whose area name contains that area's name.
 */
package hec2.fia.plugins.wat.server;

import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.model.OutputVariable;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.wat.model.tracking.AbstractTrackableVariable;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.GraphicElementTrackableVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

/**
 * Holds only static members and keeps no state between calls; every get method builds new variable
 * objects each time it is called.
 */
public class FiaAlternativeVariableFactory
{
    
    /**
     * These strings are both the names the get methods give their variables and the keys
     * fillTrackableVariable matches, ignoring case, so changing a value changes both sides at
     * once.
     */
    public final static String POPULATION_AT_RISK_DAY = "Population At Risk Day";
    public final static String POPULATION_AT_RISK_NIGHT = "Population At Risk Night";
    public final static String TOTAL_DAMAGE = "Total Damage";
    public final static String TOTAL_LIFE_LOSS = "Total Life Loss";
    public final static String LIFELOSS_O65_DAY = "Total Life Loss Day Over 65";
    public final static String LIFELOSS_U65_DAY = "Total Life Loss Day Under 65";
    public final static String LIFELOSS_O65_NIGHT = "Total Life Loss Night Over 65";
    public final static String LIFELOSS_U65_NIGHT = "Total Life Loss Night Under 65";
    public final static String TOTAL_ACREAGE_FLOODED = "Total Acreage Flooded";
    public final static String TOTAL_CROP_DAMAGE = "Total Agrculture Damage";
    public final static String TOTAL_STRUCTURES_DAMAGED = "Total Structures Damaged";

    /**
     * Builds eight DoubleConvergenceVariable objects, each tagged with pluginName: total damage,
     * the four day and night life-loss splits, acreage flooded, crop damage and structures
     * damaged. Total life loss and the two population figures get no convergence variable here.
     */
    public static List<ConvergenceVariable> getConvergenceVariables(String pluginName)
    {
        List<ConvergenceVariable> VARIABLES = new ArrayList<ConvergenceVariable>();
        
            ConvergenceVariable cv;  
            cv = new DoubleConvergenceVariable();
            cv.setName(TOTAL_DAMAGE);
            cv.setPlugin(pluginName);
            cv.setDescription("Total urban damage.");
            cv.setParamId(Parameter.PARAMID_CURENCY);
            cv.setUnits("$");
            VARIABLES.add(cv);
            
            cv = new DoubleConvergenceVariable();
            cv.setName(LIFELOSS_O65_DAY);
            cv.setPlugin(pluginName);
            cv.setDescription(LIFELOSS_O65_DAY);
            cv.setParamId(Parameter.PARAMID_COUNT);
            cv.setUnits("LifeLoss");
            VARIABLES.add(cv);
            
            cv = new DoubleConvergenceVariable();
            cv.setName(LIFELOSS_U65_DAY);
            cv.setPlugin(pluginName);
            cv.setDescription(LIFELOSS_U65_DAY);
            cv.setParamId(Parameter.PARAMID_COUNT);
            cv.setUnits("LifeLoss");
            VARIABLES.add(cv);
            
            cv = new DoubleConvergenceVariable();
            cv.setName(LIFELOSS_O65_NIGHT);
            cv.setPlugin(pluginName);
            cv.setDescription(LIFELOSS_O65_NIGHT);
            cv.setParamId(Parameter.PARAMID_COUNT);
            cv.setUnits("LifeLoss");
            VARIABLES.add(cv);
            
            cv = new DoubleConvergenceVariable();
            cv.setName(LIFELOSS_U65_NIGHT);
            cv.setPlugin(pluginName);
            cv.setDescription(LIFELOSS_U65_NIGHT);
            cv.setParamId(Parameter.PARAMID_COUNT);
            cv.setUnits("LifeLoss");
            VARIABLES.add(cv);
            
            
        
        cv = new DoubleConvergenceVariable();
        cv.setName(TOTAL_ACREAGE_FLOODED);
        cv.setPlugin(pluginName);
        cv.setDescription("Total acreage flooded for an Emergency Planning Zones.");
        cv.setParamId(Parameter.PARAMID_AREA);
        cv.setUnits("$");
        VARIABLES.add(cv);

        cv = new DoubleConvergenceVariable();
        cv.setName(TOTAL_CROP_DAMAGE);
        cv.setPlugin(pluginName);
        cv.setDescription("Total agriculture damage for an Emergency Planning Zones.");
        cv.setParamId(Parameter.PARAMID_CURENCY);
        cv.setUnits("$");
        VARIABLES.add(cv);
        
        cv = new DoubleConvergenceVariable();
        cv.setName(TOTAL_STRUCTURES_DAMAGED);
        cv.setPlugin(pluginName);
        cv.setDescription("Total number of structures damaged for all Emergency Planning Zoness.");
        cv.setParamId(Parameter.PARAMID_COUNT);
        cv.setUnits("Structure Count");
        VARIABLES.add(cv);
        
        return VARIABLES;
    }

    /**
     * Resets every variable in cVars to 0.0, then adds the contribution of each record read from
     * simulationDirectory. A null list or null directory prints a message and returns with the
     * values untouched. An empty list still builds the reader but has nothing to fill. The
     * IOException is not caught here and reaches the caller.
     */
    public static void fillConvergenceVariables(List<ConvergenceVariable> cVars, String simulationDirectory) throws IOException
    {
       
        if(cVars==null||simulationDirectory==null)
         {
        	System.out.println("fillConvergenceVariables vars or sim directory");  
        	return;
         }
        SimulationOutputReader reader = new SimulationOutputReader(new RmaFile(simulationDirectory));

        Iterator<SimulationOutputRecord> iterator = reader.getIterator();

        // The reset must come before the record loop. fillTrackableVariable starts from each
        // variable's current value, so without the reset a second call would add the same records
        // on top of the first total. A variable holding no value yet would fail when
        // fillTrackableVariable unboxes it.
        for(ConvergenceVariable cVar:cVars)
        {
            cVar.setValue(0.0);
            
        }
       
        // Records are read once, in the reader's order, and each record is applied to every
        // variable before the next one is read. A run with 100 records and 8 variables therefore
        // makes 800 calls to fillTrackableVariable.
        while (iterator.hasNext())
        {
            SimulationOutputRecord and = iterator.next();
             
            for(ConvergenceVariable cVar:cVars)
            {
                // The raw cast requires each element to be an AbstractTrackableVariable; any other
                // ConvergenceVariable throws ClassCastException here.
                fillTrackableVariable(and, (AbstractTrackableVariable) cVar);
            }
        }
    }
    
    /**
     * Fills save-flag variables the same way fillConvergenceVariables fills convergence variables:
     * the null check, the reset to 0.0 and the single pass over the records are all the same.
     */
    public static void fillSaveFlagVariables(List<SaveFlagVariable> cVars, String simulationDirectory) throws IOException
    {
       
        if(cVars==null||simulationDirectory==null)
         {
        	System.out.println("fillSaveFlagVariables vars or sim directory");  
        	return;
         }
        SimulationOutputReader reader = new SimulationOutputReader(new RmaFile(simulationDirectory));

        Iterator<SimulationOutputRecord> iterator = reader.getIterator();

        // As above, this reset keeps repeated calls from stacking one run's totals on another's.
        for(SaveFlagVariable cVar:cVars)
        {
            cVar.setValue(0.0);
            
        }
       
        while (iterator.hasNext())
        {
            SimulationOutputRecord and = iterator.next();
             
            for(SaveFlagVariable cVar:cVars)
            {
                // Every element must be an AbstractTrackableVariable, or the cast throws
                // ClassCastException.
                fillTrackableVariable(and, (AbstractTrackableVariable) cVar);
            }
        }
    }

    /**
     * Fills the list returned by getOutputVariables. Each element is cast to
     * AbstractTrackableVariable both for the reset and for the fill, so it must be one; otherwise
     * the steps match the other two fill methods.
     */
    public static void fillTrackableVariables(List<OutputVariable> cVars, String simulationDirectory) throws IOException
    {
       
        if(cVars==null||simulationDirectory==null)
         {
        	System.out.println("fillTrackableVariables:no vars or sim directory");  
        	return;
         }
        SimulationOutputReader reader = new SimulationOutputReader(new RmaFile(simulationDirectory));

        Iterator<SimulationOutputRecord> iterator = reader.getIterator();

        for(OutputVariable cVar:cVars)
        {
            ((AbstractTrackableVariable<Double>)cVar).setValue(0.0);
            
        }
       
        while (iterator.hasNext())
        {
            SimulationOutputRecord and = iterator.next();
             
            for(OutputVariable cVar:cVars)
            {
                fillTrackableVariable(and, (AbstractTrackableVariable) cVar);
            }
        }
    }

    /**
     * Adds one record's share to one variable and writes the new total back, so across the fill
     * loop the variable's value becomes a running sum over all records. It unboxes the current
     * value first, so that value must be non-null; the fill methods set it to 0.0 before the first
     * record.
     */
    private static void fillTrackableVariable(SimulationOutputRecord outputRecord,
            AbstractTrackableVariable<Double> convergenceVariable)
    {
//less than min  will be initial value, and invalid damage is don't know so has
//min value and we can ignore
        double dmg = convergenceVariable.getValue().doubleValue();
        // Names are matched ignoring case, so the variable's name must equal one of the constants
        // above; a variable of an impact area is matched by its name before the area's suffix
        // (" at Emergency Planning Zone:<area>"). Any other name falls through to the final else
        // and keeps its current value.
        String name = convergenceVariable.getName();
        // The cut applies only to graphic-element variables and uses a case-sensitive contains, so
        // "Population At Risk Day", with its capital "At", is never shortened. For "Total Damage
        // at Emergency Planning Zone:North", the text before the first " at " leaves "Total
        // Damage".
        if(convergenceVariable instanceof GraphicElementTrackableVariable && name.contains(" at "))
        {
            name = name.substring(0, name.indexOf(" at "));
        }
        if(TOTAL_DAMAGE.equalsIgnoreCase(name)) //totalDamage
        {
            // A graphic-element variable takes the record only when its element is an
            // ImpactAreaElement whose name the record's area name contains. For any other element
            // type this branch adds nothing, and the total stays as it was.
            if(convergenceVariable instanceof GraphicElementTrackableVariable)
            {
                GraphicElementTrackableVariable geVar = (GraphicElementTrackableVariable)
                        convergenceVariable;
                GraphicElement graphicElement = geVar.getGraphicElement();
                if(graphicElement instanceof ImpactAreaElement)
                {
                    // The test is a case-insensitive substring match, so an element named "North"
                    // also takes the records of an area whose qualified name is "Basin/North
                    // East".
                    ImpactAreaElement iae = (ImpactAreaElement)graphicElement;
                    //output record uses fully qualified - so here we do pseudo ends with
                    //with
                    if(outputRecord.getImpactAreaName().toLowerCase().contains(iae.getName().
                            toLowerCase()))
                    {

                        // The four damage parts are summed innermost first. With structure 50, car
                        // 10, other invalid and content 100, the steps give 60, then 60 again
                        // because the invalid part is dropped, then 160, which the next step adds
                        // to the running total.
                        double value =
                                sumValues(outputRecord.
                                getContentDamage(),
                                sumValues(outputRecord.
                                getOtherDamage(),
                                sumValues(outputRecord.
                                                getStructureDamage(),
                                        outputRecord.getCarDamage())));
                         dmg = sumValues(dmg, value);
                    }
                }
            }
            else
            {

                // A variable with no graphic element adds the same four-part damage from every
                // record, whatever that record's area.
                double value =
                        sumValues(outputRecord.getContentDamage(),
                        sumValues(outputRecord.getOtherDamage(),
                        sumValues(outputRecord.getStructureDamage(),
                                outputRecord.getCarDamage())));
                            dmg = sumValues(dmg, value);

            }
        }
        else if(TOTAL_LIFE_LOSS.equalsIgnoreCase(name)) //doing life loss
               {
                   // Total life loss sums eight parts: evacuating and not mobilized, over and
                   // under 65, at 2 PM and 2 AM. Each invalid part is skipped. A variable of an
                   // impact area sums only the records of that area, as for damage.
                   if(isInImpactArea(outputRecord, convergenceVariable))
                   {
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_AM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_AM));
                   
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_AM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_AM));
                   }
               }
        else if(POPULATION_AT_RISK_DAY.equalsIgnoreCase(name)) 
               {
                   // The int population is widened to double for the sum. The day figure is over
                   // 65 plus under 65 at TWO_PM; an impact area's variable takes its area's
                   // records only.
                   if(isInImpactArea(outputRecord, convergenceVariable))
                   {
                   int pop=outputRecord.getPopulationOver65(TimeOfDay.TWO_PM);
                   dmg=sumValues(dmg,pop);
                   pop=outputRecord.getPopulationUnder65(TimeOfDay.TWO_PM);
                   dmg=sumValues(dmg,pop);
                   }
               }
        else if(POPULATION_AT_RISK_NIGHT.equalsIgnoreCase(name)) 
               {
                   // The night figure is the same sum as the day figure, taken at TWO_AM instead
                   // of TWO_PM, with the same area check.
                   if(isInImpactArea(outputRecord, convergenceVariable))
                   {
                   int pop=outputRecord.getPopulationOver65(TimeOfDay.TWO_AM);
                   dmg=sumValues(dmg,pop);
                   pop=outputRecord.getPopulationUnder65(TimeOfDay.TWO_AM);
                   dmg=sumValues(dmg,pop);
                   }
               }
        else if(LIFELOSS_O65_DAY.equalsIgnoreCase(name)) //doing life loss
               {
                   // The four split life-loss figures have no impact-area check, so each one adds
                   // its parts from every record for any variable of that name. The day over-65
                   // figure is evacuating plus not mobilized at TWO_PM.
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_PM));
               }
        else if(LIFELOSS_U65_DAY.equalsIgnoreCase(name)) //doing life loss
               {
                   // Under 65 by day: evacuating plus not mobilized, both at TWO_PM.
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_PM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_PM));
               }
        else if(LIFELOSS_O65_NIGHT.equalsIgnoreCase(name)) //doing life loss
               {
                   // Over 65 by night: the same two parts as the day figure, taken at TWO_AM.
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_AM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_AM));
               }
        else if(LIFELOSS_U65_NIGHT.equalsIgnoreCase(name)) //doing life loss
               {
                   // The two parts are added in the opposite order from the other splits; when
                   // both are valid the sum is the same.
                   dmg=sumValues(dmg,outputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_AM));
                   dmg=sumValues(dmg,outputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_AM));
               }
        else if(TOTAL_ACREAGE_FLOODED.equalsIgnoreCase(name))  //doing ag
               {
                   //agriculture values are not accumulated here
               }
        else if(TOTAL_CROP_DAMAGE.equalsIgnoreCase(name))  //doing ag
               {
                   //agriculture values are not accumulated here
               }
        else if(TOTAL_STRUCTURES_DAMAGED.equalsIgnoreCase(name))
        {
            // Each record adds exactly one, whatever its damage values or impact area, so the
            // total is the number of records read: 25 records give 25.
            dmg=dmg+1;
        }
        else
        {
        	// An unrecognised name is only reported, together with its plugin; the write below
        	// stores the total unchanged.
        	System.out.println("fillTrackableVariable:unknown Trackable Variable "+convergenceVariable.getPlugin()+":"+name); 
        	
        }
        // Only NEGATIVE_INFINITY is turned into 0.0. A total that RMAConst counts as invalid for
        // any other reason is written back as it is.
        dmg=(dmg!=Double.NEGATIVE_INFINITY)?dmg:0.0;
        // This prints on every call, once per record per variable, so 100 records and 8 variables
        // write 800 lines to standard output.
        System.out.println("fillTrackableVariable:returning value "+dmg+" for "+convergenceVariable);
        convergenceVariable.setValue(new Double(dmg));
        
    }

    /**
     * True for a variable not tied to a graphic element, and for one of an impact area when the
     * record's (fully qualified) impact area name contains the area's name, as the damage branch
     * of fillTrackableVariable matches it.
     */
    private static boolean isInImpactArea(SimulationOutputRecord outputRecord,
            AbstractTrackableVariable<Double> variable)
    {
        if(!(variable instanceof GraphicElementTrackableVariable))
        {
            return true;
        }
        GraphicElement graphicElement = ((GraphicElementTrackableVariable) variable).getGraphicElement();
        // A graphic element that is not an ImpactAreaElement gives false, so its variable takes no
        // record through this check.
        return graphicElement instanceof ImpactAreaElement && outputRecord.getImpactAreaName().toLowerCase().
                contains(((ImpactAreaElement) graphicElement).getName().toLowerCase());
    }

    /**
     * Builds eleven save-flag variables for the whole study: the eight that
     * getConvergenceVariables makes, plus total life loss and the day and night population at
     * risk. All eleven use bare constant names, so fillTrackableVariable matches them directly.
     */
    public static List<SaveFlagVariable> getSaveFlagVariables(String pluginName)
    {

        List<SaveFlagVariable> VARIABLES = new ArrayList<SaveFlagVariable>();

        SaveFlagVariable sfv = new SaveFlagVariable();
        sfv.setName(TOTAL_DAMAGE);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Total urban damage for all Emergency Planning Zones.");
        sfv.setParamId(Parameter.PARAMID_CURENCY);
        sfv.setUnits("$");
        VARIABLES.add(sfv);
        
            sfv = new SaveFlagVariable();
            sfv.setName(POPULATION_AT_RISK_DAY);
            sfv.setPlugin(pluginName);
            sfv.setDescription(POPULATION_AT_RISK_DAY);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("Population At Risk");
            VARIABLES.add(sfv);
           
            sfv = new SaveFlagVariable();
            sfv.setName(POPULATION_AT_RISK_NIGHT);
            sfv.setPlugin(pluginName);
            sfv.setDescription(POPULATION_AT_RISK_NIGHT);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("Population At Risk");
            VARIABLES.add(sfv);
        
        
            sfv = new SaveFlagVariable();
            sfv.setName(TOTAL_LIFE_LOSS);
            sfv.setPlugin(pluginName);
            sfv.setDescription(TOTAL_LIFE_LOSS);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("LifeLoss");
            VARIABLES.add(sfv);
        
            sfv = new SaveFlagVariable();
            sfv.setName(LIFELOSS_O65_DAY);
            sfv.setPlugin(pluginName);
            sfv.setDescription(LIFELOSS_O65_DAY);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("LifeLoss");
            VARIABLES.add(sfv);
            
            sfv = new SaveFlagVariable();
            sfv.setName(LIFELOSS_U65_DAY);
            sfv.setPlugin(pluginName);
            sfv.setDescription(LIFELOSS_U65_DAY);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("LifeLoss");
            VARIABLES.add(sfv);
            
            sfv = new SaveFlagVariable();
            sfv.setName(LIFELOSS_O65_NIGHT);
            sfv.setPlugin(pluginName);
            sfv.setDescription(LIFELOSS_O65_NIGHT);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("LifeLoss");
            VARIABLES.add(sfv);
            
            sfv = new SaveFlagVariable();
            sfv.setName(LIFELOSS_U65_NIGHT);
            sfv.setPlugin(pluginName);
            sfv.setDescription(LIFELOSS_U65_NIGHT);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("LifeLoss");
            VARIABLES.add(sfv);
        
        
        sfv = new SaveFlagVariable();
        sfv.setName(TOTAL_ACREAGE_FLOODED);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Total acreage flooded for an Emergency Planning Zones.");
        sfv.setParamId(Parameter.PARAMID_AREA);
        sfv.setUnits("$");
        VARIABLES.add(sfv);

        sfv = new SaveFlagVariable();
        sfv.setName(TOTAL_CROP_DAMAGE);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Total agriculture damage for an Emergency Planning Zones.");
        sfv.setParamId(Parameter.PARAMID_CURENCY);
        sfv.setUnits("$");
        VARIABLES.add(sfv);
        
          sfv = new SaveFlagVariable();
        sfv.setName(TOTAL_STRUCTURES_DAMAGED);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Total number of structures damaged for all Emergency Planning Zones.");
        sfv.setParamId(Parameter.PARAMID_COUNT);
        sfv.setUnits("Structure Count");
        VARIABLES.add(sfv);
        return VARIABLES;
    }

    /**
     * Builds four variables bound to one impact area. Total damage and total life loss carry an
     * area suffix, which fillTrackableVariable cuts off before matching. The two population
     * variables keep the bare constant names; these contain no " at ", so the cut leaves them as
     * they are.
     */
    public static List<GraphicElementSaveFlagVariable> getSaveFlagVariables(String pluginName, ImpactAreaElement iae)
    {
        List<GraphicElementSaveFlagVariable> VARIABLES = new ArrayList<GraphicElementSaveFlagVariable>();

        // For an area named "North" the suffix is " at Emergency Planning Zone:North". iae must be
        // non-null, since its name is read here.
        String atImpactAreaString = " at Emergency Planning Zone:" + iae.getName();
        GraphicElementSaveFlagVariable sfv = new GraphicElementSaveFlagVariable(iae);

        sfv.setName(TOTAL_DAMAGE + atImpactAreaString);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Urban damage for specified Emergency Planning Zone.");
        sfv.setParamId(Parameter.PARAMID_CURENCY);
        sfv.setUnits("$");
        VARIABLES.add(sfv);
        sfv = new GraphicElementSaveFlagVariable(iae);
        sfv.setName(TOTAL_LIFE_LOSS + atImpactAreaString);
        sfv.setPlugin(pluginName);
        sfv.setDescription("Total life loss for an impact area.");
        sfv.setParamId(Parameter.PARAMID_COUNT);
        sfv.setUnits("LifeLoss");
        VARIABLES.add(sfv);
        
        sfv = new GraphicElementSaveFlagVariable(iae);
            sfv.setName(POPULATION_AT_RISK_DAY);
            sfv.setPlugin(pluginName);
            sfv.setDescription(POPULATION_AT_RISK_DAY);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("Population At Risk");
            VARIABLES.add(sfv);
            sfv = new GraphicElementSaveFlagVariable(iae);
            sfv.setName(POPULATION_AT_RISK_NIGHT);
            sfv.setPlugin(pluginName);
            sfv.setDescription(POPULATION_AT_RISK_NIGHT);
            sfv.setParamId(Parameter.PARAMID_COUNT);
            sfv.setUnits("Population At Risk");
            VARIABLES.add(sfv);
       
        return VARIABLES;
    }

    /**
     * Chooses by element type: an ImpactAreaElement gets the four area variables. Any other
     * element, or a null one, gets null rather than an empty list, so callers must check the
     * result.
     */
    public static List<GraphicElementSaveFlagVariable> getSaveFlagVariables(String pluginName,
                                                                            GraphicElement ge)
    {
        if(ge instanceof ImpactAreaElement)
        {
            ImpactAreaElement iae = (ImpactAreaElement) ge;
            return getSaveFlagVariables(pluginName, iae);
        }
        return null;
    }

    /**
     * Builds the output variables for an alternative. Total damage, structures damaged and day and
     * night population at risk are always present. Five life-loss variables are added when
     * getComputeLifeLoss() is true, and acreage and crop damage when getComputeAgriculture() is
     * true. The list therefore holds four to eleven entries, all named by the constants, so
     * fillTrackableVariables can fill it.
     */
    public static List<OutputVariable> getOutputVariables(Alternative alternative, String pluginName)
    {
        List<OutputVariable> vars = new ArrayList<OutputVariable>();
        // The progress messages are logged at FINE, so they appear only when this class's logger
        // allows that level.
        Logger.getLogger(FiaAlternativeVariableFactory.class.getName()).log(Level.FINE,
                "Retrieveing Output Variables");
        OutputVariableImpl outputVar = new OutputVariableImpl();
        outputVar.setName(TOTAL_DAMAGE);
        outputVar.setPlugin(pluginName);
        outputVar.setDescription("Total urban damage for all Emergency Planning Zones.");
        outputVar.setParamId(Parameter.PARAMID_CURENCY);
        outputVar.setUnits("$");
        vars.add(outputVar);

        outputVar = new OutputVariableImpl();
        outputVar.setName(TOTAL_STRUCTURES_DAMAGED);
        outputVar.setPlugin(pluginName);
        outputVar.setDescription("Total number of structures damaged for all Emergency Planning Zones.");
        outputVar.setParamId(Parameter.PARAMID_COUNT);
        outputVar.setUnits("Structure Count");
        vars.add(outputVar);
        
        outputVar = new OutputVariableImpl();
        outputVar.setName(POPULATION_AT_RISK_DAY);
        outputVar.setPlugin(pluginName);
        outputVar.setDescription(POPULATION_AT_RISK_DAY);
        outputVar.setParamId(Parameter.PARAMID_COUNT);
        outputVar.setUnits("Population At Risk Day");
        vars.add(outputVar);
        
            outputVar = new OutputVariableImpl();
            outputVar.setName(POPULATION_AT_RISK_NIGHT);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(POPULATION_AT_RISK_NIGHT);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("Population At Risk Night");
            vars.add(outputVar);
        // alternative is first read here, after the four fixed variables are built, so a null
        // alternative throws NullPointerException at this point.
        if (alternative.getComputeLifeLoss())
        {
            Logger.getLogger(FiaAlternativeVariableFactory.class.getName()).log(Level.FINE,
                    "Retrieveing Life Loss Output Variables");
            outputVar = new OutputVariableImpl();
            outputVar.setName(TOTAL_LIFE_LOSS);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(TOTAL_LIFE_LOSS);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("LifeLoss");
            vars.add(outputVar);
            
            outputVar = new OutputVariableImpl();
            outputVar.setName(LIFELOSS_O65_DAY);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(LIFELOSS_O65_DAY);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("LifeLoss");
            vars.add(outputVar);
            
            outputVar = new OutputVariableImpl();
            outputVar.setName(LIFELOSS_U65_DAY);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(LIFELOSS_U65_DAY);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("LifeLoss");
            vars.add(outputVar);
            
            outputVar = new OutputVariableImpl();
            outputVar.setName(LIFELOSS_O65_NIGHT);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(LIFELOSS_O65_NIGHT);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("LifeLoss");
            vars.add(outputVar);
            
            outputVar = new OutputVariableImpl();
            outputVar.setName(LIFELOSS_U65_NIGHT);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription(LIFELOSS_U65_NIGHT);
            outputVar.setParamId(Parameter.PARAMID_COUNT);
            outputVar.setUnits("LifeLoss");
            vars.add(outputVar);

        }
        // This is checked independently of the life-loss switch; with both switches on, the
        // agriculture variables come last in the list.
        if (alternative.getComputeAgriculture())
        {
            Logger.getLogger(FiaAlternativeVariableFactory.class.getName()).log(Level.FINE,
                    "Retrieveing Agriculture Output Variables");
            outputVar = new OutputVariableImpl();
            outputVar.setName(TOTAL_ACREAGE_FLOODED);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription("Total acreage flooded for an Emergency Planning Zones.");
            outputVar.setParamId(Parameter.PARAMID_AREA);
            outputVar.setUnits("$");
            vars.add(outputVar);

            outputVar = new OutputVariableImpl();
            outputVar.setName(TOTAL_CROP_DAMAGE);
            outputVar.setPlugin(pluginName);
            outputVar.setDescription("Total agriculture damage for an Emergency Planning Zones.");
            outputVar.setParamId(Parameter.PARAMID_CURENCY);
            outputVar.setUnits("$");
            vars.add(outputVar);
        }

        return vars;
    }
    
    /**
     * Adds two values, dropping any side that RMAConst.isValidValue rejects. sumValues(3, 4) gives
     * 7; with an invalid first side, the result is the second side unchanged. When both sides are
     * invalid, the second branch returns value2, so the result stays invalid, and a later call
     * with a valid part returns that part in its place.
     */
    private static double sumValues(double value1, double value2)
        {
                if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) //Neither value is INVALID_VALUE or UNCOMPUTED_VALUE
                {
                        return value1 + value2;
                }
                else if (!RMAConst.isValidValue(value1)) //value1 is INVALID_VALUE or UNCOMPUTED_VALUE
                {
                        return value2;
                }
                else if (!RMAConst.isValidValue(value2)) //value2 is INVALID_VALUE or UNCOMPUTED_VALUE
                {
                        return value1;
                }
                else
                {
                        return Double.NEGATIVE_INFINITY;
                }
        }
}
