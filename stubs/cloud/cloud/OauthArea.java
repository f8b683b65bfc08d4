package cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One-time tokens of the cloud back office's web pages (reports, /ClientFrame/ pages): oauth-token
 * hands the signed-in account a fresh token, which the page address carries (oauth?token=…).
 */
public class OauthArea implements CloudArea {

    private final List<String> tokens = new ArrayList<>();
    private CloudServer server;

    /** The tokens handed out, oldest first. */
    public synchronized List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("oauth-token", this::token);
    }

    private synchronized Object token(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }
}
