package com.bean

/** The signed-in user's real-name record (face/getByUserId): name and ID card number. */
data class FaceAuth(
    val surname: String? = null,
    val idcard: String? = null
)
