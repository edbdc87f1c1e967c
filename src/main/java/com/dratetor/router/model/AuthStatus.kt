package com.dratetor.router.model

/** Real-name certification results. */
enum class AuthStatus {
    YOUNG, ADULT, NONAGE
}
