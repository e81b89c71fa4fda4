// Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which cannot be had here.
// It grants nothing: a vendor description can never be made, so no licence is ever checked or passed.
package com.macrovision.flexlm;

/** Stand-in for the licence library's vendor description: it always refuses. */
public class VendorInfo {
    public VendorInfo() throws FlexlmException {
        throw new FlexlmException();
    }
}
