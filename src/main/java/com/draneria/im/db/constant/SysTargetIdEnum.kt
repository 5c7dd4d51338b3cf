/*
 * Fixed system contact ids, with checks that classify a target id as any system id, a chat robot
 * or the service account.
 */
package com.draneria.im.db.constant

enum class SysTargetIdEnum(var targetId: String) {

    // 小秘书
    SYS_HELP("888"),

    //客服
    SERVICE("1"),

    //ai机器人
    CHAT_ROBOT1("11"),
    CHAT_ROBOT2("12"),
    CHAT_ROBOT3("13"),
    CHAT_ROBOT4("14");

    companion object {
        fun chatRobotIds(): List<SysTargetIdEnum> = listOf(CHAT_ROBOT1, CHAT_ROBOT2, CHAT_ROBOT3, CHAT_ROBOT4);

        fun isTargetIdExisting(targetId: String?): Boolean {
            return values().map { it.targetId }.contains(targetId)
        }

        fun isNonRobotTargetId(targetId: String?): Boolean {
            // Leaves out the four robots, so only "888" and "1" match, while "11" returns false.
            return values().filter { !chatRobotIds().contains(it) }.map { it.targetId }.contains(targetId)
        }

        // true if the id belongs to one of the chat robots
        fun containsTargetId(targetId: String?): Boolean {
            return chatRobotIds().map { it.targetId }.contains(targetId)
        }

        fun isMamServiceTarget(targetId: String?, msgTargetTypeEnum: MsgTargetTypeEnum?): Boolean {
            // True only when the type is MAM and the id is "1"; a null id or type gives false.
            return msgTargetTypeEnum == MsgTargetTypeEnum.MAM && targetId == SERVICE.targetId;
        }
    }

}
