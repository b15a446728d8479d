// Stand-in for the StickyDecoration library (not served): the listener that names the group of a list position.
package com.gavin.com.library.listener;

public interface GroupListener {
    /** The group name of the row at position, or null when the row belongs to no group. */
    String getGroupName(int position);
}
