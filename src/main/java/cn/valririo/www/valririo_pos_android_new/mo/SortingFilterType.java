package cn.valririo.www.valririo_pos_android_new.mo;

/**
 * The filters of the sorting screen.
 */
public enum SortingFilterType {
    商品排序, 商品分类, 配送路线, 分拣状态, 商品库位, 订货模板, 配额
}
