package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view that can also show a picture taken on this device (before it is
 * uploaded); a new URL replaces it.
 */
public class CustomNetworkImageView extends NetworkImageView {

    private Bitmap localBitmap;
    private boolean localImage;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Rounds the picture's corners (an eighth of the shorter side). */
    public void setRoundImage(boolean round) {
        setOutlineProvider(!round ? ViewOutlineProvider.BACKGROUND : new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 8f);
            }
        });
        setClipToOutline(round);
    }

    /** The view shows pictures set on it here (not from a URL) until a URL is set. */
    public void setLocalImage(boolean localImage) {
        this.localImage = localImage;
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        localBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        localBitmap = null;
        localImage = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (localBitmap == null && !localImage) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
