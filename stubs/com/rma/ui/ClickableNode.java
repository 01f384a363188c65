/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * tree node told of the clicks on it (the project tab's content tree calls doubleClicked on a
 * double click); both do nothing unless the node says otherwise.
 */
package com.rma.ui;

public interface ClickableNode {
    public default void singleClicked() {}
    public default void doubleClicked() {}
}
