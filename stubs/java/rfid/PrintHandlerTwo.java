package rfid;

/**
 * Stand-in for the RFID reader of the self-sale identification box, type 2 (a device, not
 * attached here): it behaves as the type 1 stand-in.
 */
public class PrintHandlerTwo extends PrintHandlerOne {
}
