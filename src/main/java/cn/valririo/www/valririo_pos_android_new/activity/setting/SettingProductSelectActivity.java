/*
 * Product picker backed by a database cursor, filtered by category or keyword search, with per-row
 * checkmarks and a select-all toggle. The "from" intent extra chooses the mode: normal mode starts
 * from SortingHelper2.sortingProducts and on OK stores the chosen uids in SortingSettings, while
 * other modes start from the "products" extra, hide the select-all icon and return the selection
 * as a result; limited mode also caps the selection at 50 products and ignores select-all. The
 * cursor is the one source of list rows: every filter closes it and opens a new one,
 * refreshProductList rebuilds the adapter from it, and onDestroy closes the last one. Rows read
 * their product from the cursor as they bind and record it in productIndexMap for clicks, while
 * the select-all view's activated state is set on refresh and cleared by any bound unselected row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import app.config.RamStatic;
import app.db.CategoryDao2;
import app.db.ProductDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingProductSelectActivity extends BaseActivity {
    @BindView(R.id.product_search_et)
    EditText productSearchEt;

    @BindView(R.id.product_category_tv)
    TextView productCategoryTv;

    @BindView(R.id.product_category_ll)
    LinearLayout productCategoryLl;

    @BindView(R.id.check_all_iv)
    ImageView checkAllIv;

    @BindView(R.id.check_all_ll)
    LinearLayout checkAllLl;

    @BindView(R.id.cancel_tv)
    TextView cancelTv;

    @BindView(R.id.ok_tv)
    TextView okTv;

    @BindView(R.id.category_ll)
    LinearLayout categoryLl;

    @BindView(R.id.category_lv)
    ListView categoryLv;

    @BindView(R.id.product_rv)
    RecyclerView productRv;

    /**
     * Mode values compared against the "from" intent extra.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_LIMITED = 1;

    private int mode = MODE_NORMAL;

    /**
     * Current result set; each replacement closes the previous cursor first.
     */
    private Cursor cursor = null;

    /**
     * Package-visible so ProductItemAnimator can refresh it.
     */
    CommonRecyclerViewAdapter productAdapter = null;
    /**
     * Filled in convert as rows bind, so clicks can only resolve positions that have been bound;
     * entries are overwritten, not cleared, when the list is rebuilt.
     */
    private Map<Integer, SdkProduct> productIndexMap = new HashMap<>();

    /**
     * contains and remove match by SdkProduct.equals, since each bind reads a product again from
     * the cursor.
     */
    private List<SdkProduct> selectedProducts = new ArrayList<>();

    private CommonAdapter categoryAdapter;

    private void toggleCheckAll() {
        // Walks the whole cursor: if select-all is active every row is removed from the selection,
        // otherwise each missing row is added. Example: 3 rows with 1 selected and select-all
        // inactive adds the other 2, then flips select-all to active.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SdkProduct product = ProductDao.getInstance().readSdkProduct(cursor, true);
                if (checkAllLl.isActivated()) {
                    selectedProducts.remove(product);
                } else {
                    if (!selectedProducts.contains(product)) {
                        selectedProducts.add(product);
                    }
                }
                cursor.moveToNext();
            }
        }

        checkAllLl.setActivated(!checkAllLl.isActivated());
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    private String getCategoryName(SdkCategory category) {
        // A null category or an empty name both show the common null-string text.
        String categoryName = null;
        if (category != null && !TextUtils.isEmpty(category.getName())) {
            categoryName = category.getName();
        } else {
            categoryName = getString(R.string.common_null_str);
        }

        return categoryName;
    }

    /**
     * Flat list backing the category adapter; showCategoryList clears and refills this same list.
     */
    List<SdkCategoryOption> categoryOptions = new ArrayList<>();

    /**
     * Depth-first: each option is appended and immediately followed by its subcategories from
     * CategoryDao2, recursively, so children sit right after their parent.
     */
    private void addCategoryOptions(List<SdkCategoryOption> options) {
        if (!CollectionUtil.isNotEmpty(options)) {
            return;
        }

        if (CollectionUtil.isNotEmpty(options)) {
            for (SdkCategoryOption sdkCategoryOption : options) {
                categoryOptions.add(sdkCategoryOption);
                addCategoryOptions(CategoryDao2.getInstance().querySubCategories(sdkCategoryOption.getSdkCategory().getUid(), true, false));
            }
        }
    }


    private void refreshProductList() {
        // With no rows the list is detached and select-all is inactive.
        if (cursor == null || cursor.getCount() == 0) {
            productRv.setAdapter(null);
            checkAllLl.setActivated(false);
        } else {
            // Select-all starts active; convert deactivates it as soon as a bound row is
            // unselected, so only rows that get bound affect it.
            checkAllLl.setActivated(true);

            // The adapter's data is a list of nulls sized to the cursor count (e.g. 120 rows gives
            // 120 nulls); only its size matters, because convert moves the cursor to the row
            // position and reads the product from there.
            productAdapter = new CommonRecyclerViewAdapter<Integer>(context, Arrays.asList(new Integer[cursor.getCount()]), R.layout.item_product_select) {
                @Override
                protected void convert(ViewHolder holder, Integer item, final int position) {
                    cursor.moveToPosition(position);
                    SdkProduct sdkProduct = ProductDao.getInstance().readSdkProduct(cursor, true);
                    productIndexMap.put(position, sdkProduct);

                    holder.setText(R.id.product_name_tv, SortingHelper.getProductDisplayName(sdkProduct));
                    holder.setText(R.id.product_category_tv, getCategoryName(sdkProduct.getSdkCategory()));
                    holder.setText(R.id.product_unit_tv, SortingHelper.getUnitName(context, sdkProduct));

                    if (selectedProducts.contains(sdkProduct)) {
                        holder.setActivated(R.id.checked_iv, true);
                    } else {
                        holder.setActivated(R.id.checked_iv, false);
                        checkAllLl.setActivated(false);
                    }
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayout.VERTICAL, false);
            productRv.setLayoutManager(layoutManager);

            productRv.setAdapter(productAdapter);

            productAdapter.setOnItemClickListener((view, holder, position) -> onProductClick(view, holder, position));
        }
    }

    /**
     * 列表项点击事件
     */
    private void onProductClick(View view, ViewHolder viewHolder, int position) {
        // Resolved from the product cached when this row was bound.
        SdkProduct product = productIndexMap.get(position);
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product);
            productAdapter.notifyItemChanged(position);

        } else {
            // Deselecting is always allowed; in limited mode, with 50 already selected, a 51st
            // product is refused with a toast.
            if (mode == MODE_LIMITED && selectedProducts.size() >= 50) {
                showToast(getString(R.string.add_task_sorting_product_limit_count, 50));
            } else {
                selectedProducts.add(product);
                productAdapter.notifyItemChanged(position);

                if (mode == MODE_NORMAL) {
                    // After each add in normal mode the animator is installed so that, when the
                    // row's change animation finishes, the select-all state is recalculated across
                    // the bound rows.
                    productRv.setItemAnimator(new ProductItemAnimator(this));
                }

            }

        }
    }


    private void showCategoryList() {
        // Categories are reloaded each time the panel opens; with none, only a toast is shown and
        // the panel stays hidden.
        RamStatic.currentSale.reloadCategory();

        if (RamStatic.categoryOptions.isEmpty()) {
            showToast(getString(R.string.http_add_category_first));
            return;
        }

        categoryLl.setVisibility(View.VISIBLE);

        categoryOptions.clear();

        // Top-level options with uid -998 or -997 are skipped; each remaining one is followed by
        // its subtree from RamStatic.categoryOptionMap.
        for (SdkCategoryOption sdkCategoryOption : RamStatic.categoryOptions) {
            if (sdkCategoryOption.getSdkCategory().getUid() == -998 || sdkCategoryOption.getSdkCategory().getUid() == -997) {
                continue;
            }

            categoryOptions.add(sdkCategoryOption);

            addCategoryOptions(RamStatic.categoryOptionMap.get(sdkCategoryOption.getSdkCategory().getUid()));
        }

        SdkCategoryOption all = new SdkCategoryOption();
        all.setSdkCategory(new SdkCategory(-999L, getString(R.string.all_category)));
        // The list ends up as the all-categories entry (uid -999) at index 0, then the category
        // tree, then the null-category entry (uid 0) last.
        categoryOptions.add(0, all);

        SdkCategoryOption nullCategory = new SdkCategoryOption();
        nullCategory.setSdkCategory(new SdkCategory(0L, getString(R.string.common_null_str)));
        categoryOptions.add(nullCategory);

        // The adapter is created once over categoryOptions; later calls refill that same list and
        // only notify.
        if (categoryAdapter == null) {
            categoryAdapter = new CommonAdapter<SdkCategoryOption>(context, categoryOptions, R.layout.item_category_select) {
                @Override
                public void convert(cn.valririo.www.view.CommonAdapter.ViewHolder viewHolder, SdkCategoryOption sdkCategoryOption, int i) {
                    viewHolder.setText(R.id.category_name_tv, getCategoryName(sdkCategoryOption.getSdkCategory()));
                }
            };

            categoryLv.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }

        categoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption option = categoryOptions.get(position);
                // The old cursor is closed before the new query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                // uid -999 queries every product, uid 0 queries products under category uid 0, and
                // any other option queries its own category uid.
                if (option.getSdkCategory().getUid() == -999) {
                    cursor = ProductDao.getInstance().queryAllCursor(true);
                } else if (option.getSdkCategory().getUid() == 0) {
                    cursor = ProductDao.getInstance().queryCategoryProducts(Arrays.asList(0l), true);
                } else {
                    cursor = ProductDao.getInstance().queryCategoryProducts(Arrays.asList(option.getCategoryUid()), true);
                }

                refreshProductList();

                categoryLl.setVisibility(View.GONE);

                productCategoryTv.setText(getCategoryName(option.getSdkCategory()));
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These four key codes run a keyword search instead of reaching the focused view. Only
        // ACTION_DOWN searches, and an empty keyword returns false for it. Every other action of
        // these keys is consumed.
        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_NUMPAD_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_SPACE == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                String keyword = StringUtils.normalizeKeyword(productSearchEt.getText().toString().trim());
                if (TextUtils.isEmpty(keyword)) {
                    return false;
                }

                // The previous result set is closed before the search cursor replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = ProductDao.getInstance().queryEnabledCategory(keyword, 0, 1, false);

                refreshProductList();

                ClickUtil.hideKeyboard(productSearchEt);
                // The category label is reset to the all-categories text after a search.
                productCategoryTv.setText(getString(R.string.all_category));

            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_sorting_product_select);
        ButterKnife.bind(this);

        // A missing extra defaults to normal mode.
        mode = getIntent().getIntExtra("from", MODE_NORMAL);

        if (mode == MODE_NORMAL) {
            // Copied into this activity's own list, so SortingHelper2.sortingProducts is only
            // replaced when OK runs initSortingData.
            selectedProducts.addAll(SortingHelper2.sortingProducts);
        } else {
            // The "products" extra is read with an unchecked cast; a null or empty list leaves the
            // selection empty.
            List<SdkProduct> orderedProducts = (List<SdkProduct>) getIntent().getSerializableExtra("products");
            if (CollectionUtil.isNotEmpty(orderedProducts)) {
                selectedProducts.addAll(orderedProducts);
            }

            // Every non-normal mode hides the select-all icon.
            checkAllIv.setVisibility(View.INVISIBLE);
        }

        // The screen opens showing all products.
        cursor = ProductDao.getInstance().queryAllCursor(true);

        refreshProductList();
    }

    @Override
    protected void onDestroy() {
        // Closes whichever cursor the last filter left open.
        if (cursor != null) {
            cursor.close();
        }

        super.onDestroy();
    }


    @OnClick({R.id.cancel_tv, R.id.check_all_ll, R.id.ok_tv, R.id.product_category_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.product_category_ll:
                if (categoryLl.getVisibility() == View.VISIBLE) {
                    categoryLl.setVisibility(View.GONE);
                } else {
                    showCategoryList();
                }

                break;
            case R.id.check_all_ll:
                // Select-all is ignored in limited mode and refused with a toast above 8000 rows
                // (e.g. 8001 rows), so it never walks that large a cursor.
                if (mode != MODE_LIMITED) {
                    if (cursor != null) {
                        if (cursor.getCount() > 8000) {
                            showToast(String.format(getString(R.string.product_check_add_over_limit), 8000));
                        } else {
                            toggleCheckAll();
                        }
                    }
                }
                break;
            case R.id.cancel_tv:
                // No result is set, so a caller waiting for one receives the default canceled
                // result.
                finish();
                break;
            case R.id.ok_tv:
                // Modes other than normal return the selection as the "products" extra. Normal
                // mode saves it as the products to sort and reloads the sorting data with it.
                if (mode != MODE_NORMAL) {
                    Intent intent = new Intent();
                    intent.putExtra("products", (Serializable) selectedProducts);
                    setResult(RESULT_OK, intent);
                } else {
                    // Uids are collected in selection order before the select type and uid list
                    // are stored.
                    List<Long> uids = new ArrayList<>();
                    for (SdkProduct product : selectedProducts) {
                        uids.add(product.getUid());
                    }
                    SortingSettings.setSortProductSelectType(0);
                    SortingSettings.setSortingProductUids(uids);
                    SortingHelper2.initSortingData();
                }

                finish();
                break;
            default:
                break;
        }
    }


}
