/**
 * Five flag kinds: no flag, or a red, green, yellow or blue flag.
 */
public enum FlagType {
    None, RedFlag, GreenFlag, YellowFlag, BlueFlag
}
