/*
 * Builds one text block when the view is created. The first line is the cloud state with the API
 * base address, then one line follows for each device from PrinterManager. The text is a snapshot;
 * nothing here refreshes it while the fragment stays open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.http.ApiConfig;
import app.print.waimai.PrinterDevice;
import app.printer.PrinterManager;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import monitor.ConnectionState;

/**
 * The connections of the till as they stand: the cloud (reachable or not, and its address) and
 * each printer set up, with its address.
 */
public class ConnectStateFragment extends BaseFragment {

    public static ConnectStateFragment newInstance() {
        return new ConnectStateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connect_state, container, false);
        StringBuilder text = new StringBuilder();
        // Only state 1 reads as online and any other value as offline; a null base address leaves
        // just the state and two spaces.
        text.append(getString(ConnectionState.getState() == 1 ? R.string.connect_state_online : R.string.connect_state_offline))
                .append("  ").append(ApiConfig.baseUrl == null ? "" : ApiConfig.baseUrl);
        for (PrinterDevice printer : PrinterManager.getInstance().getDevices()) {
            text.append('\n').append(printer.getName());
            // A device with no address shows its name alone.
            if (printer.getAddress() != null) {
                text.append("  ").append(printer.getAddress());
            }
        }
        ((TextView) rootView.findViewById(R.id.connect_state_tv)).setText(text);
        rootView.findViewById(R.id.connect_state_close_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }
}
