/*
 * Behavioural dispositions a species profile can declare.
 */
package com.renlano.mesozoic;

public enum Temperament { PASSIVE, CAUTIOUS, DEFENSIVE, TERRITORIAL, PREDATORY }
