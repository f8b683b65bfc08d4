package state;

import app.config.RamStatic;

/**
 * What the running program holds in memory, under the name some screens use for it: every member
 * is RamStatic's.
 */
public class AppState extends RamStatic {
}
