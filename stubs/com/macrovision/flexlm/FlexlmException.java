// Stand-in for the FLEXlm licence library (com.macrovision.flexlm), which cannot be had here.
package com.macrovision.flexlm;

/** Stand-in for the licence library's failure: the stand-in raises it whenever it is asked for a licence. */
public class FlexlmException extends Exception {
}
