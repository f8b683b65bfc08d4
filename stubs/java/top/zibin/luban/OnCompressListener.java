/*
 * Stand-in for Luban's top.zibin.luban.OnCompressListener (not served by Maven Central): the
 * outcome of compressing one picture.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
