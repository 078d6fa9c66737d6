/*
 * Social behaviours a species can follow; SOLITARY turns group tracking off.
 */
package com.renlano.mesozoic;

public enum SocialStrategy { SOLITARY, LOOSE_GROUP, PACK, HERD, FLOCK }
