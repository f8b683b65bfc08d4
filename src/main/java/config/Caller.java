package config;

/** Who opened the pay screen; the pay screen keeps one, and nothing in this program reads it. */
public class Caller {
}
