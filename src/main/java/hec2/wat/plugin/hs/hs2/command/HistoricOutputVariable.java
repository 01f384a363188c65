package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.model.tracking.OutputVariableImpl;

/**
 * Output Variable storage for historic data.  Equality also takes the
 * value of the output variable into account.
 * 
 */
public class HistoricOutputVariable extends OutputVariableImpl {
    
    public HistoricOutputVariable() {
        super();
    }

    @Override
    public String toString() {
        return super.toString() + " - " + getParameterAsString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A plain OutputVariableImpl also passes this check, so a historic variable can equal its
        // base-class counterpart when name, plugin, id and value all match.
        if (getClass() != obj.getClass() && obj.getClass() != OutputVariableImpl.class) {
            return false;
        }
        OutputVariableImpl other = (OutputVariableImpl) obj;
        // Ensure that neither are null
        if (this._name == null || other._name == null) {
            return false;
        }
        // Names have to be the same, or it's a different output variable
        if (!this.getName().equals(other.getName())) {
            return false;
        }
        // Plugins have to be the same, or it's a different output variable
        if ((this.getPlugin() == null) || (other.getPlugin() == null) ||
            !this.getPlugin().equals(other.getPlugin())) {
            return false;
        }
        // Param Ids have to be the same, or it's a different output variable
        if (this.getParamId() != other.getParamId()) {
            return false;
        }
        // Both values have to be non-null
        if ((this.getValue() == null) || (other.getValue() == null)) {
            return false;
        }
        // The values have to be the same, otherwise it's a different output variable
        return ((Double) this.getValue()).equals(other.getValue());
    }
}
