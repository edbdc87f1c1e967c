package com.dratetor.router.protocol.function

/** Marks a component that shares; its presence is what is asked. */
interface ShareProtocol
