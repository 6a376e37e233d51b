/*
 * Holds a quiz's scoring and grading settings read from JSON by Gson: question counts, starting
 * difficulty, per-answer point lists, dan thresholds and rule lists. Every property is nullable
 * with a null default, so a key missing from the JSON stays null and callers must supply their own
 * fallbacks.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorHealthScale(
    val questions: Int? = null,
    val adaptive: Int? = null,
    @SerializedName("start_difficulty") val startDifficulty: Int? = null,
    val warmup: Int? = null,
    @SerializedName("points_correct") val pointsCorrect: List<Int>? = null,
    @SerializedName("points_wrong") val pointsWrong: List<Int>? = null,
    @SerializedName("dan_threshold") val danThreshold: Int? = null,
    @SerializedName("dan_questions") val danQuestions: Int? = null,
    val grades: List<QuanoLorGradeRule>? = null,
    val dan: List<QuanoLorDanRule>? = null,
    @SerializedName("dan_streak") val danStreak: List<QuanoLorDanStreakRule>? = null,
    val fields: List<String>? = null,
    val keiko: QuanoLorKeikoScale? = null,
)
