/*
 * Selects which kind of quick-find search applies, from six choices.
 */
package com.dalvoto.crowdDJ.enums;

public enum QuickFindSearchType {

    None,
    Alpha,
    Category,
    Year,
    BPM,
    Custom

}
