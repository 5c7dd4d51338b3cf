/*
 * Observer that ends the refreshGroupInfo chain: a successful group response is received and
 * nothing further is done with it.
 */
package com.draneria.xxw.snas.chat

import app.net.BaseNetObserver
import app.net.BaseView2
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean

class GroupInfoCallback(loadingController: BaseView2) : BaseNetObserver<BaseNetBean<Group>>(loadingController){
    override fun onSuccess(t: BaseNetBean<Group>) {
    }
}
