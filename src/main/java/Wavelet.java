/** The wavelet families of the wavelet transform. */
public enum Wavelet {
    Haar, Daubechies, Beylkin, Vaidyanathan, Coiflet, Symmlet, Battle
}
