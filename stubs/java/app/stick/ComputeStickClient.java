/*
 * Stand-in for the AI compute stick (a device attached to the till) and its client: the stick keeps
 * the pictures registered on it by image id; its record is getRegisteredIds().
 */
package app.stick;

import com.pospalai.bean.Identity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.valririo.www.vo.ai.AiRespondData;

public class ComputeStickClient {

    /** Reply of a request to the stick. */
    public interface ResultCallback {
        void success(AiRespondData respondData);

        void error(String errorText);
    }

    private static final ComputeStickClient INSTANCE = new ComputeStickClient();

    private final Map<String, Identity> registered = new LinkedHashMap<>();

    public static ComputeStickClient getInstance() {
        return INSTANCE;
    }

    /** Deletes a picture from the stick; one that is not there is gone as well. */
    public void deleteImage(String imageId, ResultCallback callback) {
        remove(imageId);
        callback.success(new AiRespondData());
    }

    public synchronized void register(Identity identity) {
        registered.put(identity.getIdentityID(), identity);
    }

    public synchronized boolean remove(String imageId) {
        return registered.remove(imageId) != null;
    }

    public synchronized void clear() {
        registered.clear();
    }

    /** The image ids registered on the stick, in the order they came. */
    public synchronized Set<String> getRegisteredIds() {
        return new LinkedHashSet<>(registered.keySet());
    }
}
