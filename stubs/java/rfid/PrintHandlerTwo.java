package rfid;

/**
 * Stand-in for the RFID reader of the self-sale identification box, type 2 (a device): it
 * behaves as the type 1 stand-in, reading the tags laid in its field by
 * PrintHandlerOne.lay.
 */
public class PrintHandlerTwo extends PrintHandlerOne {
}
