package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import app.config.AppGlobals;
import app.db.UserPrinterConfigDao;
import app.kitchen.AppSettings;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopNetPrinter;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Receipt printer page: the network printer that delivery notes, sorting summaries and receipts
 * go to, and below it the store's kitchen printers (AppGlobals.localPrinters), which take the
 * kitchen slips that name them. Each row opens the IP entry dialog (PopNetPrinter) for its printer;
 * the addresses confirmed there are saved when the page is left (a kitchen printer's in this till's
 * config of it, UserPrinterConfigDao), and the printers are set up again on them. "from" tells
 * which screen opened the page (0: settings).
 */
public class ReceiptPrinter extends SettingFragment {
    private int from = 0;
    private TextView ipTv;
    private final Map<LocalUserPrinter, TextView> kitchenIpTvs = new LinkedHashMap<>();

    public void setFrom(int from) {
        this.from = from;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt_printer, container, false);
        ipTv = rootView.findViewById(R.id.ip_tv);
        ipTv.setText(AppSettings.getPrinterIpInfo());
        rootView.findViewById(R.id.printer_ip_ll).setOnClickListener(v -> editIp(ipTv, 0, 0L));
        ViewGroup kitchenLl = rootView.findViewById(R.id.kitchen_printers_ll);
        for (LocalUserPrinter printer : AppGlobals.localPrinters) {
            View row = inflater.inflate(R.layout.item_kitchen_printer, kitchenLl, false);
            ((TextView) row.findViewById(R.id.printer_name_tv)).setText(printer.getUserPrinter().getName());
            TextView printerIpTv = row.findViewById(R.id.printer_ip_tv);
            printerIpTv.setText(printer.getIp());
            kitchenIpTvs.put(printer, printerIpTv);
            row.setOnClickListener(v -> editIp(printerIpTv, printer.getDeviceType(), printer.getUserPrinter().getUid()));
            kitchenLl.addView(row);
        }
        return rootView;
    }

    /** The IP entry dialog (PopNetPrinter) for a printer; the address confirmed there is shown in its row. */
    private void editIp(TextView shownIpTv, int deviceType, long printerUid) {
        PopNetPrinter pop = new PopNetPrinter(0, deviceType, printerUid, shownIpTv.getText().toString(), false);
        pop.callback = (ip, isKds) -> {
            // cancel reports an empty address: the one shown stays
            if (!TextUtils.isEmpty(ip)) {
                shownIpTv.setText(ip);
            }
            return kotlin.Unit.INSTANCE;
        };
        pop.show(this);
    }

    @Override
    public void saveParams() {
        boolean changed = false;
        if (ipTv != null && !ipTv.getText().toString().equals(AppSettings.getPrinterIpInfo())) {
            AppSettings.setPrinterIpInfo(ipTv.getText().toString());
            changed = true;
        }
        for (Map.Entry<LocalUserPrinter, TextView> row : kitchenIpTvs.entrySet()) {
            String ip = row.getValue().getText().toString();
            if (!TextUtils.isEmpty(ip) && !ip.equals(row.getKey().getIp())) {
                row.getKey().setIp(ip);
                UserPrinterConfigDao.getInstance().insertOrUpdate(row.getKey());
                changed = true;
            }
        }
        if (changed) {
            AppGlobals.printFormatHelper.refreshPrinters();
        }
    }
}
