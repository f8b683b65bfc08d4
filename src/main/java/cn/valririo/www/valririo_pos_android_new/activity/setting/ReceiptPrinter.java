package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.AppGlobals;
import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopNetPrinter;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Receipt printer page: the network printer that delivery notes, sorting summaries and receipts
 * go to. Its row opens the IP entry dialog (PopNetPrinter); the address confirmed there is saved
 * when the page is left, and the printers are set up again on it. "from" tells which screen
 * opened the page (0: settings).
 */
public class ReceiptPrinter extends SettingFragment {
    private int from = 0;
    private TextView ipTv;

    public void setFrom(int from) {
        this.from = from;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt_printer, container, false);
        ipTv = rootView.findViewById(R.id.ip_tv);
        ipTv.setText(AppSettings.getPrinterIpInfo());
        rootView.findViewById(R.id.printer_ip_ll).setOnClickListener(v -> {
            PopNetPrinter pop = new PopNetPrinter(0, 0, 0L, ipTv.getText().toString(), false);
            pop.callback = (ip, isKds) -> {
                // cancel reports an empty address: the one shown stays
                if (!TextUtils.isEmpty(ip)) {
                    ipTv.setText(ip);
                }
                return kotlin.Unit.INSTANCE;
            };
            pop.show(this);
        });
        return rootView;
    }

    @Override
    public void saveParams() {
        if (ipTv != null && !ipTv.getText().toString().equals(AppSettings.getPrinterIpInfo())) {
            AppSettings.setPrinterIpInfo(ipTv.getText().toString());
            AppGlobals.printFormatHelper.refreshPrinters();
        }
    }
}
