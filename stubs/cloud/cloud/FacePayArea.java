package cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Face-pay area of the cloud stand-in (/payment/faceInit): the store's face-pay merchant setup
 * for a pay method, which the JD face-pay SDK needs before it reads a face. Pay code -1196 is JD
 * face pay, -1197 WeChat face pay through the JD device (it must send the camera's raw data as
 * metaInfo). Each answer carries a fresh authInfo.
 */
public class FacePayArea implements CloudArea {
    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("payment/faceInit", this::faceInit);
    }

    private Object faceInit(CloudServer.Call call) throws CloudServer.Refusal {
        AuthArea.Account account = server.area(AuthArea.class).accountOf(call);
        String code = call.text("paymethodCode");
        if (!"-1196".equals(code) && !"-1197".equals(code)) {
            throw new CloudServer.Refusal("pay method " + code + " has no face pay", 400);
        }
        Map<String, Object> jdConfig = new LinkedHashMap<>();
        jdConfig.put("merchantNo", "JDM" + account.userId);
        jdConfig.put("jdAppId", "jdapp-" + account.userId);
        jdConfig.put("authInfo", UUID.randomUUID().toString());
        if ("-1197".equals(code)) {
            if (call.text("metaInfo") == null) {
                throw new CloudServer.Refusal("metaInfo (the camera's raw data) is required for WeChat face pay", 400);
            }
            jdConfig.put("wxAppId", "wxapp-" + account.userId);
            jdConfig.put("wxMchId", "wxmch-" + account.userId);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("jdConfig", jdConfig);
        return result;
    }
}
