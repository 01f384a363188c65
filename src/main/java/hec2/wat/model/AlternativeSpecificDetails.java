/*
 * Serializable holder for an alternative's last compute time, F part and program. The F part and
 * program are fixed at construction, while the compute time field is not final.
 */
package hec2.wat.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/*
 *  Class deals with information specific to an alternative.
 */

public class AlternativeSpecificDetails implements Serializable
{
    private static final long serialVersionUID = 1214016802913530626L;
    HecTime _lastComputeTime;
    final String _fPart;
    final String _program;
    
    public AlternativeSpecificDetails(HecTime lastComputeTime, String fPart, String program  )
    {
        _lastComputeTime = lastComputeTime;
        _fPart = fPart;
        _program = program;
    }      
}
