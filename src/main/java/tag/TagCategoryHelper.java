package tag;

import app.db.ProductTagDao;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProductTag;

import java.util.List;

/**
 * Product tags shown as the sale screen's categories (tag category mode 2). A tag's category
 * carries the tag's uid as its parent uid, which ProductDao reads to find the tag's products.
 */
public class TagCategoryHelper {
    public static final TagCategoryHelper INSTANCE = new TagCategoryHelper();

    private TagCategoryHelper() {
    }

    public boolean isEnabled() {
        return AppConfig.tagCategoryMode != null && AppConfig.tagCategoryMode == 2;
    }

    /** The tags to show as categories: all of them, in tag order. */
    public List<SdkProductTag> getTags() {
        return ProductTagDao.getInstance().queryTags();
    }

    public SdkCategoryOption toCategoryOption(SdkProductTag tag) {
        SdkCategory category = new SdkCategory(tag.getUid(), tag.getName());
        category.setParentUid(tag.getUid());
        category.setEnable(1);
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(category);
        option.setCategoryUid(tag.getUid());
        option.setDiscount(NumberUtil2.HUNDRED);
        option.setShowName(tag.getName());
        option.seteShopDisplayName(tag.getName());
        option.setHideFromClient(Boolean.FALSE);
        option.setHideFromEShop(Boolean.FALSE);
        return option;
    }
}
