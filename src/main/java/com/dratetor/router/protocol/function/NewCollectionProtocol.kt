/*
 * Reports a network error by ask type; the code, info and url may be null.
 */
package com.dratetor.router.protocol.function

interface NewCollectionProtocol {
    fun networkError(askType: String, errorCode: String?, errorInfo: String?, url: String?)
}
