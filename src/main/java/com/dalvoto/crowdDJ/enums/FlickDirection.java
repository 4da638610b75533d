/*
 * Enumerates the possible directions of a flick gesture, including None.
 */
package com.dalvoto.crowdDJ.enums;

public enum FlickDirection
{
    None,
    Up,
    Down,
    Left,
    Right
}
