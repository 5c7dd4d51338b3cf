/*
 * Wraps the common-phrase endpoints of CustomerApi. Each call builds a fresh parameter map,
 * creates the service from Net.instance and returns the Single, so the request runs only when the
 * caller subscribes.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.PageBean
import io.reactivex.Single

object UsefulExpApi {

    /**
     * Sends only the id, through deletePhrase.
     */
    fun fetchById(id: String): Single<BaseNetBean<Any>> {
        val map = mutableMapOf<String, Any>("id" to id)
        return Net.instance.create(CustomerApi::class.java).deletePhrase(map)
    }

    /**
     * 查询所有常用语接口，pageSize 传一万
     */
    fun fetchAllUsefulExp(): Single<BaseNetBean<PageBean<UsefulExp>>> {
        // Asks for page 1 with a page size of 10000 so one request returns the list; phrases
        // beyond the first 10000 would not arrive.
        val map = mutableMapOf<String, Any>("pageIndex" to 1,"pageSize" to 10000)
        return Net.instance.create(CustomerApi::class.java).getUsefulExpressions(map)
    }

    fun addCommonPhrase(commonPhrases: String): Single<BaseNetBean<Long>> {
        val map = mutableMapOf<String, Any>("commonPhrases" to commonPhrases)
        return Net.instance.create(CustomerApi::class.java).insertPhrase(map)
    }

    /**
     * The id selects which phrase is changed, and commonPhrases carries its new text.
     */
    fun updateCommonPhrase(id: Long, commonPhrases: String): Single<BaseNetBean<Any>> {
        val map = mutableMapOf<String, Any>("id" to id, "commonPhrases" to commonPhrases)
        return Net.instance.create(CustomerApi::class.java).updatePhrase(map)
    }
}
