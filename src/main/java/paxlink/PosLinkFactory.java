package paxlink;

import android.content.Context;

import com.pax.poslink.PosLink;

/** Makes the PosLink link of a screen, keeping its files (setting.ini) in the app's files dir. */
public final class PosLinkFactory {
    private PosLinkFactory() {
    }

    public static PosLink create(Context context) {
        PosLink posLink = new PosLink(context.getApplicationContext());
        posLink.appDataFolder = context.getFilesDir().getAbsolutePath();
        return posLink;
    }
}
