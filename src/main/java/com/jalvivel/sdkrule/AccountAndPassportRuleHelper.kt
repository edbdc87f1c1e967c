package com.jalvivel.sdkrule

import android.content.Context
import com.jalvivel.foundation.utils.ToastUtil

/** The account and password rules the server gives at init (JSON text), for the pages that check input. */
object AccountAndPassportRuleHelper {

    var rule: String? = null
        private set

    fun setAccountAndPasswordRule(rule: String?) {
        this.rule = rule
    }

    /**
     * A new password for the account: 6 to 20 letters, digits or ASCII symbols, not one character
     * repeated, not the account itself. A refused one shows the broken rule's message.
     */
    fun isPasswordAllowed(context: Context, account: String?, pwd: String): Boolean {
        val refusal = when {
            pwd.length !in 6..20 -> R.string.ft_sdk_rule_login_dialog_invalid_password_length
            !pwd.all { it in '!'..'~' } -> R.string.ft_sdk_rule_login_dialog_invalid_password_special_symbol
            pwd.all { it == pwd[0] } -> R.string.ft_sdk_rule_login_dialog_invalid_password_same_letter
            pwd.equals(account, ignoreCase = true) -> R.string.ft_sdk_rule_login_dialog_account_unequal_password
            else -> return true
        }
        ToastUtil.showMessage(context, refusal, true)
        return false
    }
}
