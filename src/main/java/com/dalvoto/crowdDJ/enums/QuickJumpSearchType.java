/*
 * Selects the quick-jump search kind: four values, without Category or BPM.
 */
package com.dalvoto.crowdDJ.enums;

public enum QuickJumpSearchType {

    None,
    Alpha,
    Year,
    Custom

}
