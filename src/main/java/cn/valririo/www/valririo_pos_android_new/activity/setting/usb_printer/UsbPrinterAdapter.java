/*
 * Shows a list of USB devices, one row per device, with the device name and product name, an icon
 * and a test button. getView reuses row views and keeps a ViewHolder in each row's tag. The holder
 * fills its row from a device and shows the activated icon and the test button only on the row
 * whose device equals the selected device. Tapping that button passes the row's device to the
 * DeviceClickListener given to the constructor.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.CollectionUtil;

import java.util.List;

/**
 * USB设备Adapter
 */
public class UsbPrinterAdapter extends BaseAdapter {

    private Context context;
    private List<UsbDevice> devices;
    private LayoutInflater inflater;
    /**
     * Called with a row's device when that row's test button is tapped.
     */
    private DeviceClickListener listener;

    public UsbPrinterAdapter(Context context, List<UsbDevice> devices, DeviceClickListener listener) {
        this.devices = devices;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the list shows nothing instead of failing.
        return CollectionUtil.isNotEmpty(devices) ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null means no row is selected. setSelectedDevice only stores the value; rows change the next
     * time getView runs.
     */
    private UsbDevice selectedDevice;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_usb_printer, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
        }

        UsbDevice device = (UsbDevice) getItem(position);
        // Rebinds only when the holder is new or the recycled row showed a different device
        // (compared by reference), because the click listener keeps the device it was bound with.
        if (viewHolder.device == null || viewHolder.device != device) {
            viewHolder.bindViews(view, device);
            view.setTag(viewHolder);
        }
        // Runs on every call, even when the device is the same, so a change of selected device
        // still shows after a redraw.
        viewHolder.updateDevice(device);
        return view;
    }

    private class ViewHolder {
        private TextView nameView;

        private ImageView icon;

        private Button testButton;
        private UsbDevice device;

        public void bindViews(View view, final UsbDevice device) {
            icon = (ImageView) view.findViewById(R.id.usb_iv);
            nameView = (TextView) view.findViewById(R.id.usb_name_tv);
            testButton = (Button) view.findViewById(R.id.test_btn);
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the device captured when the row was bound, not the holder's current
                    // field.
                    listener.onDeviceClick(device);
                }
            });
        }


        public void updateDevice(UsbDevice device) {
            this.device = device;
            String manufacturer = device.getDeviceName();
            String modelname = manufacturer;
            // A device with product name P is shown as its device name followed by "(P)"; with no
            // product name, only the device name is shown.
            if (StringUtils.isNotEmpty(device.getProductName())) {
                modelname += "(" + device.getProductName() + ")";
            }
            nameView.setText(modelname);
            if (device.equals(selectedDevice)) {
                icon.setActivated(true);
                testButton.setVisibility(View.VISIBLE);
            } else {
                icon.setActivated(false);
                testButton.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedDevice(UsbDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public interface DeviceClickListener {
        void onDeviceClick(UsbDevice device);
    }
}
