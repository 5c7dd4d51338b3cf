/*
 * Keeps common phrases in an in-memory cache and, after each change, writes the whole cache to
 * MMKV under one key. getUsefulExps replaces the cached list with the stored one, or with an empty
 * list when nothing is stored. add reloads first when the cache is empty, so a new phrase is put
 * in front of the stored data instead of replacing it.
 */
package app.net

import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.xxw.snas.bean.UsefulExpBean
import com.tencent.mmkv.MMKV

/**
 * @Description: 常用语
 */
object ExpressionRepository {
    private val cache = UsefulExpBean(mutableListOf())


    fun add(content: UsefulExp) {
        if (cache.data.isNullOrEmpty()) getUsefulExps()
        cache.data?.add(0, content)
        MMKV.defaultMMKV().encode("useful_exp_data", cache)
    }

    fun getUsefulExps(): List<UsefulExp>? {
        val msgBean: UsefulExpBean = MMKV.defaultMMKV().decodeParcelable(
            "useful_exp_data",
            UsefulExpBean::class.java,
            UsefulExpBean(mutableListOf())
        )
        cache.data = msgBean.data
        return cache.data
    }

    fun setUsefulExps(list: List<UsefulExp>?) {
        if (list == null) return
        // Copying first matters, because the caller may pass the list that getUsefulExps returned,
        // which is the cache's own list and would be emptied by clear.
        val items = list.toList()
        cache.data?.clear()
        cache.data?.addAll(items)
        MMKV.defaultMMKV().encode("useful_exp_data", cache)
    }

    fun updateCommonPhrases(id: Long, content: String) {
        cache.data?.forEach {
           if(it.id== id){
               it.commonPhrases = content
           }
        }
        MMKV.defaultMMKV().encode("useful_exp_data", cache)
    }
}
