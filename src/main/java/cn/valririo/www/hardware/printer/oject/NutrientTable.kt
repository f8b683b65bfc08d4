package cn.valririo.www.hardware.printer.oject

/** A product's nutrition table as JSON carries it: three column titles and one row a nutrient. */
data class NutrientTable(
    val itemTitle: String,
    val quantityTitle: String,
    val dailyTitle: String,
    val rows: List<NutrientRow>
)

/** One nutrient: its name, the quantity with its unit, and the share of the daily intake. */
data class NutrientRow(
    val name: String,
    val quantity: String,
    val daily: String
)
