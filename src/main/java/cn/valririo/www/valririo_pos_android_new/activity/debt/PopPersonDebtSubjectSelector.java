/*
 * The subjects load once, when the view is created. subjects holds them all, and shown holds those
 * the current keyword lets through, in the adapter's row order, so a tap indexes shown. Each edit
 * of the search box refilters from subjects. A successful load refilters with no keyword, whatever
 * the box holds by then. The summary line doubles as status: loading, the error, the empty text,
 * or blank.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.PersonDebtSubject;

/**
 * The debt subject (the person or company that buys on credit) of a debt payment, picked from
 * the store's subjects as the cloud lists them (debt/getPersonDebtSubjects); the search box
 * narrows them by name. A tapped subject, or null on cancel, goes to the listener and the popup
 * closes.
 */
public class PopPersonDebtSubjectSelector extends BaseFragment {

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(PersonDebtSubject subject);
    }

    /**
     * Every subject from the last successful load; filtering never changes it.
     */
    private final List<PersonDebtSubject> subjects = new ArrayList<>();
    /**
     * Parallel to the adapter's rows and rebuilt by every filter call.
     */
    private final List<PersonDebtSubject> shown = new ArrayList<>();
    private OnSubjectSelectedListener listener;
    private ArrayAdapter<String> adapter;
    private TextView summaryTv;

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(R.string.debt_subject_select_title);
        summaryTv = rootView.findViewById(R.id.list_summary_tv);
        EditText searchEt = rootView.findViewById(R.id.list_search_et);
        // The shared list layout's search box and action button are both made visible for this
        // popup.
        searchEt.setVisibility(View.VISIBLE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit with spaces trimmed. An empty keyword shows every subject.
                filter(s.toString().trim());
            }
        });
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = rootView.findViewById(R.id.list_lv);
        listView.setAdapter(adapter);
        // Indexes shown rather than subjects, because the rows follow the filter.
        listView.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position)));
        Button cancel = rootView.findViewById(R.id.list_action_btn);
        cancel.setText(R.string.cancel);
        cancel.setVisibility(View.VISIBLE);
        // Cancel reports null, which the listener can tell apart from a tapped subject.
        cancel.setOnClickListener(v -> pick(null));
        loadSubjects();
        return rootView;
    }

    private void loadSubjects() {
        summaryTv.setText(R.string.loading);
        ApiRequest<PersonDebtSubject[]> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "debt/getPersonDebtSubjects"),
                new HashMap<>(ApiConfig.commonParams), PersonDebtSubject[].class, ApiRequest.getRequestTag("debt-subjects-"));
        request.setSuccessListener(data -> {
            // A late answer after the fragment has left does nothing. filter's getString needs the
            // fragment attached to a context.
            if (!isAdded()) {
                return;
            }
            if (data.isSuccess()) {
                subjects.clear();
                // A success with no result gives an empty list and the empty text.
                if (data.getResult() != null) {
                    subjects.addAll(Arrays.asList(data.getResult()));
                }
                filter("");
            } else {
                // A failed answer keeps the subjects already held and shows the error in the
                // summary, without refiltering.
                summaryTv.setText(data.getAllErrorMessage());
            }
        }).setErrorListener(error -> {
            if (isAdded()) {
                summaryTv.setText(ApiRespondData.getVolleyErrorString(error));
            }
        });
        ManagerApp.getRequestQueue().add(request);
    }

    private void filter(String keyword) {
        shown.clear();
        List<String> names = new ArrayList<>();
        for (PersonDebtSubject subject : subjects) {
            // Case-sensitive substring match, so "Sto" matches "Store 3" but not "store 3". A
            // subject with no name passes only when the keyword is empty.
            if (keyword.isEmpty() || (subject.getName() != null && subject.getName().contains(keyword))) {
                shown.add(subject);
                names.add(subject.getName());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        // Blank while anything is shown; the empty text covers both no subjects and no match.
        summaryTv.setText(shown.isEmpty() ? getString(R.string.product_flow_null) : "");
    }

    private void pick(PersonDebtSubject subject) {
        // Closes first, then reports the choice.
        removeSelf();
        if (listener != null) {
            listener.onSubjectSelected(subject);
        }
    }
}
