/*
 * Holds the resource keys for the CWMS 2.x import dialog and action, and resolves them through the
 * bundle that ImporterI18n loads.
 */
package hec2.rts.plugins.importer;

import java.util.MissingResourceException;

public class ImporterMessages {

    /**
     * Each constant is a bundle key, not display text; pass it to getString or to an ImporterI18n
     * lookup.
     */
    public static final String IMPORT_DIALOG_TITLE = "ImportDialog.Title";

    public static final String IMPORT_DIALOG_SAVE_AS_TITLE = "ImportDialog.Title.SaveAs";

    public static final String IMPORT_DIALOG_WATERSHED_LABEL = "ImportDialog.Label.Watershed";

    public static final String IMPORT_DIALOG_PLUGINS_TO_IMPORT = "ImportDialog.ImportPlugins";

    public static final String IMPORT_DIALOG_PLUGINS_TO_SAVEAS = "ImportDialog.SaveAsPlugins";
    
    public static final String IMPORT_DIALOG_PROGRESS_LABEL = "ImportDialog.Label.Progress";

    public static final String IMPORT_DIALOG_SAVE_AS_PROGRESS_LABEL = "ImportDialog.Label.SaveAsProgress";


    public static final String IMPORT_DIALOG_IMPORT_BUTTON = "ImportDialog.Button.Import";

    public static final String IMPORT_DIALOG_CONFIRM_IMPORT_MSG = "ImportDialog.Msg.ConfirmImport";

    public static final String IMPORT_DIALOG_CONFIRM_IMPORT_MSG_TITLE = "ImportDialog.Msg.ConfirmImport.Title";

    public static final String IMPORT_ACTION = "ImportAction";

    public static final String IMPORT_DIALOG_SUCCESS_HEADER = "ImportDialog.Header.Success";

    public static final String IMPORT_DIALOG_COMPONENT_HEADER = "ImportDialog.Header.Component";

    public static final String IMPORT_DIALOG_MODEL_ALTS_IMPORTED_HEADER = "ImportDialog.Header.ModelAltsImported";

    public static final String IMPORT_DIALOG_TIME_SERIES_COMPONENT ="ImportDialog.Component.TimeSeries";
    
    public static final String IMPORT_DIALOG_MAPS_COMPONENT = "ImportDialog.Component.Maps";

    public static final String IMPORT_DIALOG_CHOOSER_TITLE = "ImportDialog.Chooser.Title";

    public static final String IMPORT_DIALOG_CHOOSER_OK_BUTTON = "ImportDialog.Chooser.Button.OK";

    public static final String IMPORT_DIALOG_3X_TITLE = "ImportDialog.Title3x";

    public static final String IMPORT_DIALOG_WATERSHED3x_LABEL = "ImportDialog.Label.Watershed3x";

    
    /**
     * Private, so the class serves only as a holder of static keys and lookups.
     */
    private ImporterMessages() {
    }

    /**
     * Looks the key up in the shared bundle; a missing key returns the key wrapped in exclamation
     * marks instead of throwing, so gaps show up in the UI.
     */
    public static String getString(String key) {
        try {
            return ImporterI18n.IMPORTER_RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            // A char plus a String concatenates, so a missing "ImportAction" returns
            // "!ImportAction!"; a null key never gets here, because ResourceBundle.getString
            // throws NullPointerException for null.
            return '!' + key + '!';
        }
    }
}
