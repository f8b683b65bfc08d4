/*
 * Shows the app's version name, read from the package manager for this app's own package, inside
 * the version string.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * About page: the app's name and version.
 */
public class About extends SettingFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_about, container, false);
        // Stays empty if the package lookup fails, and a null versionName also becomes empty, so
        // the text never reads "null".
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) rootView.findViewById(R.id.version_tv)).setText(getString(R.string.version_str, version == null ? "" : version));
        return rootView;
    }
}
