/*
 * Stand-in for the AI SDK's sync session with the compute stick (served by no registry): the
 * identities registered and removed reach the stick (app.stick.ComputeStickClient) when
 * applyChanges commits them.
 */
package pc;

import com.pospalai.bean.Identity;

import java.util.ArrayList;
import java.util.List;

import app.stick.ComputeStickClient;

public class SyncSession {
    private final List<Identity> registering = new ArrayList<>();
    private final List<String> removing = new ArrayList<>();

    public synchronized int registerIdentity(Identity identity) {
        registering.add(identity);
        return 0;
    }

    public synchronized void removeImage(String imageId) {
        removing.add(imageId);
    }

    /** Empties the stick at once, with what waits for applyChanges. */
    public synchronized void clearAll() {
        registering.clear();
        removing.clear();
        ComputeStickClient.getInstance().clear();
    }

    public synchronized int applyChanges() {
        ComputeStickClient stick = ComputeStickClient.getInstance();
        for (String imageId : removing) {
            stick.remove(imageId);
        }
        for (Identity identity : registering) {
            stick.register(identity);
        }
        registering.clear();
        removing.clear();
        return 0;
    }
}
