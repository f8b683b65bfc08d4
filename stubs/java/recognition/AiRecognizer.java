/*
 * Stand-in for the recognition service of the AI compute stick (the AI SDK's service, served by no
 * registry): it extracts features with the SDK's extractor and deletes pictures from the stick.
 */
package recognition;

import android.graphics.Bitmap;

import com.pospalai.AIRecognizer;

import app.stick.ComputeStickClient;

public class AiRecognizer {
    private final AIRecognizer recognizer = new AIRecognizer();
    private volatile boolean busy;

    public AIRecognizer getRecognizer() {
        return recognizer;
    }

    /** Marks the service busy while the learned pictures sync; recognition waits. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public int getFeatureLength() {
        return recognizer.getByteFeatureLength();
    }

    public int extractFeature(Bitmap bitmap, byte[] feature) {
        return recognizer.extractFeature(bitmap, feature);
    }

    /** Deletes a picture from the stick: 1 when it was there, 0 when not. */
    public int deleteImage(String imageId) {
        return ComputeStickClient.getInstance().remove(imageId) ? 1 : 0;
    }
}
