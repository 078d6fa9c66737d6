package com.renlano.mesozoic;

/** Biological sex of an animal. */
public enum BiologicalSex { MALE, FEMALE }
