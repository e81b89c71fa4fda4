// Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which cannot be had here.
// It holds no key: there is nothing to encode and nothing a licence could be verified with.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/** Stand-in for the licence library's vendor public key: it keeps no key material. */
public class FlexlmPublicKey implements PublicKey {
    public FlexlmPublicKey(String vendorName, String key) {
    }

    @Override
    public String getAlgorithm() {
        return null;
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
