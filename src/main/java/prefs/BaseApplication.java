package prefs;

/** Folders (under the device storage) the second display plays its video and pictures from. */
public class BaseApplication {
    public static final String secondDspVideoPathPart = "/valririo/secondDsp/video";
    public static final String secondDspPicturePathPart = "/valririo/secondDsp/picture";
}
