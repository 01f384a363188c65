/*
 * Builds a fixed catalogue of 40 occupancy types and turns each into a filled-in OccupancyType.
 * The constructor loads OCCUPANCY_TYPE_LIST with name/description entries and
 * NAME_TO_CONTENT_RATIO with a content ratio per name. createOccupancyTypes then walks that list
 * in order and fills in each type: foundation height, content value, valid overrides from
 * DEFAULT_OCC_TYPE_VALUES, three damage functions copied from EGMOccupancyTypeFunctions, area
 * constants, story count and zone heights. All literal constants are in unit system 1 and are
 * converted to mUnitSystem, so setUnitSystem must be called before createOccupancyTypes to have
 * any effect.
 */
package hec2.fia.io;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class HazusOccupancyTypeGenerator extends HazusGenerator {

    static final Logger LOGGER = Logger.getLogger(HazusOccupancyTypeGenerator.class.getName());
    /**
     * Foundation height in unit system 1; it is used as is when mUnitSystem is 1 and converted
     * otherwise.
     */
    private static final int FOUNDATION_HEIGHT = 3;

    /**
     * Built up by createOccupancyTypes and returned directly, so a second call appends a second
     * set of 40 types to the same list.
     */
    List<OccupancyType> _ocTypeList = new ArrayList<>();

    /**
     * Template whose valid values override the generated ones in createOccupancyTypes. It is a
     * fresh OccupancyType here, so only values that RMAConst.isValidValue accepts take effect.
     */
    private OccupancyType DEFAULT_OCC_TYPE_VALUES = new OccupancyType();

    Map DC_NAME_TO_DC = new HashMap();
    /**
     * Each entry is {name, description, name}. Only index 0 (the lookup key) and index 1 (the
     * description) are read, and list order is the order of the generated types.
     */
    List<String[]> OCCUPANCY_TYPE_LIST = new ArrayList<>();

    /**
     * Filled by createOccupancyTypes with each generated type keyed by its name; a later call
     * replaces the earlier entries.
     */
    Map<String, OccupancyType> NAME_TO_OCCTYPE = new HashMap<>();

    /**
     * Ratio per name; createOccupancyTypes sets the content most likely value to 100 times it,
     * e.g. 1.5 gives 150.
     */
    Map<String, Double> NAME_TO_CONTENT_RATIO = new HashMap<>();

    //load the occupancy lookup table
    public HazusOccupancyTypeGenerator() {
        String[] name_desc = null;
        // Six 0.5 entries shared by two loops: indices 0 to 2 for the RES1 story counts and
        // indices 3 to 5 for RES4 to RES6.
        double[] contentValueRatio = {.5, .5, .5, .5, .5, .5};
        // Each pass adds the no-basement entry and then the basement entry, giving RES1-1SNB,
        // RES1-1SWB, RES1-2SNB, ... six entries in all.
        for (int i = 1; i <= 3; i++) {
            name_desc = new String[]{"RES1-" + i + "SNB", "Res 1, " + i + " Story no Basement",
                "RES1-" + i + "SNB"};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
            name_desc = new String[]{"RES1-" + i + "SWB", "Res 1, " + i + " Story w/ Basement",
                "RES1-" + i + "SWB"};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        name_desc = new String[]{"RES1-SLNB", "split level, no basement",
            "RES1-SLNB"};
        OCCUPANCY_TYPE_LIST.add(name_desc);
        NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(0.5));
        name_desc = new String[]{"RES1-SLWB", "split level, w/ basement",
            "RES1-SLWB"};
        OCCUPANCY_TYPE_LIST.add(name_desc);
        NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(0.5));
        name_desc = new String[]{"RES2", "Mobile home",
            "RES2"};
        OCCUPANCY_TYPE_LIST.add(name_desc);
        NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(.5));
        // Six condominium variants, RES3A to RES3F, all with the same description and ratio 0.5.
        char[] CHAR_IDX = {'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0; i < CHAR_IDX.length; i++) {
            name_desc = new String[]{"RES3" + CHAR_IDX[i], "Condominium, living area on multiple floors",
                "RES3" + CHAR_IDX[i]};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(0.5));
        }
        // Padded with four empty strings so that index i lines up with RESi for i from 4 to 6; the
        // padding is never read.
        String[] descriptions = {"", "", "", "", "Average Hotel, & Motel", "Institutional Dormitory", "Nursing Home"};
        for (int i = 4; i < 7; i++) {
            name_desc = new String[]{"RES" + i, descriptions[i], "RES" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            // i - 1 runs from 3 to 5, so RES4 to RES6 reuse the 0.5 array from the RES1 loop
            // rather than a new one.
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        descriptions = new String[]{"Average Retail", "Average wholesale",
            "Average Personal & Repair Services",
            "Average Prof/Tech Services", "Bank", "Hospital", "Average Medical Office",
            "Average Entertainment/Recreation", "Average Theatre", "Garage"};
        // Ratios line up with COM1 to COM10 by position; e.g. COM6 (Hospital) gets 1.5, which
        // makes its content most likely value 150.
        contentValueRatio = new double[]{1, 1, 1, 1, 1, 1.5, 1.5, 1, 1, .5};
        for (int i = 1; i <= 10; i++) {
            name_desc = new String[]{"COM" + i, descriptions[i - 1], "COM" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        descriptions = new String[]{"Average heave industrial", "Average light industrial",
            "Average Food/Drug/Chem",
            "Average Metals/Minerals processing",
            "Average High Technology", "Average Construction"};
        contentValueRatio = new double[]{1.5, 1.5, 1.5, 1.5, 1.5, 1};
        for (int i = 1; i <= 6; i++) {
            name_desc = new String[]{"IND" + i, descriptions[i - 1], "IND" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        contentValueRatio = new double[]{1};
        // This loop runs only once, adding AGR1 with ratio 1.
        for (int i = 1; i <= 1; i++) {
            name_desc = new String[]{"AGR" + i, "Average Agriculture", "AGR" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        contentValueRatio = new double[]{1};
        for (int i = 1; i <= 1; i++) {
            name_desc = new String[]{"REL" + i, "Church", "REL" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        descriptions = new String[]{"Average government services", "Average emergency response"};
        contentValueRatio = new double[]{1, 1.5};
        for (int i = 1; i <= 2; i++) {
            name_desc = new String[]{"GOV" + i, descriptions[i - 1], "GOV" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
        descriptions = new String[]{"Average school", "Average college/university"};
        contentValueRatio = new double[]{1, 1.5};
        for (int i = 1; i <= 2; i++) {
            name_desc = new String[]{"EDU" + i, descriptions[i - 1], "EDU" + i};
            OCCUPANCY_TYPE_LIST.add(name_desc);
            NAME_TO_CONTENT_RATIO.put(name_desc[0], new Double(contentValueRatio[i - 1]));
        }
    }

    int mUnitSystem = 1;

    /**
     * Only affects later calls to createOccupancyTypes; types that were already generated are not
     * converted again.
     */
    public void setUnitSystem(int unitSystem) {
        mUnitSystem = unitSystem;
    }

    public List<OccupancyType> createOccupancyTypes() {

        for (int i = 0; i < OCCUPANCY_TYPE_LIST.size(); i++) {
            String[] name_desc = OCCUPANCY_TYPE_LIST.get(i);
            // Every name in the list has a ratio stored by the constructor, so unboxing it at the
            // multiplication below does not meet null.
            Double contentValueRatio = NAME_TO_CONTENT_RATIO.get(name_desc[0]);
            OccupancyType occType = new OccupancyType();
            occType.setName(name_desc[0]);
            occType.setDescription(name_desc[1]);
            _ocTypeList.add(occType);

            int DATA_UNIT_SYSTEM = mUnitSystem;
            if (DATA_UNIT_SYSTEM == 1) {
                occType.setFoundationHeight(FOUNDATION_HEIGHT);
            } else {
                // Converts the constant from unit system 1 to the chosen system as an elevation.
                double newFoundationHeight = convertElevationValues(FOUNDATION_HEIGHT, 1, 2);
                occType.setFoundationHeight(newFoundationHeight);
            }

            // Sets the content distribution's most likely value to 100 times the ratio (0.5 gives
            // 50) and stores the distribution back under index 2.
            ErrorDistribution contentErrorDistrib = occType.getContentValueDistribution();
            contentErrorDistrib.setMostLikelyValue(100 * contentValueRatio);
            occType.setErrorDistribution(2, contentErrorDistrib);

            // Valid values of the default occupancy type override the generated ones
            if (DEFAULT_OCC_TYPE_VALUES != null) {
                // Overrides run after the unit conversion above, so a valid default foundation
                // height is used as given, without conversion.
                double value = DEFAULT_OCC_TYPE_VALUES.getFoundationHeight();
                if (RMAConst.isValidValue(value)) {
                    occType.setFoundationHeight(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getNumPeopleInStruct();
                if (RMAConst.isValidValue(value)) {
                    occType.setNumPeopleInStruct(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getStructureValue();
                if (RMAConst.isValidValue(value)) {
                    occType.setStructureValue(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getDepreciatedStructValue();
                if (RMAConst.isValidValue(value)) {
                    occType.setDepreciatedStructValue(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getCarHeightDiff();
                if (RMAConst.isValidValue(value)) {
                    occType.setCarHeightDiff(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getCarValue();
                if (RMAConst.isValidValue(value)) {
                    occType.setCarValue(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getNumCars();
                if (RMAConst.isValidValue(value)) {
                    occType.setNumCars(value);
                }
                value = DEFAULT_OCC_TYPE_VALUES.getCarCarryCap();
                if (RMAConst.isValidValue(value)) {
                    occType.setCarCarryCap(value);
                }
                // Runs after the ratio-based value, so a valid default content most likely value
                // replaces 100 times the ratio.
                ErrorDistribution ed = DEFAULT_OCC_TYPE_VALUES.getContentValueDistribution();
                if (ed != null) {
                    value = ed.getMostLikelyValue();
                    if (RMAConst.isValidValue(value)) {
                        occType.getContentValueDistribution().setMostLikelyValue(value);
                    }
                }
                ed = DEFAULT_OCC_TYPE_VALUES.getOtherValueDistribution();
                if (ed != null) {
                    value = ed.getMostLikelyValue();
                    if (RMAConst.isValidValue(value)) {
                        occType.getOtherValueDistribution().setMostLikelyValue(value);
                    }
                }
                ed = DEFAULT_OCC_TYPE_VALUES.getCarValueDistribution();
                if (ed != null) {
                    value = ed.getMostLikelyValue();
                    if (RMAConst.isValidValue(value)) {
                        occType.getCarValueDistribution().setMostLikelyValue(value);
                    }
                }
            }

            // set damage function
            OccupancyType egmOccType = EGMOccupancyTypeFunctions.getOccupancyType(name_desc[0]);
            // The template is looked up by this type's name and dereferenced without a null check.
            // Its name, not name_desc, drives the story and zone-height choices below.
            DamageFunction df = new DamageFunction();
            String occTypeName = egmOccType.getName();

            DamageFunction egmDamageFunction = egmOccType.getDamageFunction(4);
            // The first column of each row is converted from unit system 1, writing into the array
            // that getFunction returned. The loop guard skips a null array.
            double[][] tempfunction = egmDamageFunction.getFunction();
            for (int zz = 0; tempfunction != null && zz < tempfunction.length; zz++) {
                tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1, DATA_UNIT_SYSTEM);
            }
            // Each copied function gets function type 0 and keeps the template's error type. The
            // same steps repeat for indices 4, 0 and 1.
            df.setFunctionType(0);
            df.setFunction(egmDamageFunction.getErrorType(), tempfunction);
            occType.setDamageFunction(4, df);

            df = new DamageFunction();
            egmDamageFunction = egmOccType.getDamageFunction(0);
            tempfunction = egmDamageFunction.getFunction();
            for (int zz = 0; tempfunction != null && zz < tempfunction.length; zz++) {
                tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1, DATA_UNIT_SYSTEM);
            }
            df.setFunctionType(0);
            df.setFunction(egmDamageFunction.getErrorType(), tempfunction);
            occType.setDamageFunction(0, df);

            df = new DamageFunction();
            egmDamageFunction = egmOccType.getDamageFunction(1);
            tempfunction = egmDamageFunction.getFunction();
            for (int zz = 0; tempfunction != null && zz < tempfunction.length; zz++) {
                tempfunction[zz][0] = convertElevationValues(tempfunction[zz][0], 1, DATA_UNIT_SYSTEM);
            }
            df.setFunctionType(0);
            df.setFunction(egmDamageFunction.getErrorType(), tempfunction);
            occType.setDamageFunction(1, df);

            // set damage area function
            occType.setPartialDamageWoodFA(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));
            // convertAreaValues treats unit system 1 as ft2, so these constants are square feet,
            // converted to m2 for any other system.
            occType.setPartialDamageWoodFU(convertAreaValues(21.5, 1, DATA_UNIT_SYSTEM));
            occType.setTotalDamageWoodFA(convertAreaValues(75.3, 1, DATA_UNIT_SYSTEM));
            occType.setTotalDamageWoodFU(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));
            occType.setTotalDamageMasonryCB(convertAreaValues(75.3, 1, DATA_UNIT_SYSTEM));
            occType.setPartialDamageMasonryCB(convertAreaValues(32.3, 1, DATA_UNIT_SYSTEM));

            // set number of stories
            if (occTypeName.contains("2SWB") || occTypeName.contains("2SNB")) {
                // Two-story names are matched before three-story names. RES3 and RES4 are set to 2
                // stories. Any other name keeps the story count that OccupancyType starts with.
                occType.setNumberOfStories(2);
            } else if (occTypeName.contains("3SWB") || occTypeName.contains("3SNB")) {
                occType.setNumberOfStories(3);
            } else if (occTypeName.contains("RES3") || occTypeName.contains("RES4")) {
                occType.setNumberOfStories(2);
            }

            // The first matching branch wins, in order: EDU, the listed COM types, REL1, other RES
            // types by story count, then everything else. For example, RES1-2SWB has 2 stories and
            // gets 22, 24, 13 and 15.
            if (occTypeName.contains("EDU")) {
                occType.setCompromisedZoneHeightLessThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightLessThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightGreaterThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
            } else if (occTypeName.contains("COM10") || occTypeName.contains("COM4") || occTypeName.contains("COM5")
                    || occTypeName.contains("COM6") || occTypeName.contains("COM7")) {
                occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
            } else if (occTypeName.contains("REL1")) {
                occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
            } else if (occTypeName.contains("RES")) {
                // This branch relies on the story count set just above, or on the starting value
                // for RES names that set none.
                if (occType.getNumberOfStories() <= 1) {
                    occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                    occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
                } else if (occType.getNumberOfStories() == 2) {
                    occType.setCompromisedZoneHeightLessThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightLessThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                    occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightGreaterThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                } else if (occType.getNumberOfStories() >= 3) {
                    occType.setCompromisedZoneHeightLessThan65(convertElevationValues(31, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightLessThan65(convertElevationValues(33, 1, DATA_UNIT_SYSTEM));
                    occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(22, 1, DATA_UNIT_SYSTEM));
                    occType.setChanceZoneHeightGreaterThan65(convertElevationValues(24, 1, DATA_UNIT_SYSTEM));
                }
            } else {
                occType.setCompromisedZoneHeightLessThan65(convertElevationValues(13, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightLessThan65(convertElevationValues(15, 1, DATA_UNIT_SYSTEM));
                occType.setCompromisedZoneHeightGreaterThan65(convertElevationValues(4, 1, DATA_UNIT_SYSTEM));
                occType.setChanceZoneHeightGreaterThan65(convertElevationValues(6, 1, DATA_UNIT_SYSTEM));
            }
            // Keyed by the list name, so a repeated call replaces the earlier type stored under
            // that name.
            NAME_TO_OCCTYPE.put(name_desc[0], occType);
        }

        return _ocTypeList;
    }

    /**
     * Returns the value unchanged when both unit systems are the same. Otherwise it converts as an
     * elevation parameter.
     */
    private double convertElevationValues(double value, int fromUnitSystem, int toUnitSystem) {

        if (fromUnitSystem == toUnitSystem) {
            return value;
        }

        try {
            return (Units.convertUnits(value, Parameter.PARAMID_ELEV, fromUnitSystem, toUnitSystem));
        } catch (UnitsConversionException ex) {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.SEVERE, null, ex);
            // On a conversion failure the error is logged and the unconverted value is returned,
            // so generation goes on.
            return value;
        }

    }

    /**
     * Returns the value unchanged when both unit systems are the same. Otherwise it converts
     * between ft2 and m2.
     */
    private double convertAreaValues(double value, int fromUnitSystem, int toUnitSystem) {

        if (fromUnitSystem == toUnitSystem) {
            return value;
        }

        try {
            String fromUnits = (fromUnitSystem == 1 ? "ft2" : "m2");
            // Both unit names come from fromUnitSystem alone: 1 gives ft2 to m2, and any other
            // value gives m2 to ft2.
            String toUnits = (fromUnitSystem == 1 ? "m2" : "ft2");
            return (Units.convertUnits(value, fromUnits, toUnits));
        } catch (UnitsConversionException ex) {
            Logger.getLogger(HazusInventoryGenerator.class.getName()).log(Level.SEVERE, null, ex);
            return value;
        }

    }

}//end class HazusOccupancyTypeGenerator
