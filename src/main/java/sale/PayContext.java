package sale;

/** The pay screen's context of one checkout; the pay screen keeps one, and nothing in this program reads it. */
public class PayContext {
}
