package app.scale;

import app.config.RamStatic;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;

/**
 * The scale the sorting screens weigh on: the one the program opened (RamStatic.electronicScale),
 * or none when no scale is attached; the screens then take typed quantities.
 */
public final class ScaleManager {

    private ScaleManager() {
    }

    public static ElectronicScale getScale() {
        return RamStatic.electronicScale;
    }
}
