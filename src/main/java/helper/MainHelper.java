package helper;

/**
 * The cashier home's helper: MainActivity keeps a field of this type (mainHelper), which the first
 * commit never sets and whose members it never calls, so the class holds none.
 */
public final class MainHelper {
}
