/*
 * Keeps a per-user history of bank cards as one JSON document in MMKV. Loading filters the history
 * by wallet type into bankCardsLiveData. Saving appends a card unless one with the same cardNo and
 * walletType is already stored. Both paths clear every card's select flag after parsing.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.BankCardHistoryList
import com.draneria.xxw.snas.bean.NewBankcard
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

class BankcardStore : BaseViewModel() {
    /**
     * Built once from the user id at construction, so this instance keeps using the key of whoever
     * was the user at that time.
     */
    private val cacheKey = "sp_bch_${UserCache.getInstanceLazy().user.userId}"
    val bankCardsLiveData = MutableLiveData<List<NewBankcard>>()

    fun loadCardsByWalletType(walletType: Int) {
        val mmkv = MMKV.defaultMMKV()
        val cardCache = mmkv.decodeString(cacheKey, "")
        // An absent or empty entry posts nothing, leaving any earlier value in bankCardsLiveData.
        if (cardCache.isNotEmpty()) {
            val records = Gson().fromJson(cardCache, BankCardHistoryList::class.java)
            records?.bankCardList?.forEach {
                it.select = false
            }
            val cards =
                records?.bankCardList?.filter { it.walletType == walletType }
                    ?: ArrayList()
            bankCardsLiveData.value = cards
        }
    }

    fun saveBankCard(bankBean: NewBankcard) {
        val mmkv = MMKV.defaultMMKV()
        var cardCache = mmkv.decodeString(cacheKey, "")
        val bankCardHistoryList = (if (cardCache.isNotEmpty()) {
            Gson().fromJson(cardCache, BankCardHistoryList::class.java)?.apply {
                this.bankCardList?.forEach { card ->
                    card.select = false
                }
            }
        } else null) ?: BankCardHistoryList(arrayListOf())

        // 检查是否存在相同type 相同cardNo
        var exist: NewBankcard? = null
        // A duplicate needs both the same cardNo and the same walletType, so one card number saved
        // under wallet types 1 and 2 is stored twice. A match is kept as stored and is not
        // replaced by bankBean.
        for (bankcard in bankCardHistoryList.bankCardList) {
            if (bankcard.cardNo == bankBean.cardNo && bankcard.walletType == bankBean.walletType) {
                exist = bankcard
                break
            }
        }
        if (exist == null) {
            bankCardHistoryList.bankCardList.add(bankBean)
        }

        cardCache = Gson().toJson(bankCardHistoryList)
        mmkv.encode(cacheKey, cardCache)
    }
}
