/*
 * Names the three display states a pinned element can take.
 */
package com.dalvoto.crowdDJ.enums;

public enum PinnedStatus {

    Gone,
    Visible,
    AnimateUp

}
