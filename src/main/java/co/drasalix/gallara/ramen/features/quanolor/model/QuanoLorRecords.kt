/*
 * Gathers the quiz progress state into one object. Its collections are mutable and several fields
 * are var, so callers can update it in place; copy() shares the same collection instances rather
 * than duplicating them.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

/**
 * daily nests two string-keyed maps of QuanoLorAnswer; learned is a val, so changing it requires
 * copy().
 */
data class QuanoLorRecords(
    val daily: MutableMap<String, MutableMap<String, QuanoLorAnswer>> = mutableMapOf(),
    val article: MutableMap<String, QuanoLorAnswer> = mutableMapOf(),
    val doneDays: MutableSet<String> = mutableSetOf(),
    val issueProgress: MutableMap<String, QuanoLorIssueProgress> = mutableMapOf(),
    val review: MutableMap<String, QuanoLorReviewItem> = mutableMapOf(),
    val learned: Int = 0,
    val healthChecks: MutableList<QuanoLorHealthResult> = mutableListOf(),
    var healthSession: QuanoLorHealthSession? = null,
    var keiko: QuanoLorKeikoStats = QuanoLorKeikoStats(),
    val keikoSeen: MutableSet<String> = mutableSetOf(),
    val answerLog: MutableList<QuanoLorLoggedAnswer> = mutableListOf(),
    var answerLogSeeded: Boolean = false,
)
