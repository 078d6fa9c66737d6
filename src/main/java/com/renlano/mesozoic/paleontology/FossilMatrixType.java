/*
 * Names the four rock matrices that deposit and species definitions refer to.
 */
package com.renlano.mesozoic.paleontology;

public enum FossilMatrixType {
    STONE,
    SANDSTONE,
    SHALE,
    CLAYSTONE
}
