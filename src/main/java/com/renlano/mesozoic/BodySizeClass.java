/*
 * Size classes, ordered from SMALL through APEX.
 */
package com.renlano.mesozoic;

public enum BodySizeClass {
    SMALL, MEDIUM, LARGE, APEX
}
