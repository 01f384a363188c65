/*
 * Lets a GenericSetable callback be passed wherever a NamedType is expected, such as savePanel
 * arguments.
 */
package hec2.plugin.timewindow.ui;

import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;

public abstract class NamedSetable<T> extends NamedType implements GenericSetable<T> {
}
