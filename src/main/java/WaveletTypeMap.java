/**
 * Maps each wavelet type to its switch index.
 */
class WaveletTypeMap {
    /**
     * Indexed by Wavelet ordinal; the values 1 through 7 give each listed constant a fixed
     * position independent of declaration order, and unassigned slots stay 0.
     */
    static final int[] ordinalMap = new int[Wavelet.values().length];
    static {
        // Each assignment has its own try so a constant absent from the loaded Wavelet enum leaves
        // only its slot at 0.
        try { ordinalMap[Wavelet.Haar.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Daubechies.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Beylkin.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Vaidyanathan.ordinal()] = 4; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Coiflet.ordinal()] = 5; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Symmlet.ordinal()] = 6; } catch (NoSuchFieldError e) { }
        try { ordinalMap[Wavelet.Battle.ordinal()] = 7; } catch (NoSuchFieldError e) { }
    }

}
