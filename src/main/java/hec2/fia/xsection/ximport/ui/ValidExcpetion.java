/*
 * Checked exception whose message reports why a Validator rejected the panel.
 */
package hec2.fia.xsection.ximport.ui;

public class ValidExcpetion extends  Exception{
    
    public ValidExcpetion(String msg){
        super(msg);
    }

}
