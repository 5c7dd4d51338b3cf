package com.draneria.xxw.snas.bean

import com.google.gson.annotations.SerializedName

class ResultList {
    // Filled by Gson through reflection
    @SerializedName("map_data")
    var mapData: List<AliStoreBean>? = null
        /**
         * Private setter means Kotlin callers only read this; Gson still writes it by reflection.
         */
        private set
}
