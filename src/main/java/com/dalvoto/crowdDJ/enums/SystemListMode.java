/*
 * Two list modes, Normal and DNSOnly, with no attached values.
 */
package com.dalvoto.crowdDJ.enums;

public enum SystemListMode {
    Normal,
    DNSOnly
}
