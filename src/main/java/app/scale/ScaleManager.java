package app.scale;

import app.config.RamStatic;
import app.kitchen.AppSettings;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;

/**
 * The scale the sorting screens weigh on: the one the program opened (RamStatic.electronicScale)
 * on the scale port of the settings, or none when no scale answers there; the screens then take
 * typed quantities.
 */
public final class ScaleManager {

    private ScaleManager() {
    }

    public static ElectronicScale getScale() {
        if (RamStatic.electronicScale == null) {
            ElectronicScale scale = new ElectronicScale(AppSettings.getSerialScalePort());
            scale.open();
            if (scale.isReady()) {
                RamStatic.electronicScale = scale;
            } else {
                scale.close();
            }
        }
        return RamStatic.electronicScale;
    }
}
