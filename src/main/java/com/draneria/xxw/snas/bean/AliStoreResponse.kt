/*
 * Top-level wrapper whose single JSON key holds the AliStoreR payload; null when absent.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.annotations.SerializedName

class AliStoreResponse {
    @SerializedName("tbk_dg_optimus_material_response")
    var tbkDgMaterialOptionalResponse: AliStoreR? = null
        private set

}
