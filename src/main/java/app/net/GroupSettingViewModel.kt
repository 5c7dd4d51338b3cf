package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupSettingViewModel : BaseViewModel() {

    /**
     * Shared by loadGroupSetting and loadGroupDetail, so whichever response arrives last wins;
     * null means the last load failed.
     */
    val groupSettingLiveData = MutableLiveData<Map<String, String>?>()

    fun loadGroupSetting(groupId: String, isShowLoading: Boolean = true) {
        if (isShowLoading) view.showLoading()
        GroupRepository.getGroupSettingsMap(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Map<String, String>>>(view) {
                // On failure observers get null rather than keeping a stale map, and loading is
                // hidden on both paths.
                override fun onError(e: Throwable) {
                    groupSettingLiveData.value = null
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<Map<String, String>>) {
                    groupSettingLiveData.value = t.data
                    view.hideLoading()
                }
            })
    }

    /**
     * Same target LiveData as loadGroupSetting but fetched through getGroupSettingsMap.
     */
    fun loadGroupDetail(groupId: String, isShowLoading: Boolean = true) {
        if (isShowLoading) view.showLoading()
        GroupRepository.getGroupSettingsMap(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Map<String, String>>>(view) {
                override fun onError(e: Throwable) {
                    groupSettingLiveData.value = null
                    view.hideLoading()
                }

                override fun onSuccess(t: BaseNetBean<Map<String, String>>) {
                    groupSettingLiveData.value = t.data
                    view.hideLoading()
                }
            })
    }

    /**
     * No onError override here, so the page only finishes on success; a failure leaves the host
     * activity open.
     */
    fun updateGroupSetting(groupId: String, amount: String?, rpktCount: String?) {
        view.showLoading()
        GroupRepository.setLuckyRedDefValue(groupId, amount, rpktCount)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    view.showToast("设置成功")
                    hostActivity.finish()
                }
            })
    }

    /**
     * Like updateGroupSetting, the host activity is finished only after the server accepts the
     * change.
     */
    fun setJoinRedPacket(groupId: String, amount: String?, rpktCount: String?) {
        view.showLoading()
        GroupRepository.sendJoinRedPacket(groupId, amount, rpktCount)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    view.showToast("设置成功")
                    hostActivity.finish()
                }
            })
    }
}
