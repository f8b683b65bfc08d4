package cn.valririo.www.vo

/**
 * Stores the lunar birthday text typed on the customer screens.
 */
fun SdkCustomerExt.setLunar(lunar: String) {
    setLunarBirthday(lunar)
}
