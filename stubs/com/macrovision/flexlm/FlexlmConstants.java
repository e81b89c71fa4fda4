// Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which cannot be had here.
package com.macrovision.flexlm;

/** Stand-in for the licence library's constants; FlexlmVendorSettings uses none of them. */
public interface FlexlmConstants {
}
