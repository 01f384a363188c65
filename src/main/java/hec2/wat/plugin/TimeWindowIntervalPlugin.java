package hec2.wat.plugin;

/**
 * An interface for Rule/FlowModifier plugins to identify themselves as those
 * that look at 'Time Windows' being applied to duration data. 
 */
public interface TimeWindowIntervalPlugin {
}
