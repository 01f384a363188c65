/*
 * Kinds of callback message, matched by name against the XML command attribute.
 */
package hec2.wat.plugin.ras;

public enum ComputeMessageType
{
    Normal,
    Warning,
    Error,
    Progress,
    Status,
    Log,
}
