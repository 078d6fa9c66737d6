/*
 * A plain enum of three paleontologist roles with no behavior.
 */
package com.renlano.mesozoic.paleontology;

public enum PaleontologistRole { EXCAVATOR, RESEARCHER, FIELD_TECHNICIAN }
