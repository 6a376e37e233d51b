package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so an absent value stays null and each caller must
 * choose its own fallback.
 */
data class QuanoLorHealthScale(
    val questions: Int? = null,
    val adaptive: Int? = null,
    @c_2("start_difficulty") val startDifficulty: Int? = null,
    val warmup: Int? = null,
    @c_2("points_correct") val pointsCorrect: List<Int>? = null,
    @c_2("points_wrong") val pointsWrong: List<Int>? = null,
    @c_2("dan_threshold") val danThreshold: Int? = null,
    @c_2("dan_questions") val danQuestions: Int? = null,
    val grades: List<QuanoLorGradeRule>? = null,
    val dan: List<QuanoLorDanRule>? = null,
    @c_2("dan_streak") val danStreak: List<QuanoLorDanStreakRule>? = null,
    val fields: List<String>? = null,
    val keiko: QuanoLorKeikoScale? = null,
)
