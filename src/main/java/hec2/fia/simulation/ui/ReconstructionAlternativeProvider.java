package hec2.fia.simulation.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * Lookup implementation of this interface will provide list of reconstruction
 * alternative.
 */
public interface ReconstructionAlternativeProvider {

    /**
     * Entry describing one reconstruction alternative by name and file.
     */
    public interface Alternative {

        String getName();

        RmaFile getFile();

    }

    /**
     * Reconstruction alternatives available from the registered provider.
     */
    List<Alternative> getReconstructionAlternatives();
}
