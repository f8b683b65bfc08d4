/*
 * Shows the locally stored label templates of labelType 0 as a single-choice list, each row headed
 * with the template's title and code, and ticks the row whose uid equals the saved template uid.
 * Tapping a row makes that template the one held in AppConfig, stores its uid and closes the
 * dialog. The templates are queried once, when the view is created.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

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
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * Picks the cloud template (labelType 0) that the picked products' labels print with: the choice
 * becomes AppConfig.productLabelTemplate and is saved, as on the label printer settings page.
 */
public class PopLabelTemplateSelectDialog extends BaseDialogFragment {

    public static PopLabelTemplateSelectDialog newInstance() {
        return new PopLabelTemplateSelectDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_template_list, container, false);
        // The rows of names follow this list index for index, which the click handler relies on
        // when it maps a tapped position back to a template.
        final List<SdkLabelPrintingTemplate> templates = RemotePackageTemplateDao.getInstance().queryTemplates("labelType=0", null);
        List<String> names = new ArrayList<>(templates.size());
        int checked = -1;
        for (int i = 0; i < templates.size(); i++) {
            names.add(templates.get(i).getTitle() + "-" + LabelTemplateUtil.getTemplateCode(templates.get(i)));
            // If no uid matches, checked stays -1 and no row starts ticked.
            if (templates.get(i).getUid() == AppSettings.getLabelPrintingTemplateUid()) {
                checked = i;
            }
        }
        ListView listView = root.findViewById(R.id.template_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With no templates, the empty view shows in place of the list.
        listView.setEmptyView(root.findViewById(R.id.template_empty_tv));
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Both the in-memory template and the stored uid are set here, so the template in use
            // and the saved setting agree.
            AppConfig.productLabelTemplate = templates.get(position);
            AppSettings.setLabelPrintingTemplateUid(templates.get(position).getUid());
            dismissAllowingStateLoss();
        });
        return root;
    }
}
