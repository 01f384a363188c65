package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.util.RMAFile;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public final class FragilityCurveStructureUtil {
    private static final Logger LOGGER = Logger.getLogger(FragilityCurveStructureUtil.class.getName());
    private static final String STRUCTURE_ELEM = "Structure";
    private static final String ROOT_ELEM = "Structures";
    public static final String NOT_SELECTED = FragilityCurveI18n.getI18n("Levee.NotSelected").getText();
    public static final String STRUCTURES_FILE_NAME = "fragilityCurve";
    public static final String STRUCTURES_EXTN = ".structures";
    public static final FragilityCurveStructure NOT_SELECTED_STRUCTURE = new FragilityCurveStructure(NOT_SELECTED, "");
    private static final List<FragilityCurveStructure> STRUCTURES = new ArrayList<>();
    private static int nextStructureIndex = 0;
    private static boolean notSelectedAdded;

    private FragilityCurveStructureUtil() {

    }

    private static void clearStructures() {
        STRUCTURES.clear();
        nextStructureIndex = 0;
        notSelectedAdded = false;
    }

    /**
     *
     * @param structure FragilityCurveStructure
     * @return index of the added or already existing structure, -1 if none was found
     */
    public static int addStructure(FragilityCurveStructure structure) {

        boolean alreadyAdded = STRUCTURES.stream().anyMatch(o -> o.getName().equals(structure.getName()));

        if (!alreadyAdded) {
            structure.setIndex(nextStructureIndex);
            nextStructureIndex++;
            STRUCTURES.add(structure);
            return structure.getIndex();
        } else {
            for (FragilityCurveStructure existingStructure : STRUCTURES) {
                if (existingStructure.getName().equals(structure.getName())) {
                    return existingStructure.getIndex();
                }
            }
        }
        return -1;
    }
    
    /**
     * @param proj RMA Project
     * @return the structures file for a given project
     */
    public static RmaFile getStructuresFile(Project proj) {
        String msg;
        RmaFile sFile;
        String filename;
        Path copiedToPath;
        proj.getName();
        RmaFile projfile = proj.getProjectFile();
        if (projfile == null) {
            return null;
        }
        String fcDir = projfile.getParent() + RMAFile.separator + "fc";
        String defaultFileName = RMAIO.concatPath(fcDir,STRUCTURES_FILE_NAME) + STRUCTURES_EXTN;
        RmaFile defFile = FileManagerImpl.getFileManager().getFile(defaultFileName);
        // if the default file is missing, rename a single existing
        // structures file in the directory to the default name
        if (!FileManagerImpl.getFileManager().fileExists(defaultFileName)) {
            // look for any .structures file
            List<String>structuresFiles = FileManagerImpl.getFileManager().list(fcDir, new RMAFilenameFilter(new String[]{STRUCTURES_EXTN.substring(1)}));
            if (structuresFiles != null) {
                if (structuresFiles.size() == 1) {
                    // only one local structure file
                    filename = structuresFiles.get(0);
                    sFile = FileManagerImpl.getFileManager().getFile(filename);
                    try {
                        copiedToPath = Files.move( sFile.toPath(), defFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        msg = FragilityCurveI18n.getI18n("StructureUtil.Msg.FileRenamed").format(new Object[] {sFile.getAbsolutePath(), copiedToPath.toString()});
                        LOGGER.log(Level.INFO, msg);
                        Browser.getBrowserFrame().addMessage(msg);
                    } catch (IOException e) {
                        msg = FragilityCurveI18n.getI18n("StructureUtil.Msg.RenameFailed").format(new Object[] {sFile.getAbsolutePath(), defFile.getAbsolutePath(), e});
                        LOGGER.log(Level.WARNING,msg,e);
                        Browser.getBrowserFrame().addMessage(new Message(msg, Color.RED));
                    }

                } else if (structuresFiles.size() > 1) {
                    msg = FragilityCurveI18n.getI18n("StructureUtil.Msg.MultipleFiles").format(new Object[]{fcDir, STRUCTURES_FILE_NAME + STRUCTURES_EXTN});
                    LOGGER.log(Level.WARNING, msg);
                    Browser.getBrowserFrame().addMessage(new Message(msg, Color.RED));
                }
            }
        }
        return defFile;
    }

    public static List<FragilityCurveStructure> convertComboToStructureList(JComboBox<FragilityCurveStructure> structureCombo) {
        List<FragilityCurveStructure> retval = new ArrayList<>();
        for (int i = 0; i < structureCombo.getItemCount(); i++) {
            FragilityCurveStructure comboStructure = structureCombo.getItemAt(i);
            if (comboStructure != null) {
                retval.add(comboStructure);
            }
        }
        return retval;
    }

    public static List<String> convertStructureComboToStringList(JComboBox<FragilityCurveStructure> structureCombo) {
        List<String> retval = new ArrayList<>();
        List<FragilityCurveStructure> structureList = convertComboToStructureList(structureCombo);
        for (FragilityCurveStructure structure : structureList) {
            retval.add(structure.getName());
        }
        return retval;
    }

    public static void removeStructure(FragilityCurveStructure fragilityCurveStructure) {
        STRUCTURES.removeIf(struct -> struct != null && struct.getName().equals(fragilityCurveStructure.getName()));
    }

    public static boolean saveData(RmaFile file) {
        boolean retval = false;

        if (file != null) {
            Element root = new Element(ROOT_ELEM);
            Document doc = new Document(root);

            for (int i = 0; i < STRUCTURES.size(); i++) {
                Element structureElem = new Element(STRUCTURE_ELEM);
                XMLUtilities.saveNamedType(structureElem, STRUCTURES.get(i));
                root.addContent(structureElem);
            }
            return XMLUtilities.saveDocument(doc, file);
        }

        return retval;
    }

    public static boolean readData(RmaFile file) {
        if ( ( file != null ) && ( !file.isFile() ) ) {
            clearStructures();
            return false;
        }

        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {

            Document document = builder.build(file);
            return loadDocument(document);

        } catch (JDOMException | IOException e) {
            LOGGER.log(Level.SEVERE, "Failed to read structures from file", e);
            return false;
        }
    }

    private static boolean loadDocument( Document doc) {
        if ( doc == null ) {
            return false;
        }

        Element root = doc.getRootElement();

        if (root == null) {
            LOGGER.log(Level.SEVERE, "loadDocument:no root element");
            return false;
        }

        if (!ROOT_ELEM.equals(root.getName())) {
            LOGGER.log(Level.SEVERE, "loadDocument:not a Structures Document");
            return false;
        }

        clearStructures();

        List<Element> structureElems = new ArrayList<>(castCollection(Element.class, root.getChildren()));
        removeDuplicateElements(structureElems);

        for (int i = 0; i < structureElems.size(); i++) {
            Element structureElem = structureElems.get(i);

            FragilityCurveStructure structure = new FragilityCurveStructure();
            XMLUtilities.loadNamedType(structureElem, structure);
            int index = nextStructureIndex;
            structure.setIndex(index);
            incrementIndex();

            if( ! structure.getName().isEmpty() ) {
                if (structure.getName().equalsIgnoreCase(NOT_SELECTED)) {
                    if (!notSelectedAdded) {
                        STRUCTURES.add(structure);
                        notSelectedAdded = true;
                    }
                } else {
                    // duplicates were removed earlier
                    STRUCTURES.add(structure);
                }
            }
        }
        return true;
    }

    private static void incrementIndex() {
        nextStructureIndex++;
    }

    private static void removeDuplicateElements(List<Element> structureElems) {
        if (structureElems == null) {
            return;
        }

        List<Element> singleOccuranceList = new ArrayList<>();
        String name = "Name";
        for (Element elem : structureElems) {
            String elemName = elem.getAttributeValue(name);
            boolean inList = elemName != null && singleOccuranceList.stream().anyMatch(o -> elemName.equals(o.getAttributeValue(name)));

            if (!inList) {
                singleOccuranceList.add(elem);
            }
        }
        structureElems.clear();
        structureElems.addAll(singleOccuranceList);
    }

    public static String removeInvalidXMLCharacters(String name) {
        if (name == null) {
            name = "";
        }

        String space = " ";
        String nonEmptyName = name.replaceAll(space, "");

        String gtrThan = ">";
        String lessThan = "<";
        nonEmptyName = nonEmptyName.replaceAll(lessThan, "");
        nonEmptyName = nonEmptyName.replaceAll(gtrThan, "");

        String re = "[^"
        + "\u0009\r\n"
        + "\u0020-\uD7FF"
        + "\uE000-\uFFFD"
        + "\ud800\udc00-\udbff\udfff"
        + "]";
        return nonEmptyName.replaceAll(re, "");
    }

    public static <T> Collection<T> castCollection(Class<? extends T> clazz, Collection<?> collection) {
        Collection<T> retval = new ArrayList<>(collection.size());

        for (Object o : collection) {
            retval.add(clazz.cast(o));
        }

        return retval;
    }

    private static FragilityCurveStructure getStructureByIndex(int index) {
        FragilityCurveStructure retval = null;

        for (FragilityCurveStructure structure : STRUCTURES) {
            if (structure.getIndex() == index) {
                retval = structure;
                break;
            }
        }

        return retval;
    }

    private static FragilityCurveStructure getStructureByName(String name) {
        for (FragilityCurveStructure structure : STRUCTURES) {
            if (name != null && name.equals(structure.getName())) {
                return structure;
            }
        }

        return null;
    }

    public static void structureRenamed(FragilityCurveStructure renamedStructure, List<FragilityCurveFailureMode> pfms, String oldName) {
        FragilityCurveStructure structure = getStructureByName(oldName);

        if(structure == null) {
            structure = getStructureByIndex(renamedStructure.getIndex());
        }

        if (structure != null) {
            List<FragilityCurveFailureMode> pfmsForStructure = getPFMsForStructure(structure, pfms);
            structure.setName(renamedStructure.getName());
            for (FragilityCurveFailureMode pfm : pfmsForStructure) {
                pfm.setStructureName(structure.getName());
                pfm.setIndex(structure.getIndex());
            }
        }
    }

    public static List<FragilityCurveFailureMode> getPFMsForStructure(FragilityCurveStructure structure,
                                                                      List<FragilityCurveFailureMode> pfmList) {
        List<FragilityCurveFailureMode> retval = new ArrayList<>();
        FragilityCurveStructure matchedStructure;

        for (FragilityCurveFailureMode pfm : pfmList ) {
            matchedStructure = getStructureFromPfm(pfm);

            if (matchedStructure != null && matchedStructure.getName().equals(structure.getName())) {
                retval.add(pfm);
            }
        }

        return retval;
    }

    public static FragilityCurveStructure getStructureFromPfm(FragilityCurveFailureMode pfm) {

        FragilityCurveStructure matchedStructure = FragilityCurveStructureUtil.getStructureByName(pfm.getStructureName());

        if (matchedStructure == null) {
            matchedStructure = FragilityCurveStructureUtil.getStructureByIndex(pfm.getIndex());
        }

        return matchedStructure;
    }

    public static List<FragilityCurveStructure> getCopyOfStructureList() {
        return new ArrayList<>(STRUCTURES);
    }
}
