/*
 * Captures the generic type List<SimpleGoodsOrder> so Gson can deserialize order lists.
 */
package app.net

import com.draneria.xxw.snas.bean.SimpleGoodsOrder
import com.google.gson.reflect.TypeToken

class GroupOrderListTypeToken : TypeToken<List<SimpleGoodsOrder>>() {
}
