/*
 * Observes ready-data replies; success is ignored.
 */
package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.Ready

class ReadyObserver : BaseNetObserver<BaseNetBean<Ready>>() {
    override fun onSuccess(t: BaseNetBean<Ready>) {

    }

}
