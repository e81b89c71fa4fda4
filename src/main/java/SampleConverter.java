/** Converts trace samples to and from IBM System/360 single-precision floats, big-endian, four bytes a sample. */
public class SampleConverter {
    // the first count samples into target[0 .. 4 * count)
    public static void encode(byte[] target, float[] samples, int count) {
        for (int i = 0; i < count; i++) {
            int ibm = toIbm(samples[i]);
            // Big-endian: the most significant byte comes first.
            target[4 * i] = (byte) (ibm >>> 24);
            target[4 * i + 1] = (byte) (ibm >>> 16);
            target[4 * i + 2] = (byte) (ibm >>> 8);
            target[4 * i + 3] = (byte) ibm;
        }
    }

    // count samples from source[offset ..] into samples[0 .. count)
    public static void decode(float[] samples, byte[] source, int offset, int count) {
        for (int i = 0; i < count; i++) {
            int p = offset + 4 * i;
            int ibm = ((source[p] & 0xff) << 24) | ((source[p + 1] & 0xff) << 16) | ((source[p + 2] & 0xff) << 8)
                    | (source[p + 3] & 0xff);
            samples[i] = fromIbm(ibm);
        }
    }

    // sign bit, 7-bit base-16 exponent biased by 64, 24-bit fraction in [1/16, 1)
    static int toIbm(float value) {
        // IBM floats have no NaN, so NaN encodes as zero, the same as 0.0.
        if (value == 0.0f || Float.isNaN(value)) {
            return 0;
        }
        int bits = Float.floatToIntBits(value);
        int sign = bits & 0x80000000;
        if (Float.isInfinite(value)) {
            // Infinity saturates to the largest IBM magnitude and keeps its sign.
            return sign | 0x7fffffff;
        }
        int exponent = ((bits >>> 23) & 0xff) - 127;
        int fraction = bits & 0x7fffff;
        if (exponent == -127) {
            // subnormal: no hidden bit
            exponent = -126;
            // A subnormal is shifted left until the hidden-bit position is set.
            while ((fraction & 0x800000) == 0) {
                fraction <<= 1;
                exponent--;
            }
        } else {
            fraction |= 0x800000;
        }
        // value = fraction / 2^24 * 2^power, the base-2 power made a multiple of 4
        int power = exponent + 1;
        // For 1.0f: power 1, shift 3, fraction 0x100000, power 4, exponent 65, giving 0x41100000.
        int shift = (4 - (power & 3)) & 3;
        // The shift drops up to three low bits, truncating toward zero.
        fraction >>>= shift;
        power += shift;
        int ibmExponent = power / 4 + 64;
        if (ibmExponent > 127) {
            return sign | 0x7fffffff;
        }
        if (ibmExponent < 0) {
            // Too small for IBM's range, so the value becomes zero.
            return 0;
        }
        return sign | (ibmExponent << 24) | fraction;
    }

    static float fromIbm(int ibm) {
        int fraction = ibm & 0xffffff;
        // A zero fraction reads as zero, whatever the sign and exponent bits are.
        if (fraction == 0) {
            return 0.0f;
        }
        int exponent = ((ibm >>> 24) & 0x7f) - 64;
        // 16777216 is 2^24. For 0x41100000: 0x100000 / 2^24 = 1/16, times 16^1, gives 1.0.
        double value = fraction / 16777216.0 * Math.pow(16.0, exponent);
        // IBM magnitudes beyond the float range become infinity on the cast.
        return (float) ((ibm & 0x80000000) != 0 ? -value : value);
    }
}
