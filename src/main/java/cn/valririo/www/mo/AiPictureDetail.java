package cn.valririo.www.mo;

/**
 * A picture learned for AI recognition: its file path, its name (the image id) and date.
 */
public class AiPictureDetail {
    private String path;
    private String name;
    private long date;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public AiPictureDetail(String path, String name, long date) {
        this.path = path;
        this.name = name;
        this.date = date;
    }
}
