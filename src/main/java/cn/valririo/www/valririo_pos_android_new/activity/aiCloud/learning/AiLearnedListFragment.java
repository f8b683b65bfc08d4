/*
 * Shows the learned recognition pictures as a three-column grid, with a keyword filter, a popup
 * menu, sync and migration actions and a line of counts. A load runs on the background executor
 * through LoadPicturesTask, which fills pictureList and posts DismissLoadingTask to the UI thread.
 * That task shows the grid, updates the counts, optionally calls startSync, and queues
 * SyncNextTask, which calls syncNextBatch to fetch missing cloud images one after another. The
 * flags loading, syncing and destroyed are shared between the UI thread and these background
 * tasks, so loads and batches do not overlap and work stops once the view is gone. Otto bus events
 * trigger a silent reload, or a mode switch that wipes local data and syncs again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import app.common.BackgroundExecutor;

import app.http.ErrorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ai.imagesync.AiImageSync;
import ai.imagesync.AppPaths;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.kitchen.AppSettings;

import app.db.AiImageCloudDao;
import app.db.ProductDao;
import db.PresetImageDao;

import app.recognition.SessionHolder;
import recognition.AiRecognizer;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

import listener.DeleteCallback;

public class AiLearnedListFragment extends BaseFragment {
    /**
     * Rebuilt on every non-empty showPictures call; refreshAdapter only notifies whichever
     * instance is current.
     */
    private AiLearnedListAdapter adapter;
    @BindView(R.id.ai_study_cloud_tv)
    TextView ai_study_cloud_tv;
    @BindView(R.id.back_ll)
    LinearLayout backLl;

    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    /**
     * Queue for the running fetch batch, drained from the front by uploadCloudImage until it is
     * empty.
     */
    private List<AiImageCloud> cloudImages;
    /**
     * The full loaded list, assigned on a background thread by LoadPicturesTask. Search results
     * are built as separate lists, so clearing the search can show this list again.
     */
    List<AiPictures> pictureList;


    @BindView(R.id.input_et)
    EditText inputEt;
    /**
     * Counts taps on the title in local mode; the tenth tap starts the migration and resets the
     * count.
     */
    private int batchCounter = 0;
    /**
     * Mark used by logElapsed, so that each log shows the time since the previous one.
     */
    private long startTime;
    @BindView(R.id.learend_species_tv)
    TextView learendSpeciesTv;
    @BindView(R.id.menu_iv)
    ImageView menuIv;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    /**
     * Set when any image fetch succeeds; refreshAdapter redraws only after that.
     */
    private boolean uploaded = false;

    @BindView(R.id.sync_tv)
    TextView sync_tv;

    public AiLearnedListFragment() {
        fragmentType = 4;
    }

    public static AiLearnedListFragment newInstance() {
        return new AiLearnedListFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the views and registers on the bus before the first load starts. destroyed is reset so
     * that a re-created view accepts background results again.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_ai_learned_list, container, false);
        ButterKnife.bind(this, this.rootView);
        registerBus();
        this.destroyed = false;
        // Starts the timer here, so the first logElapsed measures from view creation.
        this.startTime = System.currentTimeMillis();
        NpaGridLayoutManager npaGridLayoutManager = new NpaGridLayoutManager(getActivity(), 3);
        this.productRv.setLayoutManager(npaGridLayoutManager);
        this.productRv.setHasFixedSize(false);
        this.productRv.addItemDecoration(new RecyclerViewDecoration(R.dimen.learned_list_item_margin));
        // The title and the visible controls depend on the engine mode. Retail mode hides the
        // menu, and an external engine shows its name and hides sync; startSync also returns early
        // for an external engine.
        if (AppPaths.isRetailMode()) {
            this.ai_study_cloud_tv.setText(getString(!AppConfig.aiCloudMode ? R.string.recognition_mode_retial : R.string.ai_study_cloud));
            this.menuIv.setVisibility(View.GONE);
        } else if (AppPaths.isExternalEngine()) {
            this.ai_study_cloud_tv.setText(AppConfig.externalEngineName);
            this.sync_tv.setVisibility(View.GONE);
        } else {
            this.ai_study_cloud_tv.setText(getString(!AppConfig.aiCloudMode ? R.string.ai_study_local : R.string.ai_study_cloud));
        }
        // The first load shows the spinner and starts a sync once the list is on screen.
        reloadList(true, true);
        this.inputEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty key shows the full pictureList again. Otherwise products matching the key
            // are looked up and only the picture groups whose product is in that result are kept.
            // For example, if groups for products A, B and C are loaded and the search returns B
            // and D, only B's group is shown.
            public void afterTextChanged(Editable s) {
                String key = AiLearnedListFragment.this.inputEt.getText().toString();
                if (StringUtils.isEmpty(key)) {
                    AiLearnedListFragment.this.clearIb.setVisibility(View.INVISIBLE);
                    AiLearnedListFragment.this.showPictures(AiLearnedListFragment.this.pictureList);
                    return;
                }
                AiLearnedListFragment.this.clearIb.setVisibility(View.VISIBLE);
                List<?> sdkProducts = ProductDao.getInstance().searchByKeywordLimit(key, 0, 100, RamStatic.currentSale.saleMode);
                // When no product matches, the grid is left showing whatever it showed before.
                if (CollectionUtil.isNotEmpty(sdkProducts)) {
                    AppLog.i("jcs---->sdkProducts.size = " + sdkProducts.size());
                    List<AiPictures> tempList = new ArrayList<>();
                    if (CollectionUtil.isNotEmpty(AiLearnedListFragment.this.pictureList)) {
                        for (AiPictures aiPictures : AiLearnedListFragment.this.pictureList) {
                            if (aiPictures.getSdkProduct() != null && sdkProducts.contains(aiPictures.getSdkProduct())) {
                                tempList.add(aiPictures);
                                AppLog.i("jcs---->contain = " + aiPictures.getSdkProduct().getName());
                            }
                        }
                    }
                    AiLearnedListFragment.this.showPictures(tempList);
                }
            }
        });
        // Acts only in retail mode. After the user confirms, and only while no AiImageSync run is
        // active, it opens a two-option selector with id 104, the same number onSettingEvent
        // checks. It returns false, so the long press is not marked as consumed.
        this.ai_study_cloud_tv.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (AppPaths.isRetailMode()) {
                    BaseDialogFragment dialog = WarningDialogFragment.newInstance("\u786e\u5b9a\u6e05\u7a7a\u5b66\u4e60\u5217\u8868\u91cd\u65b0\u540c\u6b65\uff1f");
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent intent) {
                            if (AiImageSync.syncing) {
                                AiLearnedListFragment.this.showToast("\u6b63\u5728\u540c\u6b65\u4e2d\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
                                return;
                            }
                            PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(104, new String[]{"\u4f7f\u7528\u4e91\u7aef\u6570\u636e(\u901f\u5ea6\u5feb)", "\u672c\u5730\u91cd\u65b0\u63d0\u53d6(\u901f\u5ea6\u6162)"}, -1);
                            popValueSelector.setTitle(R.string.recognition_mode);
                            popValueSelector.show(AiLearnedListFragment.this);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                    dialog.show(AiLearnedListFragment.this);
                }
                return false;
            }
        });
        return this.rootView;
    }

    /**
     * Both synchronized and the loading flag keep a single load in flight. loading2 only controls
     * the spinner, and startSyncAfter is passed through to DismissLoadingTask, which then calls
     * startSync.
     */
    private synchronized void reloadList(boolean loading2, boolean startSyncAfter) {
        // A call made during a load is dropped, not queued. For example, an AiEvent that arrives
        // mid-load does not cause a second database read.
        if (this.loading) {
            return;
        }
        this.loading = true;
        if (loading2) {
            showLoading();
        }
        AppLog.i("jcs----->showLoading = " + loading2);
        BackgroundExecutor.getInstance().execute(new LoadPicturesTask(this, startSyncAfter));
    }

    /**
     * Logs the milliseconds since the previous mark and moves the mark, so that successive calls
     * time successive stages.
     */
    final void logElapsed(String tag) {
        AppLog.i("jcs---->" + tag + ":" + (System.currentTimeMillis() - this.startTime));
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Builds a new adapter for each non-empty list. A null or empty list detaches the adapter,
     * which leaves the grid blank. The delete callback refreshes the count line after each
     * removal.
     */
    final void showPictures(List<AiPictures> pictures) {
        if (CollectionUtil.isNotEmpty(pictures)) {
            AppLog.i("jcs---->\u6a21\u578b\u54c1\u7c7b\u603b\u6570\uff1a" + pictures.size());
            this.adapter = new AiLearnedListAdapter((BaseActivity) getActivity(), pictures, new DeleteCallback() {
                @Override
                public void onDeleted() {
                    AiLearnedListFragment.this.updateSpeciesCount();
                    AiLearnedListFragment.this.showToast(AiLearnedListFragment.this.getString(R.string.learned_delete_success));
                }
            });
            this.productRv.setAdapter(this.adapter);
            return;
        }
        this.productRv.setAdapter(null);
    }


    /**
     * Setting destroyed stops LoadPicturesTask from posting to the UI and ends the
     * uploadCloudImage chain early.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.destroyed = true;
    }

    /**
     * Package-private so that the task classes can read and write these flags from background
     * threads.
     */
    boolean destroyed = false;
    boolean loading = false;

    /**
     * With an external engine the counts come from the loaded list. For example, 3 groups with 2,
     * 5 and 1 pictures give 3 and 8. Otherwise the learned-picture table supplies both counts.
     */
    final void updateSpeciesCount() {
        List<AiPictures> pictures = this.pictureList;
        int categoryCount = 0;
        int totalCount = 0;
        if (AppPaths.isExternalEngine()) {
            if (CollectionUtil.isNotEmpty(pictures)) {
                categoryCount = pictures.size();
                Iterator<AiPictures> it = pictures.iterator();
                while (it.hasNext()) {
                    totalCount += it.next().getPictures().size();
                }
            }
        } else {
            categoryCount = AiImageCloudDao.getInstance().countRows();
            totalCount = AiImageCloudDao.getInstance().countAllRows();
        }
        this.learendSpeciesTv.setText(getString(R.string.has_learend_species, new Object[]{Integer.valueOf(categoryCount), Integer.valueOf(totalCount)}));
    }

    /**
     * Builds the menu popup each time it opens. The similar-items entry appears only when
     * AppConfig.similarItemsEnabled is 1. The preset-delete entry appears only if
     * getMatchedImageIds is non-empty at the moment the menu opens. Each entry dismisses the popup
     * before it acts.
     */
    private void showMenuPopup(View v) {
        // The width comes from a dimension resource; -2 is WRAP_CONTENT for the height.
        final PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(getActivity()).inflate(R.layout.learned_menu_popwindow, null), (int) getResources().getDimension(R.dimen.learned_menu_width), -2);
        TextView similarItemsTv = (TextView) popupWindow.getContentView().findViewById(R.id.similar_items_tv);
        TextView invalidTv = (TextView) popupWindow.getContentView().findViewById(R.id.invalid_tv);
        TextView deleteImportPresetTv = (TextView) popupWindow.getContentView().findViewById(R.id.delete_import_preset_tv);
        if (1 == AppConfig.similarItemsEnabled) {
            similarItemsTv.setVisibility(View.VISIBLE);
            similarItemsTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    AiTodayMenuFragment aiTodayMenuFragment = AiTodayMenuFragment.newInstance();
                    ((BaseActivity) AiLearnedListFragment.this.getActivity()).addFragment(aiTodayMenuFragment, false);
                }
            });
        }
        invalidTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                BaseFragment f = InvalidListFragment.newInstance();
                f.setResultCallback(new BaseFragment.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent data) {
                        // Only a result of -1 triggers a reload, which runs without the spinner
                        // and without a sync.
                        if (requestCode == -1) {
                            AiLearnedListFragment.this.reloadList(false, false);
                        }
                    }
                });
                ((BaseActivity) AiLearnedListFragment.this.getActivity()).addFragment(f, false);
            }
        });
        if (CollectionUtil.isNotEmpty(getMatchedImageIds())) {
            deleteImportPresetTv.setVisibility(View.VISIBLE);
            deleteImportPresetTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    AiLearnedListFragment.this.confirmDeletePreset();
                }
            });
        }
        // A focusable popup that accepts outside touches is dismissed by a tap outside it;
        // update() applies these settings to the popup.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // NO_GRAVITY makes the coordinates absolute on screen. The popup is placed 100 px left of
        // and 55 px below the icon's top-left corner.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 100, location[1] + 55);
    }

    /**
     * Recomputes the matches because the list may have changed since the menu opened. On confirm,
     * each id is deleted from the recognizer on a background thread, and a return of 1 counts as
     * success. For example, if 5 ids match and 3 return 1, the toast reports 3 and the other 2
     * stay in PresetImageDao, so they match again next time.
     */
    private void confirmDeletePreset() {
        final List<String> matchedIds = getMatchedImageIds();
        if (CollectionUtil.isEmpty(matchedIds)) {
            showToast(R.string.no_mapping_list);
            return;
        }
        BaseDialogFragment prompt = WarningDialogFragment.newInstance(getString(R.string.delete_import_preset_data_confirm));
        prompt.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm(Intent intent) {
                AiLearnedListFragment.this.showLoading(R.string.delete_import_preset_data_loading);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        int ok = 0;
                        List<String> okIds = new ArrayList<>();
                        AiRecognizer kitchen = SessionHolder.INSTANCE.getRecognizer();
                        // Without a recognizer nothing is deleted, deleteByIds receives an empty
                        // list and the toast reports 0.
                        if (kitchen != null) {
                            for (String imageId : matchedIds) {
                                int ret = SessionHolder.INSTANCE.getRecognizer().deleteImage(imageId);
                                AppLog.i("jcs---->\u5220\u9664\u4e00\u952e\u81ea\u52a8\u5b66\u4e60\u5546\u54c1 imageId = " + imageId + ", ret = " + ret);
                                if (ret == 1) {
                                    ok++;
                                    okIds.add(imageId);
                                }
                            }
                        }
                        // only the ids the recognizer deleted are removed from the local records
                        PresetImageDao.getInstance().deleteByIds(okIds);
                        final int deletedCount = ok;
                        AiLearnedListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                AiLearnedListFragment.this.hideLoading();
                                // The reload runs without a spinner, so that the removed pictures
                                // and the new counts appear.
                                AiLearnedListFragment.this.reloadList(false, false);
                                AiLearnedListFragment.this.showToast(AiLearnedListFragment.this.getString(R.string.delete_import_preset_data_success, new Object[]{Integer.valueOf(deletedCount)}));
                            }
                        });
                    }
                });
            }
        });
        prompt.show(this);
    }

    /**
     * Returns the preset image ids that also appear as picture names in the loaded list, kept in
     * localIds order. For example, localIds [a, b, c] and picture names b, c and d give [b, c].
     * The result is empty when preset import is unsupported or either side is empty.
     */
    private List<String> getMatchedImageIds() {
        List<String> localIds = PresetImageDao.getInstance().getImageIds();
        if (!AppPaths.isPresetImportSupported() || CollectionUtil.isEmpty(localIds) || CollectionUtil.isEmpty(this.pictureList)) {
            return new ArrayList<>();
        }
        // A set of names turns each id check into a hash lookup instead of a scan over every
        // group.
        Set<String> imageNames = new HashSet<>();
        for (AiPictures pic : this.pictureList) {
            if (!(pic == null || CollectionUtil.isEmpty(pic.getPictures()))) {
                for (AiPictureDetail p : pic.getPictures()) {
                    if (p != null && StringUtils.isNotEmpty(p.getName())) {
                        imageNames.add(p.getName());
                    }
                }
            }
        }
        List<String> matched = new ArrayList<>();
        for (String imageId : localIds) {
            if (imageNames.contains(imageId)) {
                matched.add(imageId);
            }
        }
        return matched;
    }

    /**
     * Acts only in local mode. For example, taps 1 to 9 do nothing, tap 10 starts learnLocalImages
     * on the background executor, and tap 20 starts it again. Results reach the UI thread only
     * while the fragment is active.
     */
    private void migrateAllToCloud() {
        if (!AppConfig.aiCloudMode) {
            this.batchCounter++;
            if (this.batchCounter >= 10) {
                this.batchCounter = 0;
                showLoading("\u6279\u91cf\u8fc1\u79fb\u5b66\u4e60\u5217\u8868\u5230\u4e91\u7aef\u7edf\u4e00\u7ba1\u7406\u6a21\u5f0f...");
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        AiImageSync.learnLocalImages(new ErrorCallback() {
                            @Override
                            public void success() {
                                if (AiLearnedListFragment.this.isActive()) {
                                    AiLearnedListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            AiLearnedListFragment.this.hideLoading();
                                            AiLearnedListFragment.this.showToast("\u8fc1\u79fb\u5b8c\u6210");
                                            WarningDialogFragment.newInstance("\u8fc1\u79fb\u5b8c\u6210").show(AiLearnedListFragment.this);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(final String error) {
                                if (AiLearnedListFragment.this.isActive()) {
                                    AiLearnedListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            AiLearnedListFragment.this.hideLoading();
                                            AiLearnedListFragment.this.showToast(error);
                                            WarningDialogFragment.newInstance("\u8fc1\u79fb\u5931\u8d25\uff1a" + error).show(AiLearnedListFragment.this);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Does nothing with an external engine. The progress bar is shown first. If a sync is already
     * running, only a toast appears. On success the list is reloaded silently and the bar hidden;
     * on error the bar is hidden and any non-empty message is toasted.
     */
    final void startSync() {
        if (AppPaths.isExternalEngine()) {
            return;
        }
        this.pb.setVisibility(View.VISIBLE);
        if (AiImageSync.syncing) {
            showToast("\u6b63\u5728\u6821\u9a8c\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d");
        } else {
            AiImageSync.syncLearningList(new ErrorCallback() {
                @Override
                public void success() {
                    // Callbacks arrive after an unknown delay, so they are dropped once the
                    // fragment is no longer active.
                    if (AiLearnedListFragment.this.isActive()) {
                        AiLearnedListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                AiLearnedListFragment.this.reloadList(false, false);
                                AiLearnedListFragment.this.hideProgress();
                                AiLearnedListFragment.this.showToast(R.string.sync_success);
                            }
                        });
                    }
                }

                @Override
                public void error(final String message) {
                    if (AiLearnedListFragment.this.isActive()) {
                        AiLearnedListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                AiLearnedListFragment.this.hideProgress();
                                if (StringUtils.isNotEmpty(message)) {
                                    AiLearnedListFragment.this.showToast(message);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can hide the bar.
     */
    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AiLearnedListFragment.this.pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * synchronized together with the syncing flag allows only one batch at a time. The image
     * directory is created if it is missing; mkdir creates only one level. The list from
     * findMissingImages(300) is then fetched one image at a time. An empty list clears syncing at
     * once.
     */
    final synchronized void syncNextBatch() {
        if (!AppPaths.isExternalEngine()) {
            if (!this.syncing) {
                this.syncing = true;
                File parentDir = new File(AppPaths.imageDir);
                if (!parentDir.exists()) {
                    parentDir.mkdir();
                }
                this.cloudImages = AiImageCloudDao.getInstance().findMissingImages(300);
                if (CollectionUtil.isNotEmpty(this.cloudImages)) {
                    // Every path in uploadCloudImage ends by calling success, so this callback is
                    // where the adapter is refreshed and syncing is cleared.
                    uploadCloudImage(this.cloudImages.remove(0), new ErrorCallback() {
                        @Override
                        public void error(String error) {
                        }

                        @Override
                        public void success() {
                            AiLearnedListFragment.this.refreshAdapter();
                            AiLearnedListFragment.this.syncing = false;
                        }
                    });
                } else {
                    this.syncing = false;
                }
            }
        }
    }

    /**
     * Fetches one image, and then the next from the front of cloudImages, whether the fetch
     * succeeded or failed, so one failure does not stop the batch. For example, with A failing and
     * B and C succeeding, uploaded becomes true and callback.success runs after C. Each fetch is
     * started from inside the previous fetch's callback, and the chain ends as soon as the view is
     * destroyed.
     */
    private void uploadCloudImage(AiImageCloud cloudImage, final ErrorCallback callback) {
        if (!this.destroyed) {
            AppPaths.fetchCloudImage(cloudImage, new ErrorCallback() {
                @Override
                public void success() {
                    // Records that at least one image arrived, so that refreshAdapter will redraw.
                    AiLearnedListFragment.this.uploaded = true;
                    if (CollectionUtil.isNotEmpty(AiLearnedListFragment.this.cloudImages)) {
                        AiLearnedListFragment.this.uploadCloudImage(AiLearnedListFragment.this.cloudImages.remove(0), callback);
                    } else {
                        callback.success();
                    }
                }

                @Override
                public void error(String msg) {
                    if (CollectionUtil.isNotEmpty(AiLearnedListFragment.this.cloudImages)) {
                        AiLearnedListFragment.this.uploadCloudImage(AiLearnedListFragment.this.cloudImages.remove(0), callback);
                    } else {
                        callback.success();
                    }
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Guards syncNextBatch; it is cleared in the batch's final callback or when nothing is
     * missing.
     */
    private boolean syncing = false;

    /**
     * Redraws the existing adapter without rebuilding the list, and only when something was
     * downloaded and the fragment is active.
     */
    private void refreshAdapter() {
        if (this.uploaded && isActive()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (AiLearnedListFragment.this.adapter != null) {
                        AiLearnedListFragment.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onAiEvent(AiEvent event) {
        // Events of type 4 reload the list without a spinner or a sync.
        if (event.getType() == 4 && isActive()) {
            reloadList(false, false);
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        AppLog.i("General onSettingEvent");
        // Type 104 matches the selector opened by the long click. The code stores the mode from
        // the value (1 or not), then clears the cloud image table, the session image store and
        // pictureList, so the grid and both counts show empty. startSync then repopulates the
        // data, and its success callback reloads the list.
        if (event.getType() == 104) {
            AppSettings.setAiRecognitionMode(event.getValueInt() == 1);
            AiImageCloudDao.getInstance().deleteAll();
            SessionHolder.INSTANCE.getImageStore().clear();
            this.pictureList.clear();
            updateSpeciesCount();
            showPictures(this.pictureList);
            startSync();
        }
    }

    /**
     * The menu tap is skipped while ClickUtil.isFastClick() reports true. The back action sets
     * RESULT_CANCELED before it leaves.
     */
    @OnClick({R.id.ai_study_cloud_tv, R.id.menu_iv, R.id.clear_ib, R.id.back_ll, R.id.sync_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ai_study_cloud_tv:
                migrateAllToCloud();
                return;
            case R.id.back_ll:
                setResult(Activity.RESULT_CANCELED, null);
                getActivity().onBackPressed();
                return;
            case R.id.clear_ib:
                this.inputEt.setText("");
                return;
            case R.id.menu_iv:
                if (!ClickUtil.isFastClick()) {
                    showMenuPopup(this.menuIv);
                    return;
                }
                return;
            case R.id.sync_tv:
                startSync();
                return;
            default:
                return;
        }
    }
}
