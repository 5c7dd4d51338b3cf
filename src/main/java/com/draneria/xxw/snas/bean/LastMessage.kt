/*
 * Holds one message record as an immutable value: sender, target and receiver details, send and
 * receive times as Long values, and the body in several forms.
 */
package com.draneria.xxw.snas.bean

/**
 * Every property is non-null with no default, so callers must supply each one.
 */
data class LastMessage(
    val body: String,
    val bodyObject: BodyObject,
    val bodyObjectStr: String,
    val destType: String,
    val errorCount: Int,
    val jpuhTitle: String,
    val jpushMsg: String,
    val jpushSign: Boolean,
    val messageType: Int,
    val msgId: String,
    val osType: String,
    val receiveId: String,
    val receiveOsType: String,
    val receiveTime: Long,
    val replyId: String,
    val sendHeadUrl: String,
    val sendId: String,
    val sendName: String,
    val sendTime: Long,
    val strBody: String,
    val systemNotice: Boolean,
    val targetHeadUrl: String,
    val targetId: String,
    val targetName: String,
    val targetType: String
)
