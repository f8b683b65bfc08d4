/*
 * Turns the handover template's JSON rules into a lookup index and answers the zero-amount
 * visibility questions. loadRuleIndex picks a type-7 template through findPrintTemplate, parses
 * its handoverData into HandoverData sections, and wraps them in RuleIndex. RuleIndex maps
 * sections by bigType and by name, and maps each section's SubItems by subType and by name. A
 * section from findSection and an item from findItem can then go to isNoPrintWhenZero or
 * isHideWhenZero, where the item rule overrides the section rule. A missing template or empty
 * rules give an empty index, never null.
 */
package app.handover

import cn.valririo.www.app.AppConfig
import app.print.waimai.PerfTracer
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.HandoverData
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * 交接班打印固定模板规则索引：
 * - 提取模板类型 7（交接班模板）
 * - 构建按 type/subType 的快速查询索引
 * - 提供统一解析与过滤判定能力
 */
object HandoverRules {
    /** 按纸宽选取交接班模板，优先返回尺寸匹配的模板，否则返回第一个交接班模板。 */
    private fun findPrintTemplate(): SyncClientPrintTemplate? {
        val paperSize = when (PerfTracer.paperWidth()) {
            32 -> 0
            64 -> 2
            else -> 1
        }

        // The first type-7 template is the fallback, and a later one with a matching size replaces
        // it and ends the scan. For example, with type-7 templates of sizes 1 and 2, width 64
        // returns the size-2 template, while width 32 finds no size 0 and returns the size-1 one.
        var localTemplate: SyncClientPrintTemplate? = null
        if (CollectionUtil.isNotEmpty(AppConfig.syncPrintTemplates)) {
            for (item in AppConfig.syncPrintTemplates) {
                if (item.templateType == 7) {
                    if (localTemplate == null) {
                        localTemplate = item
                    }

                    if (item.templateSize == paperSize) {
                        localTemplate = item
                        break
                    }
                }
            }
        }

        return localTemplate
    }

    /** 从本地模板中解析 7(交接班模板) 的解析索引对象，模板缺失或规则为空时返回空索引。 */
    @JvmStatic
    fun loadRuleIndex(): RuleIndex {
        val localTemplate = findPrintTemplate() ?: return RuleIndex(emptyList())
        val handoverDataJson = localTemplate.handoverData
        if (StringUtils.isEmpty(handoverDataJson)) {
            return RuleIndex(emptyList())
        }
        val type = object : TypeToken<List<HandoverData>>() {}.type
        val list: List<HandoverData>? = JsonUtil.getGson().fromJson(handoverDataJson, type)
        // A parse that yields null or an empty list also gives an empty index.
        return if (CollectionUtil.isNotEmpty(list)) {
            RuleIndex(list!!)
        } else {
            RuleIndex(emptyList())
        }
    }

    /** 判断交接项是否为“0营业额”条目。 */
    @JvmStatic
    fun isZeroSale(amount: BigDecimal?, count: Int?): Boolean {
        //zeroSale单数为0和营业额为0.00或空
        return (count == null || count == 0) &&
                (amount == null || amount.compareTo(BigDecimal.ZERO) == 0)
    }

    /** 判断0额时是否不打印。 */
    fun isNoPrintWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean {
        // A present item rule decides on its own. If its flag is null the result is false, even
        // when the section flag is true. The section flag counts only when no item rule is passed,
        // and isHideWhenZero follows the same precedence.
        return if (itemRule != null) {
            itemRule.noPrintWhenZero.isTrue()
        } else {
            sectionRule?.noPrintWhenZero.isTrue()
        }
    }

    /** 判断0额时是否隐藏。 */
    fun isHideWhenZero(sectionRule: HandoverData?, itemRule: HandoverData.SubItem?): Boolean {
        return if (itemRule != null) {
            itemRule.hideWhenZero.isTrue()
        } else {
            sectionRule?.hideWhenZero.isTrue()
        }
    }

    /**
     * A null flag counts as false.
     */
    private fun Boolean?.isTrue(): Boolean = this == true

    /**
     * 交接班规则索引对象：
     * - 建立 type/subType、name 双索引
     * - 封装规则查询细节
     */
    class RuleIndex(sectionRules: List<HandoverData>) {
        /**
         * Every section is kept here in input order, including duplicates that the maps below
         * overwrite.
         */
        private val sectionList = ArrayList<HandoverData>()
        private val sectionsByType = HashMap<Int, HandoverData>()
        private val sectionsByName = HashMap<String, HandoverData>()
        private val itemsBySection = HashMap<HandoverData, Map<Int, HandoverData.SubItem>>()
        private val itemsByNameBySection = HashMap<HandoverData, Map<String, HandoverData.SubItem>>()

        init {
            for (rawData in sectionRules) {
                val sectionRule = rawData
                sectionList.add(sectionRule)
                // When a bigType or name repeats, the later section wins in the maps, so
                // findSection returns the last one.
                sectionsByType[sectionRule.bigType] = sectionRule
                if (!StringUtils.isEmpty(sectionRule.name)) {
                    sectionsByName[sectionRule.name] = sectionRule
                }
                if (CollectionUtil.isNotEmpty(sectionRule.items)) {
                    val itemsByType = HashMap<Int, HandoverData.SubItem>()
                    val itemsByName = HashMap<String, HandoverData.SubItem>()
                    for (rawItem in sectionRule.items) {
                        // Null entries are skipped. When a subType or name repeats, the later
                        // SubItem replaces the earlier one in the map.
                        val itemRule = rawItem ?: continue
                        itemsByType[itemRule.subType] = itemRule
                        if (!StringUtils.isEmpty(itemRule.name)) {
                            itemsByName[itemRule.name] = itemRule
                        }
                    }
                    itemsBySection[sectionRule] = itemsByType
                    itemsByNameBySection[sectionRule] = itemsByName
                }
            }
        }

        /** 在指定大类下优先按 subType 精确匹配子项，找不到时再按名称兜底匹配。 */
        fun findItem(sectionRule: HandoverData?, subType: Int?, itemName: String?): HandoverData.SubItem? {
            if (sectionRule == null) return null
            if (subType != null) {
                // The index is tried first. The scan below covers a section that has no entry in
                // these maps, and it returns the first matching item.
                itemsBySection[sectionRule]?.get(subType)?.let { return it }
                if (CollectionUtil.isNotEmpty(sectionRule.items)) {
                    for (rawItem in sectionRule.items) {
                        val item = rawItem ?: continue
                        if (item.subType == subType) return item
                    }
                }
            }
            // This is reached when subType is null or matched nothing. An empty name ends the
            // search with null.
            if (!StringUtils.isEmpty(itemName)) {
                itemsByNameBySection[sectionRule]?.get(itemName)?.let { return it }
                if (CollectionUtil.isNotEmpty(sectionRule.items)) {
                    for (rawItem in sectionRule.items) {
                        val item = rawItem ?: continue
                        if (item.name == itemName) return item
                    }
                }
            }
            return null
        }

        /** 按大类类型优先、名称次之的优先级，在索引中定位对应交接大类规则。 */
        fun findSection(bigType: Int, sectionName: String?): HandoverData? {
            // The name is checked only when no section has this bigType and sectionName is not
            // empty.
            return sectionsByType[bigType] ?: if (StringUtils.isEmpty(sectionName)) null else sectionsByName[sectionName]
        }

        /** 输出索引中去重后的大类类型列表。 */
        fun getBigTypes(): List<Int> {
            if (sectionList.isEmpty()) {
                return emptyList()
            }
            val result = ArrayList<Int>(sectionList.size)
            for (item in sectionList) {
                // Duplicates are dropped and first-appearance order is kept, so bigTypes 3, 1, 3
                // give [3, 1].
                if (!result.contains(item.bigType)) {
                    result.add(item.bigType)
                }
            }
            return result
        }

        /** 判断当前大类规则是否配置了可用于匹配的子项。 */
        fun hasItems(sectionRule: HandoverData?): Boolean = sectionRule != null && CollectionUtil.isNotEmpty(sectionRule.items)
    }
}
