/*
 * Shows a web page whose address and title come from the fragment's arguments. newInstance puts
 * both into a Bundle. onCreateView reads them back, fills the title bar, turns on JavaScript and
 * DOM storage and loads the page. onKeyDown takes the back key only while the page has history,
 * and onDestroyView destroys the WebView when the view goes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A cloud web page laid over the screen under a title bar; back goes back in the page first,
 * then closes it.
 */
public class CommWebFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    private WebView webView;

    /**
     * The address and title travel as arguments, so they are still there when the system
     * re-creates the fragment; requireArguments in onCreateView throws if a fragment was made
     * without them.
     */
    public static CommWebFragment newInstance(String url, String title) {
        CommWebFragment fragment = new CommWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_web_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.web_title_tv)).setText(requireArguments().getString(ARG_TITLE));
        rootView.findViewById(R.id.web_back_tv).setOnClickListener(v -> removeSelf());
        webView = rootView.findViewById(R.id.web_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False means the key is not taken here: either the page has no history or the view is
        // gone.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Destroyed and set to null, so a back key that comes after the view is gone finds null
        // and is not taken.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
