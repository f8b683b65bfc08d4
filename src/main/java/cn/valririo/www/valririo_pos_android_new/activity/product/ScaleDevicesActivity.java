/*
 * Lists candidate serial ports for the scale and lets the user choose one. onCreate puts the
 * configured port first and adds each /dev entry named ttyS… or ttyUSB… that isn't already listed,
 * then checks row 0. Picking a row saves that port, closes and clears the shared
 * RamStatic.electronicScale, and refreshes the summary. showState asks ScaleManager.getScale for a
 * scale and reports ready or none for the saved port.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.scale.ScaleManager;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The scale devices: the serial ports of this machine (/dev/ttyS*, /dev/ttyUSB*) and the scale port
 * of the settings, checked. Picking a port stores it as the scale port and opens the scale there
 * again; the summary tells whether a scale answers on it.
 */
public class ScaleDevicesActivity extends BaseActivity {

    private final List<String> ports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.scale_devices_title);
        String current = AppSettings.getSerialScalePort();
        // The configured port goes first so that row 0, checked below, is the current setting,
        // even when it is not found under /dev.
        ports.add(current);
        // listFiles returns null if /dev cannot be listed, hence the null check; the filter tests
        // names only, not whether a device answers.
        File[] devices = new File("/dev").listFiles((dir, name) -> name.startsWith("ttyS") || name.startsWith("ttyUSB"));
        if (devices != null) {
            for (File device : devices) {
                // getPath gives "/dev/…" paths, so a current port stored in that same form is not
                // listed twice.
                if (!ports.contains(device.getPath())) {
                    ports.add(device.getPath());
                }
            }
        }
        ListView list = findViewById(R.id.list_lv);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, ports));
        list.setItemChecked(0, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            AppSettings.setSerialScalePort(ports.get(position));
            // After closing the scale, the shared reference is set to null so nothing keeps using
            // the old port.
            if (RamStatic.electronicScale != null) {
                RamStatic.electronicScale.close();
                RamStatic.electronicScale = null;
            }
            showState();
        });
        showState();
    }

    private void showState() {
        // ready means only that getScale returned an object for the saved port.
        boolean ready = ScaleManager.getScale() != null;
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(
                ready ? R.string.scale_devices_ready : R.string.scale_devices_none, AppSettings.getSerialScalePort()));
    }
}
