/*
 * Builds a structure inventory from the point and polygon shapes of a shapefile map, one structure
 * per shape that has a reference point. run walks the shapes in order and projects each reference
 * point into the output coordinate system. It then fills the structure from the attribute columns
 * chosen in the field assignment map, falling back to defaults from the project's damage
 * categories and occupancy types, and hands the structure to the StructureProvider to save.
 * setStructureProvider, setShapeFileMap and the output CRS must be set before run. Problems are
 * gathered into one message passed to fireGeneratorFinished.
 */
package hec2.fia.io;

import com.rma.model.Project;

import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePoint;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.Transform;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.structure.ConstructionType;
import hec2.fia.model.structure.FoundationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A shape that is neither an AiShapePolygon nor an AiShapePoint, or has no reference point,
 * produces no structure.
 */
public class PointPolygonInventoryGenerator extends ShapefileInventoryGenerator {

	/**
	 * Maps integer field codes, such as 0 for the structure id or 3 for the replacement value, to
	 * the AiShapeFieldDescriptor of the chosen column; while it is null, run saves only a name and
	 * location for each structure.
	 */
	protected Map _fieldAssignmentMap = null;
	/**
	 * Creates and saves every structure; run dereferences it for each shape with a reference
	 * point, so it must be set first.
	 */
	StructureProvider mStructureProvider = null;

	public void setStructureProvider(StructureProvider provider){
		this.mStructureProvider  = provider;
	}
	
	public PointPolygonInventoryGenerator() {
		super();
	}

	@Override
	public void run() {
		StringBuilder errorBuffer = new StringBuilder();
		if (_progressMonitor != null) {
			_progressMonitor.setMinimum(0);
		}
		// Stays null if no transform is found; the points are then stored in the source
		// coordinates unchanged.
		Transform transform = null;
		try {
			transform = CRS.getDefault().findTransform(_shapeMap.getCoordinateReferenceSystem(),
					getOutputCoordinateReferenceSystem(), true);
		} catch (CRSException ex) {
			Logger.getLogger(PointPolygonInventoryGenerator.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
		}
		List shapes = _shapeMap.getShapes();
		List fieldDescriptors = _shapeMap.getFieldDescriptors();
		if (_progressMonitor != null) {
			_progressMonitor.setMaximum(shapes.size());
		}
		if (_progressMonitor != null) {
			_progressMonitor.setMillisToDecideToPopup(0);
		}
		if (_progressMonitor != null) {
			_progressMonitor.setMillisToPopup(0);
		}
		int numShapes = shapes.size();
		long t0 = System.currentTimeMillis();
		long lastT1 = t0;
		// Progress and timing are reported once every 500 shapes, for example at i = 500, 1000 and
		// 1500.
		int blockSize = 500;
		if (_progressMonitor != null) {
			_progressMonitor.setProgress(10);
		}
		// damage categories and occupancy types of the current project
		Project project = Project.getCurrentProject();
		DamageCategoryManager dcm = (DamageCategoryManager) project.getManager("Damage Category",
				DamageCategoryManager.class);
		OccupancyTypeManager ocdList = (OccupancyTypeManager) project.getManager("OccupancyTypeManager",
				OccupancyTypeManager.class);

		// Field codes used as keys into _fieldAssignmentMap; only the key values matter, not their
		// order.
		Integer STRUCTURE_ID = 0;
		Integer DAMAGE_CATEGORY = 1;
		Integer OCCUPANCY_TYPE = 2;
		Integer REPLACEMENT_VALUE = 3;
		Integer CONTENT_VALUE = 4;
		Integer FOUNDATION_HT = 5;
		Integer FIRST_FLOOR_ELEVATION = 6;
		Integer OTHER_VALUE = 7;
		Integer CAR_VALUE = 8;

		Integer POPULATION_DAY_OVER_65 = 12;
		Integer POPULATION_NIGHT_OVER_65 = 13;
		Integer POPULATION_5PM_OVER_65 = 14;

		Integer POPULATION_DAY_UNDER_65 = 10;
		Integer POPULATION_NIGHT_UNDER_65 = 11;
		Integer POPULATION_5PM_UNDER_65 = 15;

		Integer NUM_STORIES = 16;
		Integer YEAR_IN_SERVICE = 22;

		Integer NUMBER_OF_CARS = 42;
		Integer CAR_CAPACITY = 43;

		Integer FOUNDATION_TYPE = 46;
		Integer CONSTRUCTION_TYPE = 47;
		Integer DESCRIPTION = 48;
		// Column positions cached from the first row that finds them; -1 means not looked up yet.
		// A descriptor absent from the list also yields -1, so it is searched again on every row.
		int YEAR_IN_SERVICE_FD_IDX = -1;
		int STRUCTURE_ID_FD_IDX = -1;
		int CONTENT_VALUE_FD_IDX = -1;
		int DAMAGE_CAT_FD_IDX = -1;
		int FOUNDATION_HT_FD_IDX = -1;
		int OCCUPANCY_TYPE_FD_IDX = -1;
		int REPLACEMENT_VALUE_FD_IDX = -1;
		int FIRST_FLOOR_ELEVATION_IDX = -1;
		int OTHER_VALUE_FD_IDX = -1;
		int CAR_VALUE_FD_IDX = -1;
		int NUM_STORIES_FD_IDX = -1;

		// Lower-cased once so that each row can match the construction type text without regard to
		// case.
		ConstructionType[] constructionTypes = ConstructionType.getConstants();

		String[] constructionTypeNames = new String[constructionTypes.length];
		int idx = 0;
		for (ConstructionType csType : constructionTypes) {
			constructionTypeNames[idx++] = csType.getName().toLowerCase();
		}

		// Holds every structure name taken so far, so that a repeated id can be detected.
		Map nameMap = new HashMap();
		// Reused for each shape; it is reset to the source coordinates before the transform
		// overwrites it.
		double[] outputPoints = new double[2];
		for (int i = 0; i < numShapes; i++) {
			// Cancelling stops the loop; structures saved before it are kept.
			if (_progressMonitor != null && _progressMonitor.isCanceled()) {
				break;
			}

			if (i % blockSize == 0 && i != 0) {
				if (_progressMonitor != null) {
					_progressMonitor.setProgress(i);
				}
				long t1 = System.currentTimeMillis();
				long totalTime = t1 - t0;
				long blockTime = t1 - lastT1;
				System.out.println((double) blockTime / 1000.0 + " seconds to import " + blockSize + " structures. "
						+ totalTime / 1000 + " seconds in total. " + i + " of " + numShapes
						+ " Structure(s) Imported.");
				lastT1 = t1;
				if (_progressMonitor != null) {
					_progressMonitor.setNote(i + " of " + numShapes + " Structure(s) Imported.");
				}
			}
			WorldPt referencePt = null;
			AiShapeObject shape = (AiShapeObject) shapes.get(i);
			if (shape instanceof AiShapePolygon) {
				referencePt = ((AiShapePolygon) shape).getReferencePt();
			} else if (shape instanceof AiShapePoint) {
				referencePt = ((AiShapePoint) shape).getReferencePt();
			}
			if (referencePt != null) {
				// The default name "Structure i" holds unless a structure id column replaces it.
				IStructure structure = mStructureProvider.newDataObject("Structure " + Integer.toString(i),"");
				outputPoints[0] = referencePt.e;
				outputPoints[1] = referencePt.n;
				try {
					if (transform != null) {
						transform.transform(referencePt.e, referencePt.n, outputPoints);
					}
				} catch (CRSException ex) {
					Logger.getLogger(PointPolygonInventoryGenerator.class.getName()).log(Level.SEVERE, ex.getMessage());
					errorBuffer.append("Coordinate transform failed for shape at row ").append(i).append(
							".  Import stopped.\n");
					// A failed transform stops the whole import at this row; earlier rows are
					// already saved.
					break;
				}
				structure.setNorthing(outputPoints[1]);
				structure.setEasting(outputPoints[0]);

				if (_fieldAssignmentMap != null) {
					AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(STRUCTURE_ID);
					if (fd != null) {
						if (STRUCTURE_ID_FD_IDX == -1) {
							STRUCTURE_ID_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (STRUCTURE_ID_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(STRUCTURE_ID_FD_IDX);
							String name = field.toString().trim();
							// An empty or duplicate id ends the import at this row. The error is
							// reported after the loop, and structures saved on earlier rows
							// remain.
							if (name.isEmpty()) {
								errorBuffer.append("There is an invalid Structure name field at row ").append(i).append(
										".  The field can not be empty");
								break;
							}
							if (nameMap.get(name) != null) {
								errorBuffer.append("Duplicates found in selected structure id column : ").append(
										fd.toString()).append(".\n").append("The first record with a duplicate id was at row ").append(
										i).append(" with a name of \"").append(name).append("\".");
								break;
							}
							nameMap.put(name, name);
							structure.setName(name);
						}
					}
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(DAMAGE_CATEGORY);
					if (fd != null) {
						if (DAMAGE_CAT_FD_IDX == -1) {
							DAMAGE_CAT_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (DAMAGE_CAT_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(DAMAGE_CAT_FD_IDX);
							String dmgCatName = field.toString();
							// A damage category name not yet in the project is created with
							// reconstruction period 0 and price factor 1.0 and added. Later rows
							// with the same name then reuse it.
							if (dmgCatName != null) {
								DamageCategory dmgCat = (DamageCategory) dcm.getObject(dmgCatName);
								if (dmgCat == null) {
									dmgCat = (DamageCategory) dcm.newDataObject(dmgCatName, "");
									dmgCat.setReconstructionPeriod(0);
									dmgCat.setPriceFactor(1.0);
									dcm.addNewObject(dmgCat);
								}
								structure.setDamageCategory(dmgCat);
							} else {
								errorBuffer.append("ERROR ** No Damage Category Found found for shape.\n");
							}
						} else {
							errorBuffer.append("ERROR ** No Damage Category assigned for shape.\n");
						}
					}
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(OCCUPANCY_TYPE);
					if (fd != null) {
						if (OCCUPANCY_TYPE_FD_IDX == -1) {
							OCCUPANCY_TYPE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (OCCUPANCY_TYPE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(OCCUPANCY_TYPE_FD_IDX);
							String occTypeName = field.toString();
							if (occTypeName != null) {
								OccupancyType occType = (OccupancyType) ocdList.getObject(occTypeName);

								// Unknown occupancy types are added to the project the same way,
								// with the manager's defaults.
								if (occType == null) {
									occType = (OccupancyType) ocdList.newDataObject(occTypeName, "");
									ocdList.addNewObject2(occType);
								}

								structure.setOccupancyType(occType);
								// The occupancy type seeds the values: slot 0 is the structure
								// value, and slots 1, 2 and 3 take the content, other and car
								// percentages of it. For example, 100000 with a content most
								// likely value of 40 gives content 40000.
								double structureValue = occType.getStructureValue();
								if (RMAConst.isValidValue(structureValue)) {
									structure.setValue(0, structureValue);
									ErrorDistribution eDist = occType.getContentValueDistribution();
									if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
										double ratio = eDist.getMostLikelyValue() / 100.;
										structure.setValue(1, ratio * structureValue);
									}
									eDist = occType.getCarValueDistribution();
									if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
										double ratio = eDist.getMostLikelyValue() / 100.;
										structure.setValue(3, ratio * structureValue);
									}
									eDist = occType.getOtherValueDistribution();
									if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
										double ratio = eDist.getMostLikelyValue() / 100.;
										structure.setValue(2, ratio * structureValue);
									}
								}

								double foundationHt = occType.getFoundationHeight();
								if (RMAConst.isValidValue(foundationHt)) {
									structure.setFoundationHeight(foundationHt);
								}

								int numberOfStories = occType.getNumberOfStories();
								if (RMAConst.isValidValue(numberOfStories)) {
									structure.setNumStories(numberOfStories);
								}
							} else {
								errorBuffer.append("ERROR ** No Occupancy Type Found found for shape.\n");
							}
						}
					}

					// A replacement value column overrides slot 0. The derived slots are then
					// recomputed from the new value with the occupancy type's percentages, so this
					// step must follow the occupancy type step.
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(REPLACEMENT_VALUE);
					if (fd != null) {
						if (REPLACEMENT_VALUE_FD_IDX == -1) {
							REPLACEMENT_VALUE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (REPLACEMENT_VALUE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(REPLACEMENT_VALUE_FD_IDX);
							// Text that does not parse becomes the missing-value sentinel and is
							// stored as is. The derived slots are then left as the occupancy type
							// set them, because the sentinel fails isValidValue.
							double replacementValue = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setValue(0, replacementValue);
						}

						OccupancyType occType = structure.getOccupancyType();
						double structureValue = structure.getValue(0);
						if (occType != null && RMAConst.isValidValue(structureValue)) {
							ErrorDistribution eDist = occType.getContentValueDistribution();
							if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
								double ratio = eDist.getMostLikelyValue() / 100.;
								structure.setValue(1, ratio * structureValue);
							}
							eDist = occType.getCarValueDistribution();
							if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
								double ratio = eDist.getMostLikelyValue() / 100.;
								structure.setValue(3, ratio * structureValue);
							}
							eDist = occType.getOtherValueDistribution();
							if (eDist != null && RMAConst.isValidValue(eDist.getMostLikelyValue())) {
								double ratio = eDist.getMostLikelyValue() / 100.;
								structure.setValue(2, ratio * structureValue);
							}
						}

					}

					// The content, other and car columns below run after the percentage step, so
					// an explicit column value wins over the derived one.
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(CONTENT_VALUE);
					if (fd != null) {
						if (CONTENT_VALUE_FD_IDX == -1) {
							CONTENT_VALUE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (CONTENT_VALUE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(CONTENT_VALUE_FD_IDX);
							double contentValue = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setValue(1, contentValue);
						}
					}
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(FOUNDATION_HT);
					if (fd != null) {
						if (FOUNDATION_HT_FD_IDX == -1) {
							FOUNDATION_HT_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (FOUNDATION_HT_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(FOUNDATION_HT_FD_IDX);
							// Overrides any foundation height taken from the occupancy type.
							double foundationHt = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setFoundationHeight(foundationHt);
						}
					}

					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(FIRST_FLOOR_ELEVATION);
					// do this here so if one isn't chosen then  we can set it to default
					structure.setElevationType(1);
					if (fd != null) {
						if (FIRST_FLOOR_ELEVATION_IDX == -1) {
							FIRST_FLOOR_ELEVATION_IDX = fieldDescriptors.indexOf(fd);
						}
						if (FIRST_FLOOR_ELEVATION_IDX >= 0) {
							Field field = shape.getAttribute().getField(FIRST_FLOOR_ELEVATION_IDX);
							double firstFloorElev = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setFirstFloorElevation(firstFloorElev);
							structure.setElevationType(0);
						}
					}
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(OTHER_VALUE);
					if (fd != null) {
						if (OTHER_VALUE_FD_IDX == -1) {
							OTHER_VALUE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (OTHER_VALUE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(OTHER_VALUE_FD_IDX);
							double value = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setValue(2, value);
						}
					}

					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(CAR_VALUE);
					if (fd != null) {
						if (CAR_VALUE_FD_IDX == -1) {
							CAR_VALUE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (CAR_VALUE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(CAR_VALUE_FD_IDX);
							double value = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setValue(3, value);
						}
					}

					// Each population figure is the sentinel when its column is not assigned or
					// does not parse.
					structure.setPopulationUnder65Day(parseFieldDescriptorDouble(POPULATION_DAY_UNDER_65,
							fieldDescriptors, shape));
					structure.setPopulationUnder65Night(parseFieldDescriptorDouble(POPULATION_NIGHT_UNDER_65,
							fieldDescriptors, shape));
					structure.setPopulationUnder65Evening(parseFieldDescriptorDouble(POPULATION_5PM_UNDER_65,
							fieldDescriptors, shape));
					structure.setPopulationOver65Day(parseFieldDescriptorDouble(POPULATION_DAY_OVER_65,
							fieldDescriptors, shape));
					structure.setPopulationOver65Night(parseFieldDescriptorDouble(POPULATION_NIGHT_OVER_65,
							fieldDescriptors, shape));
					structure.setPopulationOver65Evening(parseFieldDescriptorDouble(POPULATION_5PM_OVER_65,
							fieldDescriptors, shape));

					OccupancyType occType = structure.getOccupancyType();
					// A parsed car capacity column wins; otherwise the occupancy type's value is
					// used, or the sentinel when there is no occupancy type. The number of cars
					// below follows the same rule.
					double occTypeCarCap = occType != null ? occType.getCarCarryCap() : -3.4028234663852886E38;
					double carCapV = parseFieldDescriptorDouble(CAR_CAPACITY, fieldDescriptors, shape);
					structure.setCarCarryCap(carCapV != -3.4028234663852886E38 ? carCapV : occTypeCarCap);

					double occTypeNumCars = occType != null ? occType.getNumCars() : -3.4028234663852886E38;
					double numCars = parseFieldDescriptorDouble(NUMBER_OF_CARS, fieldDescriptors, shape);
					structure.setNumberCars(numCars != -3.4028234663852886E38 ? numCars : occTypeNumCars);

					String foundationType = parseFieldDescriptorString(FOUNDATION_TYPE, fieldDescriptors, shape);
					FoundationType[] constants = FoundationType.getConstants();
					// The foundation type must equal a constant's name exactly, case included;
					// with no match, the structure's foundation type is left unchanged.
					for (int zz = 0; zz < constants.length; zz++) {
						if (constants[zz].getName().equals(foundationType)) {
							structure.setFoundationType((int) constants[zz].getId());
							break;
						}
					}

					String contstructionType = parseFieldDescriptorString(CONSTRUCTION_TYPE, fieldDescriptors, shape);
					// Picks the first construction type whose lower-cased name contains the
					// lower-cased field text, so partial text matches. The unassigned case returns
					// "", which every name contains, so it selects the first constant.
					for (int zz = 0; zz < constructionTypeNames.length; zz++) {
						if (constructionTypeNames[zz].contains(contstructionType.toLowerCase())) {
							structure.setConstructionType((int) constructionTypes[zz].getId());
							break;
						}
					}
					String description = parseFieldDescriptorString(DESCRIPTION, fieldDescriptors, shape);
					structure.setDescription(description != null ? description : "");

					// Overrides the story count that the occupancy type may have set.
					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(NUM_STORIES);
					if (fd != null) {
						if (NUM_STORIES_FD_IDX == -1) {
							NUM_STORIES_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (NUM_STORIES_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(NUM_STORIES_FD_IDX);
							double value = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							structure.setNumStories(value);
						}
					}

					fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(YEAR_IN_SERVICE);
					if (fd != null) {
						if (YEAR_IN_SERVICE_FD_IDX == -1) {
							YEAR_IN_SERVICE_FD_IDX = fieldDescriptors.indexOf(fd);
						}
						if (YEAR_IN_SERVICE_FD_IDX >= 0) {
							Field field = shape.getAttribute().getField(YEAR_IN_SERVICE_FD_IDX);
							double value = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
							// Casting the sentinel to int yields Integer.MIN_VALUE under Java's
							// narrowing rules.
							structure.setYearInService((int) value);
						}
					}
				}
				// Saved once per shape that has a reference point, before the next shape is read.
				mStructureProvider.saveStructure(structure);
			}
		}
		if (_progressMonitor != null) {
			_progressMonitor.setProgress(_progressMonitor.getMaximum());
		}
		// The list holds at most one entry: all messages joined into one string, or none if there
		// were no errors.
		List errors = new ArrayList();
		if (errorBuffer.length() > 0) {
			errors.add(errorBuffer.toString());
		}


		fireGeneratorFinished(errors);
	}

	/**
	 * Caches column positions by field code for the parse helpers. It lives on the instance, so
	 * positions found in one run are reused by later calls, including a cached -1 for a missing
	 * column.
	 */
	Map<Integer, Integer> FIELD_TO_FIELDIDX = new HashMap();

	/**
	 * Returns the column's parsed double, or the sentinel when the code has no assignment, the
	 * descriptor is not in the list, or the text does not parse.
	 */
	private double parseFieldDescriptorDouble(Integer fieldCode, List fieldDescriptors, AiShapeObject shape) {
		double value = -3.4028234663852886E38;
		AiShapeFieldDescriptor fd = null;

		if ((fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(fieldCode)) != null) {
			int fieldIdx = -1;
			if (FIELD_TO_FIELDIDX.get(fieldCode) == null) {
				fieldIdx = fieldDescriptors.indexOf(fd);
				FIELD_TO_FIELDIDX.put(fieldCode, fieldIdx);
			} else {
				fieldIdx = FIELD_TO_FIELDIDX.get(fieldCode);
			}
			if (fieldIdx >= 0) {
				Field field = shape.getAttribute().getField(fieldIdx);
				value = RMAIO.parseDouble(field.toString(), -3.4028234663852886E38);
			}
		}
		return value;
	}

	/**
	 * Returns the column's text untrimmed, or "" when the code has no assignment or the descriptor
	 * is not in the list.
	 */
	private String parseFieldDescriptorString(Integer fieldCode, List fieldDescriptors, AiShapeObject shape) {
		String value = "";
		AiShapeFieldDescriptor fd = null;
		if ((fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(fieldCode)) != null) {
			int fieldIdx = -1;
			if (FIELD_TO_FIELDIDX.get(fieldCode) == null) {
				fieldIdx = fieldDescriptors.indexOf(fd);
				FIELD_TO_FIELDIDX.put(fieldCode, fieldIdx);
			} else {
				fieldIdx = FIELD_TO_FIELDIDX.get(fieldCode);
			}
			if (fieldIdx >= 0) {
				Field field = shape.getAttribute().getField(fieldIdx);
				value = field.toString();
			}
		}
		return value;
	}

	/**
	 * Same lookup as the double helper, but it parses an int and returns Integer.MIN_VALUE for
	 * missing or unparseable values.
	 */
	private int parseFieldDescriptorInt(Integer fieldCode, List fieldDescriptors, AiShapeObject shape) {
		int value = Integer.MIN_VALUE;
		AiShapeFieldDescriptor fd = null;
		if ((fd = (AiShapeFieldDescriptor) _fieldAssignmentMap.get(fieldCode)) != null) {
			int fieldIdx = -1;
			if (FIELD_TO_FIELDIDX.get(fieldCode) == null) {
				fieldIdx = fieldDescriptors.indexOf(fd);
				FIELD_TO_FIELDIDX.put(fieldCode, fieldIdx);
			} else {
				fieldIdx = FIELD_TO_FIELDIDX.get(fieldCode);
			}
			if (fieldIdx >= 0) {
				Field field = shape.getAttribute().getField(fieldIdx);
				value = RMAIO.parseInt(field.toString(), Integer.MIN_VALUE);
			}
		}
		return value;
	}

	public void setFieldAssignmentMap(Map assignmentMap) {
		_fieldAssignmentMap = assignmentMap;
	}
	
	/**
	 * Decouples the generator from where structures are created and stored. run calls
	 * newDataObject and then saveStructure once for each structure.
	 */
	public interface StructureProvider{
		public IStructure newDataObject(String name, String description);

		public void saveStructure(IStructure structure);
	}
}
