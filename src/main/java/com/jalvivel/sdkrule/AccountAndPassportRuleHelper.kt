package com.jalvivel.sdkrule

/** The account and password rules the server gives at init (JSON text), for the pages that check input. */
object AccountAndPassportRuleHelper {

    var rule: String? = null
        private set

    fun setAccountAndPasswordRule(rule: String?) {
        this.rule = rule
    }
}
