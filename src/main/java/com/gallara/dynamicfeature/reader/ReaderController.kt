package com.gallara.dynamicfeature.reader

import android.os.SystemClock
import app.pdf.listener.OnPageListener
import home.HomeSection

/** Times the reading of one book from where it was opened: running while the reader is in front. */
class ReaderController(private val bookId: Int, private val source: HomeSection) : OnPageListener {
    private var startedAt = 0L
    private var seconds = 0L

    /** Whole seconds read since the last reset. */
    val duration: Int
        get() = seconds.toInt()

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt != 0L) {
            seconds += (SystemClock.elapsedRealtime() - startedAt) / 1000
            startedAt = 0L
        }
    }

    fun reset() {
        seconds = 0L
    }

    /** A page turn keeps the clock running. */
    override fun onPageChanged(page: Int, pageCount: Int) = Unit
}
