package com.allevan.android.goevent.goframework.showclix.api

/**
 * The member status of an e-mail: data of type "member-status" when the e-mail has a Showclix account.
 */
data class ShowclixMemberStatusResult(val data: Data) {
    data class Data(val id: String?, val type: String?)
}
