/*
 * Saves, deletes and loads per-chat message drafts in the local database, keyed by a "user_" or
 * "group_" prefix plus the target id. Writes are fire-and-forget on the IO scheduler and report
 * nothing back. loadDraft posts a single found draft to draftLiveData on the main thread.
 * allDraftMap exposes all drafts as a map by draft id that follows database changes.
 */
package com.draneria.xxw.snas.conversation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.draneria.im.db.DBClient
import com.draneria.im.db.table.DraftEntity

import io.reactivex.android.schedulers.AndroidSchedulers

import app.net.BaseViewModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DraftViewModel : BaseViewModel() {
    /**
     * draft content
     */
    val draftLiveData: MutableLiveData<DraftEntity> by lazy { MutableLiveData<DraftEntity>() }

    private fun buildTargetKey(targetId: String?, isGroup: Boolean): String? {
        return createDraftId(targetId, isGroup)
    }

    fun updateDraft(targetId: String, content: String?, isGroup: Boolean) {
        val key = buildTargetKey(targetId, isGroup)
        // A null or empty target id yields no key, so the call does nothing.
        if (key.isNullOrEmpty()) {
            return
        }
        // Saving empty or null text deletes the draft instead of storing an empty row.
        if (content.isNullOrEmpty()) {
            removeDraft(targetId, isGroup)
        } else {
            val entity = DraftEntity().also {
                it.draftId = key
                it.content = content
                it.time = System.currentTimeMillis()
            }
            // The insert runs on an IO thread; its success value is ignored, so no switch back to
            // the main thread is needed.
            Single.just(entity).map {
                DBClient.getInstance().getDatabase().draftDao().insert(entity)
            }.subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // on saved
                    },
                    {
                        // Errors whose message is the literal text "null" are dropped silently;
                        // other errors are printed.
                        if ("null" != it.message) {
                            it.printStackTrace()
                        }
                    }
                )
        }
    }

    fun removeDraft(targetId: String, isGroup: Boolean) {
        val key = buildTargetKey(targetId, isGroup)
        if (key.isNullOrEmpty()) {
            return
        }
        Single.just(key).map {
            DBClient.getInstance().getDatabase().draftDao().deleteById(it)
        }.subscribeOn(Schedulers.io()).subscribe(
            {
                //on deleted
            },
            { it.printStackTrace() }
        )
    }

    fun loadDraft(targetId: String, isGroup: Boolean) {
        val key = buildTargetKey(targetId, isGroup)
        if (key.isNullOrEmpty()) {
            return
        }
        Single.just(key).map {
            DBClient.getInstance().getDatabase().draftDao().query(it)
                ?: throw RuntimeException("null")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                draftLiveData.value = it
            },
            {
                if ("null" != it.message) {
                    it.printStackTrace()
                }
            }
        )
    }

    private val allDraft: LiveData<List<DraftEntity>> by lazy {
        DBClient.getInstance().getDatabase().draftDao().observeAll()
    }

    private val allDraftLiveData: LiveData<Map<String, DraftEntity>> by lazy {
        // The map is rebuilt on every list emission. LinkedHashMap keeps the DAO's order, and a
        // later entry with the same draftId replaces the earlier one.
        Transformations.map(allDraft) {
            LinkedHashMap<String, DraftEntity>().apply {
                it?.forEach { draftEntity ->
                    put(draftEntity.draftId, draftEntity)
                }
            }
        }
    }

    val allDraftMap: LiveData<Map<String, DraftEntity>>
        get() = allDraftLiveData

    companion object {
        /**
         * For example, "42" with isGroup true gives "group_42" and with false gives "user_42",
         * while a null or "" target id gives null. It can be called without a view model instance.
         */
        fun createDraftId(targetId: String?, isGroup: Boolean): String? {
            if (targetId.isNullOrEmpty()) {
                return null
            }
            return if (isGroup) {
                "group_$targetId"
            } else {
                "user_$targetId"
            }
        }
    }
}
