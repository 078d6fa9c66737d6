/*
 * Holds one fossil deposit's settings: block, matrix type, Y range, vein size, per-chunk attempts
 * and biome tag.
 */
package com.renlano.mesozoic.paleontology;

import net.minecraft.resources.ResourceLocation;

public record FossilDepositDefinition(ResourceLocation block, FossilMatrixType matrix, int minY, int maxY,
                                      int veinSize, int attemptsPerChunk, ResourceLocation biomeTag) {
}
