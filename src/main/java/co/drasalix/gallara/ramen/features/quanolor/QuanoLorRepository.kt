/*
 * Keeps a singleton store for quiz content and the user's answer history. Content (daily sets,
 * single articles, monthly issues, an issue index and a health-check question pool) is downloaded
 * on Dispatchers.IO. Each download falls back to a copy under filesDir, or to the last in-memory
 * value, when the download or the parse fails. All answer history is one records object, built and
 * repaired by getRecords and held in memory. Each record or start method changes that object in
 * place and then calls saveRecords, which writes it to SharedPreferences as JSON and posts a
 * timestamp to updates. Scale, keiko rules and next-question selection read healthPool, so they
 * depend on loadHealthPool having run.
 */
package co.drasalix.gallara.ramen.features.quanolor

import okhttp3.OkHttpClient
import okhttp3.Request

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import app.core.ServerConfig
import app.quanolor.ui.DisplayModes
import app.quanolor.ui.ReviewScheduler

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorAnswer
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorArticleFile
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDaily
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDisplay
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthPool
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthSession
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueFile
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueIndex
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueProgress
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoSession
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoStats
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorLoggedAnswer
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorRecords
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorReviewItem
import co.drasalix.gallara.ramen.model.PlanRepository2

import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QuanoLorRepository {
    /**
     * One Gson instance parses downloaded bodies and files, and writes and reads the records and
     * display JSON.
     */
    private val gson = Gson()

    /**
     * A getter, so ServerConfig.url is called again on every access, and isConfigured and each
     * request see its current result.
     */
    private val BASE_URL get() = ServerConfig.url("https://content.example/quanolor/v1/")

    /**
     * Holds the last valid daily body, read back only when both daily downloads fail.
     */
    private const val DAILY_FILE = "quanolor_daily.json"

    /**
     * Holds the last issue index body that had at least one valid issue.
     */
    private const val ISSUE_INDEX_FILE = "quanolor_issue_index.json"

    /**
     * Directory of per-month issue files named yyyy-MM.json, also read by seedAnswerLog.
     */
    private const val ISSUE_DIR = "quanolor_issues"

    /**
     * Holds the last valid health-check pool body.
     */
    private const val HEALTH_POOL_FILE = "quanolor_healthcheck_pool.json"

    private const val PREFS = "ramen.quanolor"

    /**
     * The whole records object is stored as one JSON string under this key. The display settings
     * use the separate "display" key.
     */
    private const val KEY_RECORDS = "records"

    /**
     * Keyed by article index. A null value means the download worked but held no valid question,
     * so that index is not fetched again. Accessed only inside synchronized(articleCache).
     */
    private val articleCache = HashMap<Int, QuanoLorQuestion?>()

    /**
     * Keyed by yyyy-MM. Filled only by loadIssue.
     */
    private val issueCache = HashMap<String, QuanoLorIssueFile?>()

    private var dailyCache: QuanoLorDaily? = null

    private var issueIndex: QuanoLorIssueIndex? = null

    private var healthPool: QuanoLorHealthPool? = null

    /**
     * The single in-memory records instance returned by getRecords. It is null until the first
     * getRecords call.
     */
    private var records: QuanoLorRecords? = null

    /**
     * Held only in memory and never written to preferences, so it is lost with the process or by
     * clearSession.
     */
    private var keikoSession: QuanoLorKeikoSession? = null

    /**
     * Receives the current time after each save, so observers know the records or display changed.
     */
    private val updates = MutableLiveData<Long>()

    /**
     * Built on first use, so the first fetch call creates the client.
     */
    private val client: OkHttpClient by kotlin.lazy {
        buildClient()
    }

    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(15L, TimeUnit.SECONDS)
        // Connect timeout of 10 seconds and read timeout of 15 seconds. Slower servers throw, and
        // callers turn that into null through runCatching.
        return builder.build()
    }

    /** Downloads [path] below the content base URL; returns null on a non-successful response. */
    private fun fetch(path: String): String? {
        // The path is appended as is, so callers pass paths without a leading slash.
        val request = Request.Builder().url(BASE_URL + path).get().build()
        // A blocking call. Network errors throw instead of returning null, so every caller runs it
        // inside runCatching on the IO dispatcher. The use block closes the response on every
        // path.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return null
            }
            return response.body?.string()
        }
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /** Returns the day [days] days before [date], both as formatted day strings. */
    private fun shiftDay(date: String, days: Long): String {
        // An unparseable date gives null, so the shift then starts from epoch day 0. Example: a
        // date at epoch day N shifted by 1 gives the string for day N - 1.
        return StatsCalculator.INSTANCE.formatEpochDay((StatsCalculator.INSTANCE.parseEpochDay(date) ?: 0L) - days)
    }

    /**
     * Requires an https base that does not end in ".invalid/". Every load method returns null
     * without network access when this is false.
     */
    fun isConfigured(): Boolean {
        return BASE_URL.startsWith("https://") &&
            !BASE_URL.endsWith(".invalid/")
    }

    fun countDueReview(context: Context): Int {
        val findingDue = ReviewScheduler.INSTANCE.countDue(getRecords(context).review, getToday())
        return findingDue
    }

    fun getDueReview(context: Context): List<QuanoLorReviewItem> {
        // Int.MAX_VALUE as the limit means every due item is returned.
        return ReviewScheduler.INSTANCE.getDueItems(getRecords(context).review, getToday(), Int.MAX_VALUE)
    }

    fun clearSession() {
        keikoSession = null
    }

    /**
     * The new result is built against the results of other months only. It then replaces any
     * result of the same month, queues its discoveries for review and clears the stored session
     * before saving.
     */
    fun finishHealthCheck(context: Context, s: QuanoLorHealthSession): QuanoLorHealthResult {
        val records = getRecords(context)
        val result = QuanoLorEngine.buildResult(
            s,
            records.healthChecks.filter { it.month != s.month },
            System.currentTimeMillis(),
            getScale()
        )
        // Only one result is kept per month.
        records.healthChecks.removeAll { it.month == s.month }
        records.healthChecks.add(result)
        // A second clock reading, used as the review timestamp. It can differ slightly from the
        // value given to buildResult.
        val now = System.currentTimeMillis()
        // Discoveries with a null question are skipped.
        for (item in result.discoveries) {
            val question = item.question
            if (question != null) {
                ReviewScheduler.INSTANCE.addQuestion(records.review, question, getToday(), now)
            }
        }
        // Cleared so getActiveHealthSession does not offer this session again.
        records.healthSession = null
        saveRecords(context)
        return result
    }

    fun getUpdates(): MutableLiveData<Long> {
        return updates
    }

    /**
     * Each of these getters returns only what the matching load method last stored, and null
     * before it has run.
     */
    fun getDaily(): QuanoLorDaily? {
        return dailyCache
    }

    fun getHealthPool(): QuanoLorHealthPool? {
        return healthPool
    }

    fun getIssueIndex(): QuanoLorIssueIndex? {
        return issueIndex
    }

    fun getKeikoSession(): QuanoLorKeikoSession? {
        return keikoSession
    }

    fun findHealthCheck(context: Context, month: String = getCurrentMonth()): QuanoLorHealthResult? {
        // Defaults to the current yyyy-MM month. If several results share a month, the last one in
        // the list wins.
        return getRecords(context).healthChecks.lastOrNull { it.month == month }
    }

    fun getSortedHealthChecks(context: Context): List<QuanoLorHealthResult> {
        // yyyy-MM strings sort the same way alphabetically and by time, so this is oldest first.
        return getRecords(context).healthChecks.sortedBy { it.month }
    }

    fun getScale(): QuanoLorEngine.Rules {
        // Without a loaded pool, toRules receives null.
        return QuanoLorEngine.toRules(healthPool?.scale)
    }

    fun getActiveHealthSession(context: Context): QuanoLorHealthSession? {
        val records = getRecords(context)
        val healthSession = records.healthSession ?: return null
        // A session from an earlier month is discarded.
        if (healthSession.month != getCurrentMonth()) {
            records.healthSession = null
            saveRecords(context)
            return null
        }
        return healthSession
    }

    fun isIssueFree(issue: String?): Boolean {
        // False until loadIssueIndex has stored an index.
        val index = issueIndex
        return index != null && index.isFree(issue)
    }

    fun isPremium(): Boolean {
        // Any exception from the plan lookup counts as not premium.
        return runCatching { PlanRepository2.getInstance().plan != null }.getOrDefault(false)
    }

    fun getIssueProgress(context: Context, issue: String): QuanoLorIssueProgress? {
        return getRecords(context).issueProgress.get(issue)
    }

    fun getKeikoScale(): DiscoveryRules.Rules {
        return DiscoveryRules.toRules(healthPool?.scale?.keiko)
    }

    fun getKeikoStats(context: Context): QuanoLorKeikoStats {
        return getRecords(context).keiko
    }

    fun getLearnedCount(context: Context): Int {
        return getRecords(context).learned
    }

    /**
     * Returns null without network access when not configured or when the index is not positive. A
     * cached entry, even a null one, is returned without a request. Failed or thrown downloads are
     * not cached, so a later call tries again.
     */
    suspend fun loadArticleQuestion(index: Int): QuanoLorQuestion? = withContext(Dispatchers.IO) {
        var question: QuanoLorQuestion? = null
        if (isConfigured() && index > 0) {
            synchronized(articleCache) {
                if (articleCache.containsKey(index)) {
                    return@withContext articleCache.get(index)
                }
            }
            // runCatching turns any network exception into a null body.
            val body = runCatching { fetch("article/$index.json") }.getOrNull()
            if (body != null) {
                val file = runCatching { gson.fromJson(body, QuanoLorArticleFile::class.java) }.getOrNull()
                val candidate = file?.question
                // A file that parses but holds no question, or an invalid one, leaves question
                // null.
                if (candidate != null && candidate.isValid()) {
                    question = candidate
                }
            }
            // Only a successful download is cached, also when it holds no valid question.
            if (body != null) {
                synchronized(articleCache) { articleCache.put(index, question) }
            }
        }
        question
    }

    /**
     * Tries today's set first, then the previous day's. The first body that parses and is valid is
     * written to the file and cached. If neither works, the file copy is used. Failing that,
     * whatever dailyCache already held is returned, which may be null.
     */
    suspend fun loadDaily(context: Context): QuanoLorDaily? = withContext(Dispatchers.IO) {
        if (!isConfigured()) {
            return@withContext null
        }
        val file = File(context.filesDir, DAILY_FILE)
        // Today's set first, then the previous day's.
        val today = getToday()
        for (date in listOf(today, shiftDay(today, 1L))) {
            val body = runCatching { fetch("daily/$date.json") }.getOrNull() ?: continue
            val daily = runCatching { gson.fromJson(body, QuanoLorDaily::class.java) }.getOrNull()
            if (daily != null && daily.isValid) {
                // A failed write is ignored. The downloaded set is still cached and returned.
                runCatching { file.writeText(body) }
                dailyCache = daily
                return@withContext daily
            }
        }
        // readText throws when the file is missing, and runCatching turns that into null.
        val cached = runCatching { gson.fromJson(file.readText(), QuanoLorDaily::class.java) }.getOrNull()
        if (cached != null && cached.isValid) {
            dailyCache = cached
            return@withContext cached
        }
        dailyCache
    }

    /**
     * Unlike loadDaily, a failed download here prefers the pool already in memory over the file.
     * The file is read only when nothing is in memory.
     */
    suspend fun loadHealthPool(context: Context): QuanoLorHealthPool? = withContext(Dispatchers.IO) {
        if (!isConfigured()) {
            return@withContext null
        }
        val file = File(context.filesDir, HEALTH_POOL_FILE)
        val body = runCatching { fetch("healthcheck/pool.json") }.getOrNull()
        val fetched = body?.let { runCatching { gson.fromJson(it, QuanoLorHealthPool::class.java) }.getOrNull() }
        if (body != null && fetched != null && fetched.isValid) {
            runCatching { file.writeText(body) }
            healthPool = fetched
            return@withContext fetched
        }
        healthPool?.let { return@withContext it }
        val cached = runCatching { gson.fromJson(file.readText(), QuanoLorHealthPool::class.java) }.getOrNull()
            ?.takeIf { it.isValid }
        if (cached != null) {
            healthPool = cached
        }
        cached
    }

    suspend fun loadIssue(context: Context, yyyymm: String): QuanoLorIssueFile? = withContext(Dispatchers.IO) {
        // Only the shape is checked. A month number outside 01 to 12 still passes, while a wrong
        // shape returns null before any request.
        if (!isConfigured() || !Regex("\\d{4}-\\d{2}").matches(yyyymm)) {
            return@withContext null
        }
        val dir = File(context.filesDir, ISSUE_DIR)
        // Created up front so the writeText below has a directory to write into.
        dir.mkdirs()
        val file = File(dir, "$yyyymm.json")
        val body = runCatching { fetch("issue/$yyyymm.json") }.getOrNull()
        val fetched = body?.let { runCatching { gson.fromJson(it, QuanoLorIssueFile::class.java) }.getOrNull() }
        if (body != null && fetched != null && fetched.isValid) {
            runCatching { file.writeText(body) }
            issueCache.put(yyyymm, fetched)
            return@withContext fetched
        }
        val cached = runCatching { gson.fromJson(file.readText(), QuanoLorIssueFile::class.java) }.getOrNull()
        if (cached != null && cached.isValid) {
            issueCache.put(yyyymm, cached)
            return@withContext cached
        }
        // Neither the download nor the file gave a valid issue, so an earlier cached value for the
        // month, or null, is returned.
        issueCache.get(yyyymm)
    }

    suspend fun loadIssueIndex(context: Context): QuanoLorIssueIndex? = withContext(Dispatchers.IO) {
        if (!isConfigured()) {
            return@withContext null
        }
        val file = File(context.filesDir, ISSUE_INDEX_FILE)
        val body = runCatching { fetch("issue/index.json") }.getOrNull()
        val fetched = body?.let { runCatching { gson.fromJson(it, QuanoLorIssueIndex::class.java) }.getOrNull() }
        // An index counts as usable only when validIssues is not empty. This holds for the
        // download and for the file copy.
        if (body != null && fetched != null && fetched.validIssues.isNotEmpty()) {
            runCatching { file.writeText(body) }
            issueIndex = fetched
            return@withContext fetched
        }
        val cached = runCatching { gson.fromJson(file.readText(), QuanoLorIssueIndex::class.java) }.getOrNull()
        if (cached != null && cached.validIssues.isNotEmpty()) {
            issueIndex = cached
            return@withContext cached
        }
        issueIndex
    }

    fun nextHealthQuestion(context: Context, s: QuanoLorHealthSession): QuanoLorQuestion? {
        // Without a pool the session's current question is returned unchanged.
        val pool = healthPool ?: return s.current
        val current = s.current
        val nextQuestion = QuanoLorEngine.nextQuestion(s, pool.validQuestions, pool.validDan, getAnsweredIds(context), getScale())
        // Records are saved only when the session had no current question and a question was
        // returned. In every other case nothing is written.
        if (current == null && nextQuestion != null) {
            saveRecords(context)
        }
        return nextQuestion
    }

    fun nextKeikoQuestion(context: Context, s: QuanoLorKeikoSession): QuanoLorQuestion? {
        // Keiko selection writes nothing, since keiko sessions are held only in memory.
        val pool = healthPool ?: return s.current
        return DiscoveryRules.selectNextQuestion(s, DiscoveryRules.eligibleQuestions(pool.validQuestions), getAnsweredIds(context), getKeikoScale())
    }

    /** Loads the records once, replacing missing or incomplete stored parts with empty ones. */
    @Synchronized
    fun getRecords(context: Context): QuanoLorRecords {
        // @Synchronized and this early return make the parse and repair run only once per process.
        // Later calls return the same instance.
        records?.let { return it }
        val stored = runCatching {
            // With no stored string, Gson returns null, so every part below falls back to an empty
            // default.
            gson.fromJson(getPrefs(context).getString(KEY_RECORDS, null), QuanoLorRecords::class.java)
        }.getOrNull()
        // Gson can leave non-null Kotlin fields null when they are absent from JSON, so each part
        // is checked and replaced here.
        val defaultDaily = stored?.daily ?: LinkedHashMap()
        val defaultArticle = stored?.article ?: LinkedHashMap()
        val defaultDays = stored?.doneDays ?: LinkedHashSet()
        // Null progress entries are dropped. A progress entry whose answers map is null is rebuilt
        // with an empty map, keeping finishedAt, bestScore and stampAt.
        val defaultIssueProgress = stored?.issueProgress
            ?.filterValues { it != null }
            ?.mapValues { (_, value) ->
                if (value.answers == null) {
                    QuanoLorIssueProgress(LinkedHashMap(), value.finishedAt, value.bestScore, value.stampAt)
                } else {
                    value
                }
            }
            ?.toMutableMap()
            ?: LinkedHashMap()
        // Review entries whose item or question is null are dropped.
        val defaultReview = stored?.review
            ?.filterValues { it?.question != null }
            ?.toMutableMap()
            ?: LinkedHashMap()
        val learned = stored?.learned ?: 0
        // Results that are null or have an empty month are dropped. Null lists become empty, and
        // discoveries without a question are removed.
        val defaultHealthChecks = stored?.healthChecks
            ?.filterNotNull()
            ?.filter { it.month.isNotEmpty() }
            ?.map { result ->
                result.copy(
                    fieldScores = result.fieldScores ?: emptyList(),
                    answers = result.answers ?: emptyList(),
                    discoveries = result.discoveries?.filter { it?.question != null } ?: emptyList()
                )
            }
            ?.toMutableList()
            ?: ArrayList()
        // A session is kept only with a month, items and fieldOrder. Items without a question are
        // removed in place.
        val defaultHealthSession = stored?.healthSession
            ?.takeIf { it.month.isNotEmpty() && it.items != null && it.fieldOrder != null }
            ?.also { session -> session.items.removeAll { it.question == null } }
        val defaultKeiko = stored?.keiko ?: QuanoLorKeikoStats()
        val defaultKeikoSeen = stored?.keikoSeen?.filterNotNull()?.toMutableSet() ?: LinkedHashSet()
        val defaultAnswerLog = stored?.answerLog?.filterNotNull()?.toMutableList() ?: ArrayList()
        val answerLogSeeded = stored?.answerLogSeeded ?: false
        val records1 = QuanoLorRecords(
            defaultDaily,
            defaultArticle,
            defaultDays,
            defaultIssueProgress,
            defaultReview,
            learned,
            defaultHealthChecks,
            defaultHealthSession,
            defaultKeiko,
            defaultKeikoSeen,
            defaultAnswerLog,
            answerLogSeeded
        )
        // Stored before seeding, so later getRecords calls return the instance that seedAnswerLog
        // fills in.
        records = records1
        // Runs only while the flag is false. seedAnswerLog sets the flag and persists it, so
        // seeding happens at most once.
        if (!records1.answerLogSeeded) {
            seedAnswerLog(context, records1)
        }
        return records1
    }

    fun getAnswerStats(context: Context): StatsCalculator.Stats {
        val records = getRecords(context)
        // Health-check answers are counted with an empty chosen value.
        val healthAnswers = records.healthChecks.flatMap { result ->
            result.answers.map { answer ->
                QuanoLorAnswer(
                    answer.qid,
                    "",
                    answer.correct,
                    answer.field
                )
            }
        }
        // Logged answers carry only correctness and field. Issue and keiko answers reach the
        // statistics only through this log.
        val loggedAnswers = records.answerLog.map { answer ->
            QuanoLorAnswer(
                "",
                "",
                answer.correct,
                answer.field
            )
        }
        val dailyAnswers = records.daily.values.flatMap { it.values }
        // Daily, article, health-check and logged answers are combined into one list for
        // buildStats.
        return StatsCalculator.INSTANCE.buildStats(dailyAnswers + records.article.values + healthAnswers + loggedAnswers)
    }

    fun getArticleAnswer(context: Context, index: Int): QuanoLorAnswer? {
        // Article answers are keyed by the index as a string.
        return getRecords(context).article.get(index.toString())
    }

    fun countDoneDays(context: Context): Int {
        return StatsCalculator.INSTANCE.getStreak(getRecords(context).doneDays, getToday())
    }

    fun getCachedIssue(issue: String): QuanoLorIssueFile? {
        // Memory only. It is null for a month until loadIssue has returned it.
        return issueCache.get(issue)
    }

    fun getCurrentMonth(): String {
        // Uses Locale.US with the device time zone. The same holds for getToday.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.US)
        return simpleDateFormat.format(Date())
    }

    fun isKeikoAvailable(context: Context): Boolean {
        return DiscoveryRules.canPractiseToday(getKeikoStats(context), getToday(), isPremium(), getKeikoScale())
    }

    fun getToday(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return simpleDateFormat.format(Date())
    }

    fun hasHealthCheckThisMonth(context: Context): Boolean {
        return !QuanoLorEngine.hasNoResultFor(getRecords(context).healthChecks, getCurrentMonth())
    }

    fun getDoneDayStatus(context: Context): StatsCalculator.Week {
        return StatsCalculator.INSTANCE.getWeek(getRecords(context).doneDays, getToday())
    }

    fun getDailyAnswer(context: Context, setDate: String, qid: String): QuanoLorAnswer? {
        val answers = getRecords(context).daily.get(setDate) ?: return null
        return answers.get(qid)
    }

    /**
     * Uses an asynchronous apply, so the write may finish after this returns. postValue lets this
     * be called from any thread.
     */
    @Synchronized
    private fun saveRecords(context: Context) {
        getPrefs(context).edit().putString(KEY_RECORDS, gson.toJson(getRecords(context))).apply()
        updates.postValue(System.currentTimeMillis())
    }

    /** Fills the answer log once from the answers of the issues already stored on disk. */
    private fun seedAnswerLog(context: Context, records: QuanoLorRecords) {
        val dir = File(context.filesDir, ISSUE_DIR)
        for ((issue, progress) in records.issueProgress.toSortedMap()) {
            val issueFile = runCatching {
                gson.fromJson(File(dir, "$issue.json").readText(), QuanoLorIssueFile::class.java)
            }.getOrNull() ?: continue
            val questionsById = issueFile.validQuestions.associateBy { it.id }
            for ((qid, chosen) in progress.answers.toSortedMap()) {
                val question = questionsById.get(qid) ?: continue
                records.answerLog.add(QuanoLorLoggedAnswer(
                    "issue",
                    question.field ?: "",
                    chosen == question.answer
                ))
            }
        }
        records.answerLogSeeded = true
        getPrefs(context).edit().putString(KEY_RECORDS, gson.toJson(records)).apply()
    }

    /**
     * Saves even when the issue has no progress, which still posts an update.
     */
    fun resetIssue(context: Context, issue: String) {
        val progress = getRecords(context).issueProgress.get(issue)
        if (progress != null) {
            QuanoLorScoring.INSTANCE.clearAnswers(progress)
        }
        saveRecords(context)
    }

    /**
     * Only the first answer per article index is kept. A wrong answer also puts the question into
     * review.
     */
    fun recordArticleAnswer(context: Context, index: Int, q: QuanoLorQuestion, chosen: String) {
        val key = index.toString()
        if (getRecords(context).article.containsKey(key)) {
            return
        }
        // A missing id is stored as an empty qid, which getAnsweredIds skips.
        getRecords(context).article.put(key, QuanoLorAnswer(
            q.id ?: "",
            chosen,
            chosen == q.answer,
            q.field ?: "",
            q.depth ?: 0
        ))
        if (chosen != q.answer) {
            ReviewScheduler.INSTANCE.addQuestion(getRecords(context).review, q, getToday(), System.currentTimeMillis())
        }
        saveRecords(context)
    }

    fun recordDailyAnswer(context: Context, set: QuanoLorDaily, q: QuanoLorQuestion, chosen: String) {
        // Sets without a date and questions without an id are ignored and nothing is saved.
        val date = set.date ?: return
        val id = q.id ?: return
        val answers = getRecords(context).daily.getOrPut(date) { LinkedHashMap() }
        if (answers.containsKey(id)) {
            return
        }
        answers.put(id, QuanoLorAnswer(id, chosen, chosen == q.answer, q.field ?: "", q.depth ?: 0))
        if (chosen != q.answer) {
            ReviewScheduler.INSTANCE.addQuestion(getRecords(context).review, q, getToday(), System.currentTimeMillis())
        }
        // Questions without an id are left out of the check.
        val ids = (set.questions ?: emptyList()).mapNotNull { it.id }
        // The day counts as done once every question of the set has an answer.
        if (ids.isNotEmpty() && ids.all { answers.containsKey(it) }) {
            // Today's date is added, not the set's date, so finishing the previous day's set from
            // loadDaily marks today as done.
            getRecords(context).doneDays.add(getToday())
        }
        saveRecords(context)
    }

    /**
     * Collects question ids from daily, article, issue, review, finished and active health checks
     * and keiko. The selection helpers receive this as answered ids.
     */
    fun getAnsweredIds(context: Context): Set<String> {
        val records = getRecords(context)
        val ids = HashSet<String>()
        for (answers in records.daily.values) {
            ids.addAll(answers.keys)
        }
        for (answer in records.article.values) {
            if (answer.qid.isNotEmpty()) {
                ids.add(answer.qid)
            }
        }
        for (progress in records.issueProgress.values) {
            ids.addAll(progress.answers.keys)
        }
        ids.addAll(records.review.keys)
        for (result in records.healthChecks) {
            for (answer in result.answers) {
                ids.add(answer.qid)
            }
        }
        records.healthSession?.items?.forEach { item ->
            item.question?.id?.let { ids.add(it) }
        }
        ids.addAll(records.keikoSeen)
        return ids
    }

    fun recordHealthSession(context: Context, s: QuanoLorHealthSession, chosen: String?) {
        QuanoLorEngine.recordAnswer(s, chosen, getScale())
        // The engine updates the session object in place, then the records holding it are saved.
        saveRecords(context)
    }

    fun saveDisplay(context: Context, display: QuanoLorDisplay) {
        // Stored apart from the records, but it still notifies update observers.
        getPrefs(context).edit().putString("display", gson.toJson(display)).apply()
        updates.postValue(System.currentTimeMillis())
    }

    /**
     * Returns false when the issue key or question id is missing or the question was already
     * answered. Otherwise it returns the scoring helper's verdict. Premium state and whether the
     * issue is free are passed to that helper.
     */
    fun recordIssueAnswer(context: Context, file: QuanoLorIssueFile, q: QuanoLorQuestion, chosen: String): Boolean {
        val key = file.issue ?: return false
        val id = q.id ?: return false
        val item = getRecords(context).issueProgress.getOrPut(key) { QuanoLorIssueProgress() }
        if (item.answers.containsKey(id)) {
            return false
        }
        val verdict = QuanoLorScoring.INSTANCE.submitAnswerIfEligible(item, file.validQuestions, id, chosen, System.currentTimeMillis(), isPremium(), isIssueFree(key))
        // The helper may refuse the answer; then nothing is recorded.
        if (!item.answers.containsKey(id)) {
            return false
        }
        if (chosen != q.answer) {
            ReviewScheduler.INSTANCE.addQuestion(getRecords(context).review, q, getToday(), System.currentTimeMillis())
        }
        // The log entry lets getAnswerStats count issue answers.
        getRecords(context).answerLog.add(QuanoLorLoggedAnswer("issue", q.field ?: "", chosen == q.answer))
        saveRecords(context)
        return verdict
    }

    /**
     * getRecords returns the cached instance, so calling it for each issue does not reload
     * anything.
     */
    fun countStampedIssues(context: Context, issues: List<QuanoLorIssueInfo>): Int {
        return issues.count { info ->
            getRecords(context).issueProgress.get(info.issue)?.stampAt != null
        }
    }

    fun recordKeikoAnswer(context: Context, s: QuanoLorKeikoSession, chosen: String?): QuanoLorHealthItem? {
        // A null item from submitAnswer means nothing is recorded or saved.
        val item = DiscoveryRules.submitAnswer(s, chosen) ?: return null
        val records = getRecords(context)
        // An item without a question is returned without being recorded or saved.
        val question = item.question ?: return item
        question.id?.let { records.keikoSeen.add(it) }
        if (!item.correct) {
            ReviewScheduler.INSTANCE.addQuestion(records.review, question, getToday(), System.currentTimeMillis())
        }
        // Receives the session size and today's date together with the answered item.
        records.keiko = DiscoveryRules.recordResult(records.keiko, item, s.items.size, getToday())
        records.answerLog.add(QuanoLorLoggedAnswer("keiko", question.field ?: "", item.correct))
        saveRecords(context)
        return item
    }

    fun startHealthSession(context: Context): QuanoLorHealthSession {
        // Replaces any session already stored for the records.
        val healthSession = QuanoLorEngine.newSession(getCurrentMonth(), System.currentTimeMillis(), getScale())
        getRecords(context).healthSession = healthSession
        saveRecords(context)
        return healthSession
    }

    fun startKeikoSession(context: Context, noDan: String?): QuanoLorKeikoSession {
        // Built from health checks sorted oldest first and from the fields of the current scale,
        // and held only in memory.
        val session = DiscoveryRules.createSession(noDan, getSortedHealthChecks(context), getScale().fields)
        keikoSession = session
        return session
    }

    fun recordReviewAnswer(context: Context, q: QuanoLorQuestion, chosen: String) {
        val id = q.id ?: return
        val records = getRecords(context)
        if (chosen == q.answer) {
            // learned rises only when the answer is correct and markReviewed returns true.
            if (ReviewScheduler.INSTANCE.markReviewed(records.review, id, getToday())) {
                // this.records is replaced by a copy with learned one higher. saveRecords
                // serializes that replacement because getRecords returns this.records.
                this.records = records.copy(learned = records.learned + 1)
            }
        } else {
            ReviewScheduler.INSTANCE.addQuestion(records.review, q, getToday(), System.currentTimeMillis())
        }
        saveRecords(context)
    }

    fun countDailyAnswered(context: Context, set: QuanoLorDaily): Int {
        val answers = getRecords(context).daily.get(set.date) ?: return 0
        return (set.questions ?: emptyList()).count { answers.containsKey(it.id) }
    }

    fun dropHealthSession(context: Context) {
        val records = getRecords(context)
        // Returns without saving when no session is stored.
        records.healthSession ?: return
        records.healthSession = null
        saveRecords(context)
    }

    fun getDisplay(context: Context): QuanoLorDisplay {
        val value = runCatching {
            gson.fromJson(getPrefs(context).getString("display", null), QuanoLorDisplay::class.java)
        }.getOrNull()
        // A missing or unparseable value becomes a default QuanoLorDisplay, and both cases go
        // through withEnglishFallback.
        return DisplayModes.withEnglishFallback(value ?: QuanoLorDisplay())
    }
}
