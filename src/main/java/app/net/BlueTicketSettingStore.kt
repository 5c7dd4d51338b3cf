package app.net

import com.draneria.xxw.snas.bean.BlueTicketSetting

/**
 * The blue-ticket share setting of the group on screen, shared by the share-setting screens: the
 * settings screen stores what it loaded, the input screen prefills from it and SetViewModel patches
 * it after an update; the settings screen clears it when it closes.
 */
class BlueTicketSettingStore {
    @Volatile
    private var setting: BlueTicketSetting? = null

    fun getSetting(): BlueTicketSetting? = setting

    fun setSetting(setting: BlueTicketSetting?) {
        this.setting = setting
    }

    fun load(): BlueTicketSetting? = setting

    companion object {
        val shared = BlueTicketSettingStore()
        val instance: BlueTicketSettingStore get() = shared
    }
}
