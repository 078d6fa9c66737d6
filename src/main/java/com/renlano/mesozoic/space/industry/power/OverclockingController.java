package com.renlano.mesozoic.space.industry.power;

/**
 * Calcula o multiplicador de clock, o consumo de energia e a carga térmica
 * de uma máquina conforme o número de células de ressonância instaladas.
 */
public final class OverclockingController {

    /**
     * Only static helpers; never instantiated.
     */
    private OverclockingController() {}

    /**
     * Retorna o multiplicador de clock baseado no número de células de ressonância.
     *
     * @param resonanceCells Número de células de ressonância instaladas (limitado a 0..3).
     * @return O fator multiplicador de velocidade (ex: 2.50 para 250%).
     */
    public static float getClockMultiplier(int resonanceCells) {
        // Negative counts act as 0 and counts above 3 act as 3, so the multiplier stays between
        // 1.0 and 2.5 in steps of 0.5.
        int clamped = Math.max(0, Math.min(3, resonanceCells));
        return 1.0f + (clamped * 0.50f); // +50% por célula (máx 250%)
    }

    /**
     * Calcula o consumo de energia por tick com overclock aplicado.
     *
     * @param baseFePerTick Consumo de energia base da receita.
     * @param resonanceCells Número de células de ressonância instaladas.
     * @return A energia em Forge Energy (FE) consumida por tick, no mínimo 1.
     */
    public static int computeEnergyPerTick(int baseFePerTick, int resonanceCells) {
        // With a base of 100, one cell gives 100 × 1.5^2.35 ≈ 259 and three cells give ≈ 861. The
        // result is at least 1, even for a base of 0.
        float clock = getClockMultiplier(resonanceCells);
        // O consumo cresce de forma não linear com o clock (clock^2.35)
        return Math.max(1, (int) Math.round(baseFePerTick * Math.pow(clock, 2.35)));
    }

    /**
     * Calcula a carga térmica resultante do overclock.
     *
     * @param resonanceCells Número de células de ressonância instaladas.
     * @return A temperatura resultante em graus Celsius.
     */
    public static float computeThermalLoadCelsius(int resonanceCells) {
        // With no cells the result stays 25°C. One cell gives 72.5°C and three give 167.5°C.
        float clock = getClockMultiplier(resonanceCells);
        float baseTemp = 25.0f; // Temperatura ambiente base
        // Sobe linearmente de 25°C até 167.5°C conforme o clock
        return baseTemp + ((clock - 1.0f) * 95.0f);
    }
}
