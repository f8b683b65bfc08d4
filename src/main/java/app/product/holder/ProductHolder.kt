package app.product.holder

import cn.valririo.www.mo.Product

/**
 * 商品包装对象
 */
class ProductHolder(val product: Product) {

}
