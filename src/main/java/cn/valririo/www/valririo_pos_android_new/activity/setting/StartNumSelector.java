/*
 * Shows a single-choice list of strings passed in the fragment's arguments and reports the tapped
 * choice through the event bus. onCreateView reads the values, an event type and a pre-selected
 * index, then fills the list through ValueAdapter. A tap posts a SettingEvent carrying that type
 * and the tapped index, then leaves through the activity's back handling. The radio button marks
 * only the defaultPosition index; a tap leaves the screen rather than moving the mark.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.log.AppLog;

public class StartNumSelector extends BaseFragment {

    @BindView(R.id.list)
    ListView list;

    private int selectedPosition;

    public StartNumSelector() {
        fragmentType = 3;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start_num_selector, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments must be set and must hold the values array. getCount reads values.length, so a
        // missing array fails when the list is first laid out.
        final String[] values = getArguments().getStringArray("values");
        // type is not interpreted here; it is only copied into each posted event.
        final int type = getArguments().getInt("type");
        selectedPosition = getArguments().getInt("defaultPosition");

        list.setAdapter(new ValueAdapter(values));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.i("list setOnItemClickListener");
                SettingEvent event = new SettingEvent();
                event.setType(type);
                // The event carries the index, not the string. For values {"A","B","C"}, tapping B
                // posts 1.
                event.setValueInt(position);
                BusProvider.getInstance().post(event);
                // Posting happens before going back, so the event is sent while this fragment is
                // still attached.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Adapter over the argument array; item ids are simply positions.
     */
    class ValueAdapter extends BaseAdapter {
        private String[] values;

        ValueAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_start_num_selector, null);
            }

            ItemHolder holder = (ItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemHolder(convertView);
            }

            // A new holder starts at position -1, so it always binds. A holder already showing
            // this position skips the rebind.
            if (holder.position != position) {
                holder.bind(position);
            }

            return convertView;
        }

        class ItemHolder {
            TextView valueTv;
            RadioButton radioButton;
            private int position = -1;

            ItemHolder(View view) {
                valueTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            /**
             * Writes the text and sets the radio button from selectedPosition, then records which
             * position the row now shows.
             */
            void bind(int position) {
                valueTv.setText(values[position]);
                if (selectedPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.position = position;
            }
        }
    }
}
