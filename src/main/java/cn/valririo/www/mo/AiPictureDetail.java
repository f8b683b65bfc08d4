package cn.valririo.www.mo;

public class AiPictureDetail {
    private String name;

    public String getName() {
        return name;
    }
}
