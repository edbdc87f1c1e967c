package com.dratetor.router.component

/**
 * Root of every component; obj is whatever the component was created with (nothing when the
 * framework makes it from the config by class name).
 */
abstract class BaseComponent<T>(open var obj: T)
