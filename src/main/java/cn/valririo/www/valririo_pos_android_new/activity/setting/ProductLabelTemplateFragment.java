/*
 * A settings page that lists the stored templates of labelType 0 as "title-code" entries, with the
 * saved one checked. A tap makes that template current and leaves the page. onCreateView keeps the
 * query result in a final list that the click listener indexes, so list positions and template
 * indices must stay aligned.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.db.RemotePackageTemplateDao;
import app.kitchen.AppSettings;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * Picks the cloud template (labelType 0) that product labels print with. The choice becomes
 * AppConfig.productLabelTemplate, is saved by uid, the page closes and the choice is announced
 * as SettingEvent type 35.
 */
public class ProductLabelTemplateFragment extends SettingFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_template_list, container, false);
        initRootView();
        // Queried once when the view is made. An empty result shows template_empty_tv through
        // setEmptyView.
        final List<SdkLabelPrintingTemplate> templates = RemotePackageTemplateDao.getInstance()
                .query("labelType=?", new String[]{"0"});
        List<String> names = new ArrayList<>(templates.size());
        int checked = -1;
        for (int i = 0; i < templates.size(); i++) {
            SdkLabelPrintingTemplate template = templates.get(i);
            names.add(template.getTitle() + "-" + LabelTemplateUtil.getTemplateCode(template));
            // Compares each uid with the saved one. If several templates match, the last match
            // wins. If none matches, checked stays at -1 and nothing is checked.
            if (template.getUid() == AppSettings.getLabelPrintingTemplateUid()) {
                checked = i;
            }
        }
        ListView listView = rootView.findViewById(R.id.template_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setEmptyView(rootView.findViewById(R.id.template_empty_tv));
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes templates directly because names was built in the same order.
            SdkLabelPrintingTemplate template = templates.get(position);
            // The template in AppConfig and the stored uid are both set before the page is left,
            // so a reader of either after the event sees the same choice.
            AppConfig.productLabelTemplate = template;
            AppSettings.setLabelPrintingTemplateUid(template.getUid());
            // Back first, so the label printer page has its views again when the event reaches it.
            requireActivity().onBackPressed();
            SettingEvent event = new SettingEvent();
            event.setType(35);
            BusProvider.getInstance().post(event);
        });
        return rootView;
    }
}
