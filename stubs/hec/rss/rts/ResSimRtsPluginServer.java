/*
 * Stand-in for HEC-ResSim's RTS plug-in server (the ResSim side of RTS's Java plug-in, run in its
 * own JVM as WAT's ResSim server is): a plain stand-in. A watershed's ResSim alternatives are its
 * rss/*.ralt files (hec.rss.model.RssAlt); an alternative's data locations are its
 * "RssAlt Input=<location>,<parameter>[,<DSS pathname>]" and "RssAlt Output=..." lines (an output
 * without a pathname is written to //<LOCATION>/<PARAMETER>//1HOUR/<F part>/). A
 * compute writes the alternative as its output into the run's folder (<F part>/<file>.out beside,
 * not in, the forecast's rss folder, whose changes closing the forecast offers to save to base)
 * and logs the inputs model linking gave it; no reservoir is simulated. Base and forecast
 * exchange the alternative's file. An alternative's map elements are points named after its data
 * locations.
 * Members RTS does not call do nothing.
 */
package hec.rss.rts;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;
import hec.rss.model.RssAlt;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.ImportOptions;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.java.AbstractSimpleJavaPluginServer;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.java.RtsJavaPluginServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResSimRtsPluginServer extends AbstractSimpleJavaPluginServer implements RtsJavaPluginServer {
    private String _name;
    private String _directory;
    /** the inputs model linking last set, by alternative */
    private final Map<String, List<DataLocation>> _links = new HashMap<>();

    public ResSimRtsPluginServer(Integer port) throws RemoteException {
        super(port.intValue(), "ResSim");
    }

    public static void main(String[] args) {
        init(getRmiPort(args, 1950), ResSimRtsPluginServer.class.getName());
    }

    @Override
    public boolean createProject(String name, String directory, int units, int type) {
        return openProject(name, directory);
    }
    @Override
    public boolean openProject(String name, String directory) {
        _name = name;
        _directory = directory;
        return new File(directory).isDirectory();
    }
    @Override
    public void closeProject() { _name = null; }
    @Override
    public String getProjectName() { return _name; }
    @Override
    public String getDirectory() { return _directory + "/rss"; }
    @Override
    public boolean saveProject() { return true; }
    @Override
    public String getVersion() { return "1.0"; }

    @Override
    public List<ModelAlternative> getModelAlternatives(String schematicName) {
        List<ModelAlternative> list = new ArrayList<>();
        File[] files = _directory == null ? null : new File(_directory, "rss").listFiles((d, n) -> n.endsWith(".ralt"));
        if (files == null) return list;
        Arrays.sort(files);
        for (File f : files) {
            RssAlt alt = new RssAlt(f);
            ModelAlternative m = new ModelAlternative();
            m.setName(alt.getName());
            m.setDescription(alt.getDescription());
            m.setFilename(f.getPath());
            m.setProgram("ResSim");
            list.add(m);
        }
        return list;
    }

    /** The alternative's file in that folder's ResSim folder (the base watershed's or a forecast's), by its name; null if none. */
    private static File altFile(ModelAlternative modelAlt, String folder) {
        File[] files = folder == null ? null : new File(folder, "rss").listFiles((d, n) -> n.endsWith(".ralt"));
        for (int i = 0; files != null && i < files.length; i++) {
            if (new RssAlt(files[i]).getName().equals(modelAlt.getName())) return files[i];
        }
        return null;
    }

    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        List<DataLocation> list = new ArrayList<>();
        String tag = direction == DataLocation.INPUT_LOCATIONS ? "RssAlt Input=" : "RssAlt Output=";
        try {
            File alt = altFile(modelAlt, modelAlt.getRunDirectory());
            for (String line : Files.readAllLines((alt == null ? altFile(modelAlt, _directory) : alt).toPath())) {
                if (!line.startsWith(tag)) continue;
                String[] np = line.substring(tag.length()).split(",", 3);
                DataLocation dl = new DataLocation(modelAlt, np[0].trim(), np.length > 1 ? np[1].trim() : "");
                if (np.length > 2) {
                    dl.setDssPath(np[2].trim());
                } else if (direction == DataLocation.OUTPUT_LOCATIONS) {
                    dl.setDssPath(outputPath(dl, modelAlt.getFpart()));
                }
                list.add(dl);
            }
        } catch (IOException | NullPointerException e) {
            System.out.println("getDataLocations:no alternative " + modelAlt + " " + e);
        }
        return list;
    }

    private static String outputPath(DataLocation dl, String fpart) {
        return ("//" + dl.getName() + "/" + dl.getParameter() + "//1HOUR/" + (fpart == null ? "" : fpart) + "/").toUpperCase();
    }

    @Override
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) {
        _links.put(modelAlt.getName(), new ArrayList<>(dataLocations));
        return true;
    }

    @Override
    public boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException {
        File alt = altFile(modelAlt, modelAlt.getRunDirectory());
        if (alt == null) {
            listener.addErrorMessage("ResSim alternative " + modelAlt.getName() + " is not in " + modelAlt.getRunDirectory());
            return false;
        }
        listener.addMessage("Computing ResSim alternative " + modelAlt.getName());
        for (DataLocation dl : _links.getOrDefault(modelAlt.getName(), new ArrayList<>())) {
            DataLocation from = dl.getLinkedToLocation() == null ? dl : dl.getLinkedToLocation();
            String file = from instanceof DssDataLocation ? ((DssDataLocation) from).get_dssFile() + " " : "";
            listener.addMessage("ResSim input " + dl.getName() + " " + dl.getParameter() + " from " + file + from.getDssPath());
        }
        File out = new File(new File(modelAlt.getRunDirectory(), String.valueOf(modelAlt.getFpart())), alt.getName().replaceFirst("\\.ralt$", ".out"));
        try {
            out.getParentFile().mkdirs();
            Files.copy(alt.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.addErrorMessage("ResSim failed to write " + out + ": " + e);
            return false;
        }
        listener.addMessage("ResSim alternative " + modelAlt.getName() + " written to " + out + ": no reservoir is simulated");
        return true;
    }

    @Override
    public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) { return true; }

    @Override
    public boolean copyModelFiles(ModelAlternative modelAlt, String dir, boolean toForecastFolder) {
        String forecast = modelAlt.getComputeOptions().getRunDirectory();
        File from = altFile(modelAlt, toForecastFolder ? dir : forecast);
        if (from == null) return false;
        File to = new File(new File(toForecastFolder ? forecast : _directory, "rss"), from.getName());
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            System.out.println("copyModelFiles:" + e);
            return false;
        }
    }

    @Override
    public boolean closeForecast(String forecastFolder) { return true; }
    @Override
    public boolean cancelCompute() { return false; }
    /** The alternative's map elements: a point named after each of its data locations. */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        List<GraphicElement> list = new ArrayList<>();
        List<DataLocation> locations = getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS);
        locations.addAll(getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS));
        for (DataLocation dl : locations) {
            if (list.stream().anyMatch(e -> e.getName().equals(dl.getName()))) continue;
            hec2.map.graphicElements.PointElement point = new hec2.map.graphicElements.PointElement();
            point.setName(dl.getName());
            point.setModelAlternative(modelAlt);
            list.add(point);
        }
        return list;
    }
    @Override
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) { return false; }
    @Override
    public boolean displayApplication(ModelAlternative modelAlt) { return false; }
    @Override
    public void editAlternative(ModelAlternative modelAlt) {}
    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt) { return new ArrayList<>(); }
    @Override
    public List<EditAction> getGlobalEditActions() { return new ArrayList<>(); }
    @Override
    public void editAction(String className, ModelAlternative modelAlt) {}
    @Override
    public void importData() {}
    @Override
    public boolean importData(ImportOptions importOptions) { return false; }
    @Override
    public boolean displayEditor(GraphicElement element) { return false; }
    @Override
    public List<EditAction> getModelAlternativeActions(ModelAlternative modelAlt) { return new ArrayList<>(); }
    @Override
    public List<OutputElement> getModelAlternativeReports(ModelAlternative modelAlt) { return new ArrayList<>(); }
    @Override
    public void addMap(String name) {}
    @Override
    public void removeMap(String name) {}
}
