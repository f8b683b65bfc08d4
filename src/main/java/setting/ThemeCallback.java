package setting;

/**
 * The host of a theme page (Theme), told when the colour or dark mode is changed there.
 */
public interface ThemeCallback {

    void onThemeChanged(int type);
}
