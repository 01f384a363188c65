/*
 * Imports a building inventory from a loaded point shapefile, either into a new structure
 * inventory or appended to an existing one passed to the second constructor. runImport shows the
 * mapping dialog with its validators, opens a FastStructureWriter on the inventory's .dbf file,
 * and starts a PointPolygonInventoryGenerator on its own thread. The generator builds structures
 * through the provider, which writes them straight to the file. When it finishes, one listener
 * closes the writer and reloads the manager, and this action's generatorFinished registers a new
 * inventory with the project and displays it. mNewImportedStructureManager is the state these
 * steps share.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.io.GeneratorListener;
import hec2.fia.io.PointPolygonInventoryGenerator;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.FastStructureWriter;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.ui.ParcelMapImportDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class PointShapefileInventoryImportAction extends ImportInventoryFromShapefileAction
{
    public PointShapefileInventoryImportAction()
    {
        // The name passed up is empty and is replaced just below by the localized label from the
        // FIA bundle.
        super("", null, "PointShapefileInventoryImportAction");

        ResourceBundle bundle = java.util.ResourceBundle.getBundle("hec2/fia/client/FIA");

        String title = bundle.getString("Import.Inventory.PointShapefile.Action.label");

        this.putValue(Action.NAME, title);
    }

    /**
     * Null means the import creates a new inventory; non-null means structures are appended to
     * this manager's file and its name is fixed in the dialog.
     */
    StructureManager mExistingStructureManager = null;
    /**
     * Set in runImport before the generator starts, and read later by the provider, the finish
     * listener and generatorFinished.
     */
    StructureManager mNewImportedStructureManager;

    public PointShapefileInventoryImportAction( StructureManager sm )
    {
        this();
        // this() runs first, so the localized action name is set for this constructor too.
        mExistingStructureManager = sm;
    }

    @Override
    protected int getShapefileGlyphType()
    {
        // point shape type
        return 1;
    }

    @Override
    protected String getNoMapSchematicErrorMessage()
    {
        return FiaI18n.getI18n( "Import.Inventory.PointShapefile.NoMapSchematic" ).getText();
    }

    @Override
    protected String getNoShapefileError()
    {
        return FiaI18n.getI18n( "Import.Inventory.PointShapefile.NoShapefileError" ).getText();
    }

    @Override
    public void generatorFinished( List errors )
    {
        // The base class handles the errors first; the steps below run only when the error list is
        // empty.
        super.generatorFinished( errors );

        // Only a newly created inventory is added to the project and saved; an inventory given to
        // the constructor is left as it is.
        if( errors.isEmpty() && mExistingStructureManager == null )
        {
            Project currentProject = Project.getCurrentProject();
            currentProject.addManager( mNewImportedStructureManager );
            currentProject.saveProject();
        }

        if( errors.isEmpty() )
        {
            DisplayObjectFactory.getDefault().displayObject( mNewImportedStructureManager );
        }
    }

    @Override
    protected void runImport( List availableShapeGlyphs )
    {
        // Collects the shapefile, the inventory name and the field mapping; the validators below
        // are checked against the dialog's current choices.
        ParcelMapImportDialog dialog = new ParcelMapImportDialog( WindowManager.getDefault().getMainWindow(), true );

        dialog.setTitle( ResourceBundle.getBundle( "hec2/fia/client/FIA" ).getString( "Import.Inventory.PointShapefile.EditorTitle.label" ) );

        dialog.setParcelShapefiles( availableShapeGlyphs );

        // assign validators to the dialog.
        List<ParcelMapImportDialog.Validator> validators = new ArrayList<ParcelMapImportDialog.Validator>();
        if( mExistingStructureManager != null )
        {
            // an existing structure manager was specified, so its name is used and not validated here.
            dialog.setSelectedInventoryName( mExistingStructureManager.getName() );
            // The name comes from the existing manager, so the user can't change it and no name
            // validator is added.
            dialog.setInnventoryNameTextFieldEnabled( false );
        }
        else
        {
            // There was no existing structure manager and so we'll need to check the inventory name.
            validators.add( new InventoryNameValidator() );
        }

        // check the id attributes.
        validators.add( new UniqueStructreNameValidator() );
        // The ID uniqueness check is added in both cases; the name check only when a new inventory
        // is created.
        dialog.setValidators( validators );

        dialog.fillForm();

        dialog.setLocationRelativeTo( WindowManager.getDefault().getMainWindow() );

        dialog.pack();
        dialog.setVisible( true );

        // On cancel nothing is created, opened or written.
        if( dialog.isCanceled() )
        {
            return;
        }

        final FastStructureWriter writer = new FastStructureWriter();

        if( mExistingStructureManager != null )
        {
            mNewImportedStructureManager = mExistingStructureManager;

            // The manager is closed before the writer appends to its file; the generator's finish
            // listener reloads it with readData once the writer has closed the file.
            mNewImportedStructureManager.close();

            RmaFile f = mNewImportedStructureManager.getFile();

            writer.setFile( f );
            try
            {
                writer.openFileForAppend();
            }
            catch( IOException ex )
            {
                RMAIO.postError( WindowManager.getDefault().getMainWindow(), ex.getMessage() );
                Logger.getLogger( getClass().getName() ).log( Level.SEVERE, ex.getMessage(), ex );
                return;
            }
        }
        else
        {
            mNewImportedStructureManager = new StructureManager( dialog.getSelectedInventoryName() );
            Project currentProject = Project.getCurrentProject();
            String directory = currentProject.getProjectDirectory();
            // Falls back to the user's home directory when the project has no directory.
            directory = directory != null ? directory : new File( System.getProperty("user.home") ).getAbsolutePath();
            // For an inventory named "Town", the path is the directory plus "/inventory/structure
            // inventories/" plus RMAIO.userNameToFileName("Town.dbf").
            String path = directory + "/inventory/structure inventories/" + RMAIO.userNameToFileName( mNewImportedStructureManager.getName() + ".dbf" );

            RmaFile f = FileManagerImpl.getFileManager().getFile( path );

            mNewImportedStructureManager.setFile( f );

            writer.setFile( f );
            try
            {
                // openFile is used for a new inventory and openFileForAppend for an existing one,
                // so existing records are kept only in the append case.
                writer.openFile();
            }
            catch( IOException ex )
            {
                RMAIO.postError( WindowManager.getDefault().getMainWindow(), ex.getMessage() );
                Logger.getLogger( getClass().getName() ).log( Level.SEVERE, ex.getMessage(), ex );
                return;
            }
        }

        // Reports on a 0 to 100 scale; the generator receives it through setProgressMonitor.
        ProgressMonitor pm = new ProgressMonitor( WindowManager.getDefault().getMainWindow(), "Generating from Point Shapefile.", "", 0, 100 );

        PointPolygonInventoryGenerator generator = new PointPolygonInventoryGenerator();

        AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
        generator.setShapeFileMap( selectedParcelShapeFile );
        generator.setOutputCoordinateReferenceSystem( Project.getCurrentProject().getCoordinateReferenceSystem() );
        generator.setFieldAssignmentMap( dialog.getDataAssignmentMaps() );
        generator.setProgressMonitor( pm );

        // Modified events are ignored while structures are created through the manager, and turned
        // back on in the finish listener just before the file is read back.
        mNewImportedStructureManager.setIgnoreModifiedEvents( true );

        generator.addListener( new GeneratorListener()
        {
            @Override
            public void generatorFinished( List errors )
            {
                try
                {
                    writer.closeFile();

                    mNewImportedStructureManager.setIgnoreModifiedEvents( false );

                    // Reloads the manager from the file the writer just closed, so it holds the
                    // structures written during the import.
                    mNewImportedStructureManager.readData();
                }
                catch( IOException ex )
                {
                    // Any failure while closing or reloading is only logged; no error is shown to
                    // the user.
                    Logger.getLogger( getClass().getName() ).log( Level.SEVERE, ex.getMessage(), ex );
                }

            }

        });

        generator.setStructureProvider( new PointPolygonInventoryGenerator.StructureProvider()
        {
            @Override
            public IStructure newDataObject( String name, String description )
            {
                // New structures are created by the target manager, so they are of the type the
                // FastStructureWriter casts to Structure.
                return (IStructure) mNewImportedStructureManager.newDataObject( name, description );
            }

            @Override
            public void saveStructure( IStructure structure )
            {
                try
                {
                    // The structure manager's save object is not used here; structures are
                    // written straight to the data file by the FastStructureWriter.
                    // The file is read back in by the Structure Manager when
                    // the generator is finished.
                    writer.writeStructure( (Structure)structure );
                }
                catch( IOException ex )
                {
                    // A structure that fails to write is logged and skipped; the import continues
                    // with the next one.
                    Logger.getLogger( getClass().getName() ).log( Level.SEVERE, ex.getMessage(), ex );
                }
            }
        });

        generator.addListener( this );

        // The generator runs off the calling thread, so runImport returns before the import is
        // done, and all follow-up work happens in the listeners.
        Thread t = new Thread( generator );

        t.start();
    }

    private class InventoryNameValidator implements ParcelMapImportDialog.Validator
    {
        public InventoryNameValidator()
        {
        }

        @Override
        public void isValid( ParcelMapImportDialog dialog ) throws IOException
        {
            String selectedInventoryName = dialog.getSelectedInventoryName();
            // Rejects a null or empty name before looking it up in the project.
            if( selectedInventoryName == null || selectedInventoryName.isEmpty() )
            {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle")
                        .getString("ImportInventoryFromShapefile.Error.EmptyName.label"));
            }
            Project proj = Project.getCurrentProject();
            // A StructureManager with the same name already in the project makes the name invalid.
            Object sm = proj.getManager(selectedInventoryName, StructureManager.class);
            if( sm != null )
            {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/ui/action/Bundle")
                        .getString("ImportInventoryFromShapefile.Error.NameAlreadyExists.label"));
            }
        }
    }

    private class UniqueStructreNameValidator implements ParcelMapImportDialog.Validator
    {
        public UniqueStructreNameValidator()
        {
        }

        @Override
        public void isValid( ParcelMapImportDialog dialog ) throws IOException
        {
            Map dataAssignmentMaps = dialog.getDataAssignmentMaps();
            // The data assignment entry under key 0 is taken as the structure ID column; if it is
            // unset, validation fails.
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) dataAssignmentMaps.get( 0 );

            if( fd == null )
            {
                throw new IOException( "Invalid or undefined Structure ID column selected." );
            }

            AiShapeMap selectedParcelShapeFile = dialog.getSelectedParcelShapeFile();
            // The descriptor's position in the shapefile's field list gives the column index read
            // from each attribute record.
            int fdIndex = selectedParcelShapeFile.getFieldDescriptors().indexOf( fd );

            Vector<Attribute> attributes = selectedParcelShapeFile.getAttributes();

            HashSet<String> uniqueValues = new HashSet<String>();

            int rowNumber = 0;
            for( Attribute attribute : attributes )
            {
                Field field = attribute.getField( fdIndex );
                Object value = field.getValue();
                // HashSet.add returns false for a value already seen, so the first repeat stops
                // the scan. For ID values "A", "B", "A", the third record fails, and rowNumber,
                // counted from 0, is reported as 2.
                if( !uniqueValues.add( value.toString() ) )
                {
                    String msg = "Duplicates found in selected structure id column : "
                                 + fd.toString() + ".\n" + "The first record with a duplicate id was at row "
                                 + rowNumber + " with a name of " + value.toString() + ".";

                    throw new IOException( msg );
                }
                rowNumber++;
            }
        }
    }

    @Override
    protected List<ShapefileFilter> getShapefileFilters()
    {
        // Only point-type shapefiles are offered for this import.
        List<ShapefileFilter> filters = new ArrayList<ShapefileFilter>();

        filters.add( new PointShapefileFilter() );

        return filters;
    }

    private class PointShapefileFilter implements ShapefileFilter
    {
        public PointShapefileFilter()
        {
        }

        @Override
        public boolean accept( AiShapeMap map )
        {
            // point, point M and point Z shape types
            return map.getType() == 1  || map.getType() == 21 || map.getType() == 11;
        }
    }
}
