/*
 * Lets the user name an agriculture dataset, choose a study-area shapefile and a cropland data
 * layer GeoTIFF, and clips the grid to the polygons. findCrops reads both files, keeps nonzero
 * cells whose centres fall inside any polygon, and fills the crop table and _records in the same
 * ascending id order. okAction writes the kept grid, running findCrops first if no grid is held,
 * and only on success records the output path and clears _canceled. The caller reads isCanceled,
 * getOutputFileName, getSelectedCropRecords and getAgDataName after the dialog closes.
 */
package hec2.fia.agriculture.nass.ui;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAIO;

/**
 * Imports a NASS cropland data layer (a GeoTIFF of crop class ids, in the study's coordinate
 * system) clipped to a study-area polygon shapefile: the crop classes found within the polygons
 * are listed with their cell counts for the user to pick, and the clipped grid is written as a
 * GeoTIFF named after the agriculture data into the output directory.
 */
public class NassImporterDialog extends JDialog {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hec2/fia/agriculture/nass/ui/Bundle");
    /**
     * GeoTIFF tag numbers of ModelPixelScale and ModelTiepoint; findCrops reads them to place the
     * source grid and okAction writes them to place the clipped one.
     */
    private static final int MODEL_PIXEL_SCALE = 33550;
    private static final int MODEL_TIEPOINT = 33922;

    private final JTextField _nameField = new JTextField(20);
    private final JComboBox<File> _studyAreaCombo = new JComboBox<>();
    private final JTextField _cdlFileField = new JTextField(30);
    /**
     * Column 0 holds an editable Boolean import check box, the id and cell count columns are
     * read-only numbers; row i always describes _records element i.
     */
    private final DefaultTableModel _cropModel = new DefaultTableModel(new Object[]{
        BUNDLE.getString("NassImporterDialog.Import.column"), BUNDLE.getString("NassImporterDialog.CropId.column"),
        BUNDLE.getString("NassImporterDialog.Cells.column")}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : Number.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }
    };
    private final List<CropSelectionRecord> _records = new ArrayList<>();

    /**
     * Stays true unless okAction writes the file, so closing or Cancel reports a cancel.
     */
    private boolean _canceled = true;
    private String _outputDirectory;
    private String _outputFileName;
    private CoordinateReferenceSystem _targetCrs;

    /** The clipped crop grid, its cell size and its upper-left corner. */
    private BufferedImage _clipped;
    /**
     * Read from the source GeoTIFF, then _left and _top are shifted by findCrops to the clipped
     * grid's upper-left corner, the corner okAction writes.
     */
    private double _cellWidth;
    private double _cellHeight;
    private double _left;
    private double _top;

    public NassImporterDialog(JFrame parent, boolean modal) {
        super(parent, BUNDLE.getString("NassImporterDialog.title"), modal);
        JPanel form = new JPanel(new GridBagLayout());
        addRow(form, 0, "NassImporterDialog.Name.label", _nameField);
        addRow(form, 1, "NassImporterDialog.StudyArea.label", _studyAreaCombo);
        addRow(form, 2, "NassImporterDialog.CdlFile.label", _cdlFileField);
        JButton find = new JButton(BUNDLE.getString("NassImporterDialog.FindCrops.label"));
        find.addActionListener(e -> findCrops());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.WEST;
        form.add(find, gbc);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(BUNDLE.getString("NassImporterDialog.OK.label"));
        ok.addActionListener(e -> okAction());
        JButton cancel = new JButton(BUNDLE.getString("NassImporterDialog.Cancel.label"));
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(form, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(_cropModel)), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private static void addRow(JPanel form, int row, String labelKey, java.awt.Component field) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        form.add(new JLabel(BUNDLE.getString(labelKey)), gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        form.add(field, gbc);
    }

    /** The polygon shapefiles offered as study areas. */
    public void setStudyAreaShapefilePathProvider(StudyAreaShapefilePathProvider provider) {
        _studyAreaCombo.removeAllItems();
        for (File file : provider.getStudyAreaShapefilePaths()) {
            _studyAreaCombo.addItem(file);
        }
    }

    public void setOutputDirectory(String directory) {
        _outputDirectory = directory;
    }

    /** The study's coordinate system, the one the cropland data layer is read in. */
    public void setDefaultTargetCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        _targetCrs = crs;
    }

    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Maps checked rows back to records by index, which works because the table has no sorter and
     * rows are added in _records order.
     */
    public List<CropSelectionRecord> getSelectedCropRecords() {
        List<CropSelectionRecord> selected = new ArrayList<>();
        for (int row = 0; row < _cropModel.getRowCount(); row++) {
            if (Boolean.TRUE.equals(_cropModel.getValueAt(row, 0))) {
                selected.add(_records.get(row));
            }
        }
        return selected;
    }

    public String getOutputFileName() {
        return _outputFileName;
    }

    public String getAgDataName() {
        return _nameField.getText().trim();
    }

    /**
     * Reads the cropland data layer, keeps the cells whose centres lie in a study-area polygon
     * (the others become 0, no crop) and lists the crop ids found with their cell counts.
     */
    void findCrops() {
        // Resetting first means a failed or empty search leaves no earlier grid for okAction to
        // write.
        _cropModel.setRowCount(0);
        _records.clear();
        _clipped = null;
        File studyArea = (File) _studyAreaCombo.getSelectedItem();
        // Without a study area or a file name nothing happens and no message is shown.
        if (studyArea == null || _cdlFileField.getText().trim().isEmpty()) {
            return;
        }
        try {
            AiShapeMap map = new AiShapeMap(new MapIdentifier(studyArea.getPath()));
            map.load();
            List shapes = map.getShapes();
            WorldRect extent = map.getExtent();

            // If no TIFF reader is registered, next() throws NoSuchElementException, which the
            // RuntimeException branch reports.
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            Raster cdl;
            try (ImageInputStream in = ImageIO.createImageInputStream(new File(_cdlFileField.getText().trim()))) {
                reader.setInput(in);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
                TIFFField scale = dir.getTIFFField(MODEL_PIXEL_SCALE);
                TIFFField tie = dir.getTIFFField(MODEL_TIEPOINT);
                if (scale == null || tie == null) {
                    throw new IOException(_cdlFileField.getText() + " is not a GeoTIFF");
                }
                _cellWidth = scale.getAsDouble(0);
                _cellHeight = scale.getAsDouble(1);
                _left = tie.getAsDouble(3) - tie.getAsDouble(0) * _cellWidth;
                _top = tie.getAsDouble(4) + tie.getAsDouble(1) * _cellHeight;
                cdl = reader.read(0).getRaster();
            } finally {
                // The reader is disposed whether or not reading fails; the stream is closed by the
                // try-with-resources.
                reader.dispose();
            }

            // Turns the shapefile extent into an inclusive cell range clamped to the raster,
            // taking min and max so either corner order works; e.g. _left 1000, cell width 30 and
            // an extent from 1100 to 1400 give columns 3 to 13. Rows count down from _top.
            int c0 = Math.max(0, (int) Math.floor((Math.min(extent.w, extent.e) - _left) / _cellWidth));
            int c1 = Math.min(cdl.getWidth() - 1, (int) Math.floor((Math.max(extent.w, extent.e) - _left) / _cellWidth));
            int r0 = Math.max(0, (int) Math.floor((_top - Math.max(extent.n, extent.s)) / _cellHeight));
            int r1 = Math.min(cdl.getHeight() - 1, (int) Math.floor((_top - Math.min(extent.n, extent.s)) / _cellHeight));
            // The extent lies wholly outside the raster.
            if (c1 < c0 || r1 < r0) {
                JOptionPane.showMessageDialog(this, BUNDLE.getString("NassImporterDialog.NoCrops.message"));
                return;
            }
            // A new image is all zeros, so every cell not copied below reads as 0, no crop.
            BufferedImage clipped = new BufferedImage(c1 - c0 + 1, r1 - r0 + 1, BufferedImage.TYPE_BYTE_GRAY);
            // A TreeMap keeps the ids ascending, which sets the order of rows and records.
            Map<Integer, Integer> counts = new TreeMap<>();
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    int id = cdl.getSample(c, r, 0);
                    // Cell centre: e.g. column 3 with _left 1000 and width 30 is at x = 1000 + 3.5
                    // * 30 = 1105; y falls as r grows.
                    WorldPt center = new WorldPt(_left + (c + 0.5) * _cellWidth, _top - (r + 0.5) * _cellHeight);
                    // Zero cells are never copied or counted, and cells inside the extent but
                    // outside every polygon stay 0.
                    if (id != 0 && inside(shapes, center)) {
                        clipped.getRaster().setSample(c - c0, r - r0, 0, id);
                        counts.merge(id, 1, Integer::sum);
                    }
                }
            }
            // Shifted only after the loop, which needs the source corner; c0 = 3 on a 30 unit grid
            // moves _left from 1000 to 1090.
            _left += c0 * _cellWidth;
            _top -= r0 * _cellHeight;
            _clipped = clipped;
            // Records and rows are added together in one order, and every row starts unchecked.
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                _records.add(new CropSelectionRecord(entry.getKey(), entry.getValue()));
                _cropModel.addRow(new Object[]{Boolean.FALSE, entry.getKey(), entry.getValue()});
            }
            // _clipped is already set here, so okAction can still write an all-zero grid.
            if (counts.isEmpty()) {
                JOptionPane.showMessageDialog(this, BUNDLE.getString("NassImporterDialog.NoCrops.message"));
            }
        } catch (IOException | RuntimeException ex) {
            // Read errors are only shown in a message box; _clipped was cleared at the start and
            // is set only after the loop.
            JOptionPane.showMessageDialog(this, ex.getMessage(), BUNDLE.getString("NassImporterDialog.Error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * True when any AiShapeObject in the list contains the point; other entries are ignored, and
     * an empty list gives false.
     */
    private static boolean inside(List shapes, WorldPt pt) {
        for (Object shape : shapes) {
            if (shape instanceof AiShapeObject && ((AiShapeObject) shape).contains(0d, pt)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the clipped grid as a GeoTIFF named after the agriculture data, with its coordinate system, and closes. */
    void okAction() {
        // OK without a prior search runs one first; its rows start unchecked, so the selection is
        // empty if the write then succeeds and closes the dialog.
        if (_clipped == null) {
            findCrops();
        }
        // A missing grid, a blank name or no output directory returns silently and keeps the
        // dialog open.
        if (_clipped == null || getAgDataName().isEmpty() || _outputDirectory == null) {
            return;
        }
        // The same converted name is used for the .tif and the .prj so the two files sit together.
        File output = new File(_outputDirectory, RMAIO.userNameToFileName(getAgDataName()) + ".tif");
        // Creates the output directory if it does not exist yet.
        output.getParentFile().mkdirs();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(output)) {
            // Starts from the writer's default metadata for the image's type, then adds the two
            // GeoTIFF tags.
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                    writer.getDefaultImageMetadata(new ImageTypeSpecifier(_clipped), writer.getDefaultWriteParam()));
            // The scale stores cell width, cell height and 0.
            dir.addTIFFField(new TIFFField(new TIFFTag("ModelPixelScale", MODEL_PIXEL_SCALE, 1 << TIFFTag.TIFF_DOUBLE),
                    TIFFTag.TIFF_DOUBLE, 3, new double[]{_cellWidth, _cellHeight, 0}));
            // Ties raster point (0, 0) to the clipped grid's upper-left corner, the reverse of the
            // reading in findCrops with I = J = 0.
            dir.addTIFFField(new TIFFField(new TIFFTag("ModelTiepoint", MODEL_TIEPOINT, 1 << TIFFTag.TIFF_DOUBLE),
                    TIFFTag.TIFF_DOUBLE, 6, new double[]{0, 0, 0, _left, _top, 0}));
            writer.setOutput(out);
            writer.write(new IIOImage(_clipped, null, dir.getAsMetadata()));
            // the grid's coordinate system, read back from the .prj beside it
            if (_targetCrs != null) {
                // Written only when a coordinate system was given, as its WKT in UTF-8.
                java.nio.file.Files.write(new File(_outputDirectory, RMAIO.userNameToFileName(getAgDataName()) + ".prj").toPath(),
                        _targetCrs.toWKT().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            // On failure the dialog stays open and _canceled stays true.
            JOptionPane.showMessageDialog(this, ex.getMessage(), BUNDLE.getString("NassImporterDialog.Error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            writer.dispose();
        }
        // Reached only after both files were written.
        _outputFileName = output.getPath();
        _canceled = false;
        setVisible(false);
    }
}
