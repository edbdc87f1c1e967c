package com.dratetor.event

/**
 * A source that hands its value to whoever subscribes: Observable.create(source).subscribe(observer).
 */
class Observable<T> private constructor(private val source: Source<T>) {
    interface Source<T> {
        fun subscribe(observer: Observer<T>)
    }

    interface Observer<T> {
        fun onNext(value: T)
    }

    fun subscribe(observer: Observer<T>) {
        source.subscribe(observer)
    }

    companion object {
        @JvmStatic
        fun <T> create(source: Source<T>) = Observable(source)
    }
}
