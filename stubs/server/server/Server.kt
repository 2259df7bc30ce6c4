// Stands in for the app's servers, which can't be had here: the REST API of GalmeNiaClient
// (platform.example), the offline-job hosts (learning.example, backend.example), the GraphQL
// endpoint, the Algolia search host, the Auth0 token host and the file CDN. Every host is routed to
// this one server with its path kept, so calls are told apart by method and path. Replies are
// computed from data.json beside this file and from the state the calls build up.
package server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Server private constructor(val data: ObjectNode) {
    private val json = ObjectMapper()
    private lateinit var http: HttpServer
    val url: String get() = "http://127.0.0.1:${http.address.port}/"
    fun stop() = http.stop(0)
    /** A user's exam sessions as kept here, each with its result (read in the same process, as data is). */
    fun examSessions(user: Int): List<Map<String, Any?>> = quizSessions.values.filter { it.user == user && isExam(it) }.map { quizSession(it) + result(it) }

    private class Reply(val status: Int, val body: Any?, val type: String = "application/json")
    private class Call(val method: String, val path: String, val q: Map<String, List<String>>, val body: JsonNode, val g: List<String>, val user: ObjectNode?, val auth: String?) {
        fun q(k: String) = q[k]?.firstOrNull()
    }
    private class Route(val method: String, val re: Regex, val handler: (Call) -> Reply)
    private class QuizSession(val id: Int, val user: Int, val config: JsonNode, val mode: String, val questions: List<JsonNode>, val start: Instant) {
        val answers = linkedMapOf<Int, List<Int>>()
        var finished: Instant? = null
        var level: String? = null
    }

    // ---- state ----
    private val users = data["users"].map { it.deepCopy<ObjectNode>() }.toMutableList()
    private val tokens = mutableMapOf<String, Pair<Int, Long>>()      // access token -> user, expiry
    private val refreshTokens = mutableMapOf<String, Int>()
    private val magicTokens = users.filter { it.has("magic_token") }.associate { it["magic_token"].asText() to it["id"].asInt() }.toMutableMap()
    private val usedPurchaseTokens = mutableSetOf<String>()
    private val passwordResets = mutableListOf<String>()
    private val quizSessions = mutableMapOf<Int, QuizSession>()
    private val sessions = mutableMapOf<String, MutableMap<String, Any?>>() // "user|type:id" -> v3 session
    private val lpStarts = mutableListOf<Map<String, Any?>>()
    private val bookmarks = mutableMapOf<String, Map<String, Any?>>()      // "user|type:id"
    private val feedback = mutableMapOf<String, Map<String, Any?>>()
    private val reports = mutableListOf<Map<String, Any?>>()
    private val devices = mutableMapOf<String, Map<String, Any?>>()
    private val savedExplanations = mutableMapOf<Int, MutableSet<Int>>()
    private val blacklist = mutableMapOf<Int, MutableSet<String>>()      // user -> "stripe|type:id"
    private val onboarding = mutableMapOf<String, JsonNode>()
    private val assessmentSessions = mutableListOf<Map<String, Any?>>()
    private val questionChecks = mutableListOf<Map<String, Any?>>()
    private val labChecks = mutableMapOf<String, Int>()
    private val assignments = users.associate { u -> u["id"].asInt() to (u["assignments"]?.map { it.deepCopy<ObjectNode>() }?.toMutableList() ?: mutableListOf()) }.toMutableMap()
    private var nextId = 1000
    private val secret = UUID.randomUUID().toString()

    // ---- data look-ups ----
    private fun entities() = data["entities"].toList()
    private fun ref(r: String): JsonNode? = r.split(":").let { (t, i) -> entities().firstOrNull { it["type"].asText() == t && it["id"].asText() == i } }
    private fun entityOf(type: String, id: String) = ref("$type:$id")
    private fun question(id: Int) = data["questions"].firstOrNull { it["id"].asInt() == id }
    private fun JsonNode.s(k: String): String? = get(k)?.takeIf { !it.isNull }?.asText()
    private fun JsonNode.key() = "${this["type"].asText()}:${this["id"].asText()}"
    private fun stepRefs(e: JsonNode) = e["steps"]?.mapNotNull { if (it.isTextual) it.asText() else it.s("ref") } ?: emptyList()
    private fun subscribed(u: JsonNode?) = u?.has("subscription") == true
    private fun now() = Instant.now().toString()
    private fun uid(u: JsonNode?) = u?.get("id")?.asInt() ?: 0
    private fun cap(s: String?) = s?.replaceFirstChar { it.uppercase() }
    private fun label(t: String) = t.split("-", "_").joinToString(" ") { cap(it)!! }
    private fun sign(s: String) = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")); doFinal(s.toByteArray()).joinToString("") { "%02x".format(it) } }

    private fun duration(e: JsonNode): Int = when (e["type"].asText()) {
        "lecture", "lab" -> e["duration"]?.asInt() ?: 0
        "quiz" -> e["questions"].size() * 60
        "exam" -> e["minutes"].asInt() * 60
        "resource" -> 300
        else -> stepRefs(e).mapNotNull { ref(it) }.sumOf { duration(it) }
    }

    private fun permission(e: JsonNode, u: JsonNode?): Map<String, Any?> {
        val can = e["free"]?.asBoolean() == true || subscribed(u)
        return mapOf("can_view" to true, "can_access" to can, "action_required" to if (can) null else if (u == null) "deny-anonymous" else "deny-individual-limited-subscription")
    }

    private fun stats(key: String) = mapOf(
        "positive_feedback_count" to feedback.filterKeys { it.endsWith("|$key") }.count { (it.value["rating"].toString().toIntOrNull() ?: 0) >= 3 },
        "negative_feedback_count" to feedback.filterKeys { it.endsWith("|$key") }.count { (it.value["rating"].toString().toIntOrNull() ?: 0) < 3 },
        "students_count" to sessions.keys.count { it.endsWith("|$key") },
        "bookmarks_count" to bookmarks.keys.count { it.endsWith("|$key") },
        "content_reports_count" to reports.count { it["key"] == key })

    private fun compound(type: String, id: Any?) = mapOf("entity_id" to id.toString(), "entity_type" to type)

    private fun entity(e: JsonNode, u: JsonNode?, full: Boolean): MutableMap<String, Any?> {
        val type = e["type"].asText(); val id = e["id"].asText(); val key = e.key(); val st = stats(key)
        val m = linkedMapOf<String, Any?>(
            "compound_id" to compound(type, id), "title" to e.s("title"), "short_description" to e.s("short_description"),
            "description" to e.s("description"), "descriptive_type" to type, "descriptive_type_label" to label(type), "general_type" to type,
            "difficulty" to e.s("difficulty"), "difficulty_label" to cap(e.s("difficulty")), "duration" to duration(e).toDouble(),
            "is_free" to (e["free"]?.asBoolean() == true), "is_paywall_protected" to (e["free"]?.asBoolean() != true),
            "permissions" to permission(e, u), "taxonomy" to mapOf("platform" to e.s("platform"), "tags" to (e["domain"] ?: emptyList<Any>())),
            "url" to "${url}$type/$id/", "cover_url" to "${url}files/img/cover.svg", "detail_url" to "${url}api/v3/entities/$type/$id/", "publish_date" to e.s("published"),
            "major_version_id" to 1, "statistics" to st, "student_count" to st["students_count"],
            "aggregated_feedback" to mapOf("positive_counter" to st["positive_feedback_count"], "negative_counter" to st["negative_feedback_count"]))
        e["instructor"]?.let { i -> data["instructors"].firstOrNull { it["id"] == i }?.let { m["instructor"] = @Suppress("UNCHECKED_CAST") (json.convertValue(it, Map::class.java) as Map<String, Any?>) + ("image_url" to url + it["image_url"].asText().drop(1)) } }
        e.s("video")?.let { v ->
            m["lecture_type"] = 1
            m["player"] = mapOf("type" to "video", "transcript" to e.s("transcript"), "prerolls" to emptyList<Any>(),
                // video links are https, as the backend's are (the app keeps a non-https source as its stored file)
                "sources" to listOf("1080p", "720p", "360p").map { q -> mapOf("src" to url.replaceFirst("http:", "https:") + v.drop(1), "type" to "video/mp4", "quality" to q) },
                "subtitles" to e["subtitles"].fields().asSequence().map { (lang, p) -> mapOf("lang" to lang, "url" to url + p.asText().drop(1), "path" to p.asText(), "lang_display_name" to java.util.Locale(lang).displayLanguage) }.toList())
        }
        if (e["text"]?.asBoolean() == true) m["lecture_type"] = 2
        e.s("handle")?.let { h ->
            m["handle"] = h; m["resource_type"] = e.s("resource_type")
            m["metadata"] = mapOf("type" to file(e.s("file")!!)?.second, "name" to e.s("file")!!.substringAfterLast('/'), "size" to file(e.s("file")!!)?.first?.size?.toLong())
            // the resource screen reads its file from the resource's one step
            if (full) m["steps"] = listOf(linkedMapOf("compound_id" to compound(type, id), "title" to e.s("title"), "handle" to h, "metadata" to m["metadata"], "order" to 0, "step_id" to 1))
        }
        if (type == "lab") m["vcf_counter"] = e["steps"].sumOf { it["checks"].asInt() }
        val steps = e["steps"]
        if (steps != null) {
            m["steps_count"] = steps.size()
            if (full) m["steps"] = steps.mapIndexed { i, s ->
                if (s.has("checks")) linkedMapOf("compound_id" to compound("labstep", s["id"].asText()), "title" to s.s("title"), "description" to s.s("description"), "order" to i, "step_id" to s["id"].asInt(), "vcf_counter" to s["checks"].asInt())
                else ref(s.s("ref") ?: s.asText())!!.let { c -> entity(c, u, false).apply {
                    put("order", i); put("step_id", i + 1)
                    s["group"]?.let { put("group", mapOf("id" to it.asInt(), "title" to s.s("group_title"))) }
                } }
            }
        }
        return m
    }

    // ---- v3 sessions (courses, learning paths, labs) ----
    private fun session(u: JsonNode, type: String, id: String): MutableMap<String, Any?> = sessions.getOrPut("${uid(u)}|$type:$id") {
        linkedMapOf("id" to ++nextId, "creation_date" to now(), "start_date" to null, "end_date" to null, "status" to "created", "is_completed" to false,
            "entity" to mapOf("compound_id" to compound(type, id)), "entity_published_version_id" to 1, "steps" to mutableListOf<MutableMap<String, Any?>>(), "last_activity" to null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun recordStep(u: JsonNode, type: String, id: String, stepId: String, body: JsonNode): MutableMap<String, Any?> {
        val s = session(u, type, id)
        if (s["start_date"] == null) { s["start_date"] = now(); s["status"] = "in_progress" }
        val steps = s["steps"] as MutableList<MutableMap<String, Any?>>
        val main = entityOf(type, id)
        val stepType = if (type == "lab") "labstep" else if (type == "resource") type else main?.let { m -> stepRefs(m).firstOrNull { it.endsWith(":$stepId") }?.substringBefore(':') } ?: throw NoSuchElementException("Step $stepId of $type $id")
        val step = steps.firstOrNull { (it["entity"] as Map<*, *>)["compound_id"] == compound(stepType, stepId) }
            ?: linkedMapOf<String, Any?>("id" to ++nextId, "start_date" to now(), "status" to "in_progress", "is_completed" to false,
                "entity" to mapOf("compound_id" to compound(stepType, stepId))).also { steps.add(it) }
        if (body.has("progress")) {
            val act = listOf("progress", "time_spent", "activity_start", "activity_end", "call_context").associateWith { body[it]?.let { v -> if (v.isNumber) v.asInt() else v.asText() } }
            step["last_activity"] = act; s["last_activity"] = act
            if ((act["progress"] as? Int ?: 0) >= 100) { step["is_completed"] = true; step["status"] = "completed"; step["end_date"] = now() }
        }
        val total = main?.let { stepRefs(it).size.takeIf { n -> n > 0 } ?: it["steps"]?.size() } ?: steps.size
        if (total > 0 && steps.count { it["is_completed"] == true } >= total && s["is_completed"] != true) {
            s["is_completed"] = true; s["status"] = "completed"; s["end_date"] = now(); completed(u, "$type:$id")
        }
        return s
    }

    // a finished course, quiz or exam also completes its step in every learning path that holds it
    private fun completed(u: JsonNode, key: String) = entities().filter { key in stepRefs(it) }.forEach { p ->
        recordStep(u, p["type"].asText(), p["id"].asText(), key.substringAfter(':'), json.valueToTree(mapOf("progress" to 100, "call_context" to "mobile")))
    }

    private fun finish(q: QuizSession) {
        if (q.finished != null) return
        q.finished = Instant.now()
        if (result(q)["is_passed"] == true) users.firstOrNull { uid(it) == q.user }?.let { completed(it, q.config.key()) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun progress(u: JsonNode?, e: JsonNode): Map<String, Any?>? {
        val s = sessions["${uid(u)}|${e.key()}"]?.takeIf { it["start_date"] != null } ?: return null
        val steps = s["steps"] as List<Map<String, Any?>>
        val total = (stepRefs(e).size.takeIf { it > 0 } ?: e["steps"]?.size() ?: 1).coerceAtLeast(1)
        val pct = if (e["steps"] == null) ((s["last_activity"] as? Map<*, *>)?.get("progress") as? Int ?: 0).toDouble()
            else steps.sumOf { ((it["last_activity"] as? Map<*, *>)?.get("progress") as? Int ?: 0).coerceAtMost(100) }.toDouble() / total
        return mapOf("id" to s["id"], "entity_type" to e["type"].asText(), "object_id" to e["id"].asText(), "last_session_id" to s["id"],
            "progress_completeness" to pct, "progress_coverage" to pct, "completed_steps_count" to steps.count { it["is_completed"] == true },
            "progress_successful" to 100.0 * steps.count { it["is_completed"] == true } / total,
            "time_spent" to steps.sumOf { (it["last_activity"] as? Map<*, *>)?.get("time_spent") as? Int ?: 0 },
            "first_activity_date" to s["start_date"], "last_activity_date" to now(), "creation_date" to s["creation_date"], "user" to uid(u))
    }

    private fun denied(u: JsonNode?, type: String, id: String) = entityOf(type, id)?.let { permission(it, u)["can_access"] != true } ?: throw NoSuchElementException("$type $id not found")
    private val paywall = Reply(403, mapOf("detail" to "Subscription required."))

    private fun sessionReply(s: Map<String, Any?>) = Reply(200, mapOf("result" to "ok", "session" to s))

    // a session as read back carries its current step: the first of the entity's steps it has not completed, as the entity lists it
    @Suppress("UNCHECKED_CAST")
    private fun withCurrentStep(u: JsonNode, e: JsonNode, s: Map<String, Any?>): Map<String, Any?> {
        val steps = s["steps"] as List<Map<String, Any?>>
        val next = (entity(e, u, true)["steps"] as List<Map<String, Any?>>?)?.firstOrNull { c -> steps.none { it["is_completed"] == true && (it["entity"] as Map<*, *>)["compound_id"] == c["compound_id"] } }
        return s + ("current_step" to next?.let { c -> (steps.firstOrNull { (it["entity"] as Map<*, *>)["compound_id"] == c["compound_id"] } ?: mapOf("is_completed" to false)) + ("entity" to c) })
    }

    // ---- quizzes and exams ----
    private fun newQuizSession(u: JsonNode?, config: JsonNode, mode: String, difficulty: Int?): QuizSession {
        val all = config["questions"].mapNotNull { question(it.asInt()) }
        // an exam asks all its questions, whatever the difficulty
        val level = listOf("beginner", "intermediate", "advanced").getOrNull(difficulty ?: -1)?.takeIf { config["type"].asText() != "exam" }
        val qs = all.filter { level == null || it.s("difficulty") == level }.ifEmpty { all }
        return QuizSession(++nextId, uid(u), config, mode, qs, Instant.now()).also { it.level = level; quizSessions[it.id] = it }
    }

    private fun isExam(q: QuizSession) = q.config["type"].asText() == "exam"
    // an exam's answers name their question by its id in the session
    private fun asked(q: QuizSession, id: Int) = q.questions.getOrNull(id - q.id * 100)?.get("id")?.asInt() ?: id

    private fun quizSession(q: QuizSession): Map<String, Any?> {
        val open = !isExam(q) || q.finished != null
        val elapsed = (Instant.now().epochSecond - q.start.epochSecond).toInt()
        return linkedMapOf("id" to q.id, "_id" to "qs-${q.id}", "object_id" to "qs-${q.id}", "title" to q.config.s("title"),
            "quiz_config_id" to q.config["id"].asText(), "certification_id" to q.config["id"].asText(), "cardinality" to q.questions.size,
            "stype" to when { isExam(q) -> 4; q.mode == "test" -> 2; else -> 1 }, "is_study" to (q.mode == "study"), "is_test" to (q.mode == "test"),
            "is_completed" to (q.finished != null), "difficulty_label" to cap(q.level ?: q.config.s("difficulty")), "start_date" to q.start.toString(),
            "emission_date" to q.start.toString(), "signature" to sign("qs-${q.id}"), "providers" to emptyList<Int>(), "tags" to emptyList<Int>(),
            "topic" to (q.config["category"]?.asInt() ?: 0), "is_exam_submittable" to (isExam(q) && q.finished == null),
            "available_minutes" to q.config["minutes"]?.asInt(), "remaining_seconds" to q.config["minutes"]?.let { (it.asInt() * 60 - elapsed).coerceAtLeast(0) },
            "questions" to q.questions.mapIndexed { i, x ->
                linkedMapOf("quiz_session_question_id" to q.id * 100 + i, "position" to i, "question_id" to x["id"].asText(),
                    "description" to x.s("title"), "correct_answers_count" to x["correct"].size(), "selected_answers_ids" to q.answers[x["id"].asInt()],
                    "answers" to x["answers"].map { a -> mapOf("id" to a["id"].asInt(), "identifier" to a["id"].asText(), "description" to a.s("text")) }
                ) + if (open) mapOf("correct_ids" to x["correct"].map { it.asInt() }, "explanation" to mapOf("description" to x.s("explanation"), "link" to url + x.s("link")!!.drop(1))) else emptyMap()
            })
    }

    private fun correct(x: JsonNode, chosen: List<Int>?) = chosen != null && chosen.toSet() == x["correct"].map { it.asInt() }.toSet()

    private fun result(q: QuizSession): Map<String, Any?> {
        val threshold = q.config["threshold"]?.asInt() ?: 0
        fun tally(qs: List<JsonNode>): Map<String, Any?> {
            val right = qs.count { correct(it, q.answers[it["id"].asInt()]) }
            val skipped = qs.count { q.answers[it["id"].asInt()].isNullOrEmpty() }
            val score = if (qs.isEmpty()) 0 else right * 100 / qs.size
            return mapOf("correct_answers" to right, "skipped_answers" to skipped, "wrong_answers" to qs.size - right - skipped,
                "total_answers" to qs.size, "scored_points" to score, "score" to score, "result" to score, "max_points" to 100,
                "success_score_threshold" to threshold, "is_passed" to (score >= threshold))
        }
        val end = q.finished ?: Instant.now()
        return tally(q.questions) + mapOf("title" to q.config.s("title"), "karma_points" to tally(q.questions)["correct_answers"] as Int * 10,
            "time_spent" to end.epochSecond - q.start.epochSecond,
            "areas" to q.questions.groupBy { it["domain"][0].asText() }.entries.mapIndexed { i, (name, qs) -> mapOf("id" to i + 1, "name" to name) + tally(qs) },
            "session_questions" to q.questions.mapIndexed { i, x ->
                mapOf("question_id" to x["id"].asText(), "quiz_session_question_id" to q.id * 100 + i, "correct_answers" to x["correct"].map { it.asInt() },
                    "selected_answers_ids" to q.answers[x["id"].asInt()], "explanation" to mapOf("description" to x.s("explanation"), "link" to url + x.s("link")!!.drop(1)))
            })
    }

    private fun singleQuestion(x: JsonNode) = mapOf("id" to x["id"].asInt(), "title" to x.s("title"), "platform" to x.s("platform"),
        "domain" to x["domain"], "difficulty_label" to cap(x.s("difficulty")), "correct_answers_count" to x["correct"].size(),
        "answers" to x["answers"].map { a -> mapOf("id" to a["id"].asLong(), "description" to a.s("text"), "result" to if (x["correct"].any { it == a["id"] }) "correct" else "wrong") },
        "explanation" to mapOf("id" to x["id"].asInt(), "description" to x.s("explanation"), "documentation_url" to url + x.s("link")!!.drop(1)))

    // ---- users and tokens ----
    private fun issue(u: JsonNode, detail: String? = null): Map<String, Any?> {
        val t = UUID.randomUUID().toString()
        tokens[t] = uid(u) to System.currentTimeMillis() + (data["auth"]["token_ttl_seconds"]?.asLong() ?: 3600) * 1000
        return mapOf("detail" to detail, "access_key" to null, "secret_key" to null, "token" to t)
    }

    // The app sends the registration password AES/CBC-encrypted (PKCS5 padding) and Base64-encoded, with its
    // registration key, zero-padded to 16 bytes, as key and IV.
    private fun registrationSecret(s: String): String {
        val k = data["auth"]["registration_key"].asText().toByteArray().copyOf(16)
        return String(Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(k, "AES"), IvParameterSpec(k)) }
            .doFinal(Base64.getMimeDecoder().decode(s)))
    }

    private fun userByEmail(email: String?) = users.firstOrNull { it["email"].asText().equals(email?.trim(), ignoreCase = true) }

    private fun addUser(email: String, password: String, first: String?, last: String?): ObjectNode {
        val id = (users.maxOf { it["id"].asInt() }) + 1
        return json.createObjectNode().put("id", id).put("actor_id", "actor-$id").put("email", email).put("password", password)
            .put("first_name", first).put("last_name", last).also { users.add(it); assignments[id] = mutableListOf() }
    }

    private fun me(u: ObjectNode): Map<String, Any?> {
        val company = data["companies"].firstOrNull { it["id"] == u["company"] }
        val account = company?.let { mapOf("id" to it["id"].asInt(), "name" to it.s("name"), "status" to "active", "account_type" to "business", "avatar" to null) }
        return linkedMapOf("actor_id" to u.s("actor_id"), "id" to u["id"].asInt(), "first_name" to u.s("first_name"), "last_name" to u.s("last_name"),
            "avatar" to null, "email" to u.s("email"), "customer_lifecycle" to if (subscribed(u)) "customer" else "lead",
            "membership_tier" to if (subscribed(u)) u["subscription"]["plan"]["code"].asText() else "free", "subscription" to u["subscription"],
            "skills_overall" to mapOf("score" to quizSessions.values.filter { it.user == uid(u) && it.finished != null }.sumOf { result(it)["correct_answers"] as Int * 10 }, "leaderboard" to null, "level" to null),
            "company_membership" to company?.let { mapOf("role" to u["role"], "company_account" to mapOf("actor_id" to "company-${it["id"]}", "name" to it.s("name"))) },
            "features" to (u["features"] ?: emptyList<String>()), "default_company" to account?.let { mapOf("actions" to emptyList<Any>(), "account" to it) },
            "user_actions" to (u["user_actions"] ?: emptyList<Any>()))
    }

    // ---- skills: the category tree, scored from the answers of the user's finished quiz sessions ----
    private fun skill(slug: String): JsonNode? {
        fun walk(n: JsonNode): List<JsonNode> = listOf(n) + (n["children"]?.flatMap { walk(it) } ?: emptyList())
        return if (slug == "aggregation-overall") json.valueToTree(mapOf("id" to 0, "slug" to slug, "title" to "Overall", "type" to "aggregation", "children" to data["categories"]))
        else data["categories"].flatMap { walk(it) }.firstOrNull { it.s("slug") == slug }
    }

    // right or wrong, per answered question of the skill (its title or a sub-skill's among the question's platform and domains) finished by `until`
    private fun skillAnswers(user: Int, n: JsonNode, until: Instant): List<Boolean> {
        fun titles(n: JsonNode): List<String> = listOfNotNull(n.s("title")) + (n["children"]?.flatMap { titles(it) } ?: emptyList())
        val names = if (n.s("type") == "aggregation") null else titles(n)
        return quizSessions.values.filter { it.user == user && it.finished?.truncatedTo(ChronoUnit.SECONDS)?.isAfter(until) == false }.flatMap { q ->
            q.questions.filter { x -> !q.answers[x["id"].asInt()].isNullOrEmpty() && (names == null || (x["domain"].map { it.asText() } + x.s("platform")).any { it in names }) }
                .map { correct(it, q.answers[it["id"].asInt()]) }
        }
    }

    private fun skillScore(a: List<Boolean>) = if (a.isEmpty()) null else a.count { it } * 100 / a.size
    private fun time(s: String?) = s?.let { runCatching { OffsetDateTime.parse(it.replace(' ', '+')).toInstant() }.getOrNull() }

    // ---- curation, products, search ----
    private fun card(e: JsonNode, u: JsonNode?, pos: Int, stripe: String) = mapOf("position" to pos, "card_type" to "entity", "sub_type" to e["type"].asText(),
        "description" to e.s("short_description"), "badges" to listOfNotNull(if (e["free"]?.asBoolean() == true) "free" else null),
        "action" to mapOf("action_type" to (permission(e, u)["action_required"] ?: "open"), "link" to "/${e["type"].asText()}/${e["id"].asText()}"), "content_data" to entity(e, u, false),
        "progress_data" to progress(u, e), "stripeTitle" to stripe)

    private fun underCategory(e: JsonNode, node: String?): Boolean {
        if (node == null) return true
        fun walk(n: JsonNode): List<JsonNode> = listOf(n) + (n["children"]?.flatMap { walk(it) } ?: emptyList())
        val root = data["categories"].flatMap { walk(it) }.firstOrNull { it.s("slug") == node || it["id"].asText() == node } ?: return false
        return walk(root).any { it["id"] == e["category"] }
    }

    /**
     * Every query word must occur as a substring of one of these fields, and hits keep the order
     * of the data; Algolia matches words by prefix with typo tolerance and ranks hits by
     * relevance.
     */
    private fun matches(e: JsonNode, text: String) = text.isBlank() || text.lowercase().split(Regex("\\s+")).all { w ->
        listOf("title", "short_description", "description", "transcript", "platform").any { e.s(it)?.lowercase()?.contains(w) == true } || e["domain"]?.any { it.asText().lowercase().contains(w) } == true
    }

    private fun searchable() = entities().filter { it["type"].asText() != "lecture" }

    private fun hit(e: JsonNode, u: JsonNode?): Map<String, Any?> = mapOf("objectID" to e.key(), "compound_id" to compound(e["type"].asText(), e["id"].asText()),
        "title" to e.s("title"), "descriptive_type_label" to label(e["type"].asText()), "search_product" to e["type"].asText(), "search_product_label" to label(e["type"].asText()),
        "_snippetResult" to mapOf("description" to mapOf("value" to e.s("description")), "short_description" to mapOf("value" to e.s("short_description"))),
        "statistics" to mapOf("average_feedback_score" to feedback.filterKeys { it.endsWith("|${e.key()}") }.values.mapNotNull { it["rating"].toString().toDoubleOrNull() }.average().takeIf { !it.isNaN() }),
        "difficulty_label" to cap(e.s("difficulty")), "difficulty" to listOfNotNull(cap(e.s("difficulty"))), "platform" to listOfNotNull(e.s("platform")), "domain" to e["domain"],
        "publish_date" to e.s("published"), "action" to mapOf("link" to "${url}${e["type"].asText()}/${e["id"].asText()}/"),
        "parent" to data["entities"].firstOrNull { p -> stepRefs(p).contains(e.key()) }?.let { entity(it, u, false) })

    private fun questionHit(x: JsonNode) = mapOf("objectID" to "question:${x["id"]}", "compound_id" to compound("question", x["id"].asText()), "title" to x.s("title"),
        "search_product" to "question", "search_product_label" to "Question", "_snippetResult" to mapOf("description" to mapOf("value" to x.s("explanation"))),
        "difficulty_label" to cap(x.s("difficulty")), "difficulty" to listOf(cap(x.s("difficulty"))), "platform" to listOf(x.s("platform")), "domain" to x["domain"],
        "answers" to x["answers"].map { mapOf("id" to it["id"].asLong(), "description" to it.s("text")) }, "correct_answers_count" to x["correct"].size(),
        "action" to mapOf("link" to url + x.s("link")!!.drop(1)))

    private fun texts(x: Any?): List<String> = when (x) {
        null -> emptyList(); is JsonNode -> if (x.isArray) x.map { it.asText() } else listOf(x.asText()); is Iterable<*> -> x.mapNotNull { it?.toString() }; else -> listOf(x.toString())
    }

    private fun form(s: String): Map<String, List<String>> = s.split("&").filter { it.isNotEmpty() }.map { it.split("=", limit = 2) }
        .groupBy({ URLDecoder.decode(it[0], "UTF-8") }, { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") })

    @Suppress("UNCHECKED_CAST")
    private fun algolia(index: String, p: Map<String, List<String>>, u: JsonNode?): Map<String, Any?> {
        val text = p["query"]?.firstOrNull() ?: ""
        val cfg = data["search"]
        val hits: List<Map<String, Any?>> = if (index == cfg.s("querySuggestion"))
            // A suggestion matches when it contains the whole lowercased query as a substring, and
            // its highlight carries only a value; Algolia also returns matchLevel and matchedWords
            // there.
            cfg["suggestions"].map { it.asText() }.filter { s -> text.isBlank() || s.contains(text.lowercase()) }
                .map { s -> mapOf("objectID" to s, "query" to s, "_highlightResult" to mapOf("query" to mapOf("value" to if (text.isBlank()) s else s.replace(text.lowercase(), "<em>${text.lowercase()}</em>")))) }
        else {
            var all = searchable().filter { matches(it, text) }.map { hit(it, u) } + data["questions"].filter { matches(it, text) || it.s("title")!!.lowercase().contains(text.lowercase()) }.map { questionHit(it) }
            if (index == cfg.s("sortByDate")) all = all.sortedByDescending { it["publish_date"] as String? ?: "" }
            // filters: "attr:value" terms; values of one attribute are ORed, attributes are ANDed
            val terms = Regex("\"?([\\w.]+)\"?\\s*:\\s*\"?([^\")]+?)\"?(?=\\s*(?:\\)|$|AND|OR))").findAll(p["filters"]?.firstOrNull() ?: "").map { it.groupValues[1] to it.groupValues[2].trim() }.toList() +
                (p["facetFilters"]?.firstOrNull()?.let { Regex("\"([\\w.]+):([^\"]+)\"").findAll(it).map { m -> m.groupValues[1] to m.groupValues[2] }.toList() } ?: emptyList())
            // Nesting in facetFilters is lost: for [["a:x","b:y"]] Algolia ORs the inner pair, but
            // here a and b are ANDed, and a value written as -x, which Algolia takes as a
            // negation, is compared literally and matches nothing.
            terms.groupBy({ it.first }, { it.second }).entries.fold(all) { acc, (attr, vals) ->
                acc.filter { h -> texts(h[attr]).any { it in vals } }
            }
        }
        val per = p["hitsPerPage"]?.firstOrNull()?.toIntOrNull() ?: 20
        val page = p["page"]?.firstOrNull()?.toIntOrNull() ?: 0
        val facetNames = p["facets"]?.firstOrNull()?.let { f -> Regex("[\\w.*]+").findAll(f).map { it.value }.toList() } ?: emptyList()
        // The * wildcard is dropped and gets no counts here; Algolia answers it with counts for
        // every attribute declared for faceting.
        val facets = facetNames.filter { it != "*" }.associateWith { f ->
            hits.flatMap { h -> texts(h[f]) }.groupingBy { it }.eachCount()
        }
        // nbPages here counts all hits, so 2500 hits at 20 per page give 125 pages, while Algolia
        // stops paging at paginationLimitedTo, 1000 hits by default, giving 50; params and
        // processingTimeMS are fixed rather than echoed and measured.
        return mapOf("hits" to hits.drop(page * per).take(per), "nbHits" to hits.size, "page" to page, "nbPages" to if (per == 0) 0 else (hits.size + per - 1) / per,
            "hitsPerPage" to per, "facets" to facets, "exhaustiveNbHits" to true, "index" to index, "query" to text, "params" to "", "processingTimeMS" to 1)
    }

    // ---- GraphQL ----
    private fun gql(type: String, vararg f: Pair<String, Any?>) = linkedMapOf<String, Any?>("__typename" to type).apply { putAll(f) }

    private fun graphql(c: Call): Reply {
        val v = c.body["variables"] ?: json.createObjectNode()
        fun node(n: JsonNode, depth: Int): Map<String, Any?> = gql("CategoryNode", "id" to "node-${n["id"]}", "legacyId" to n["id"].asInt(), "treeId" to "library",
            "briefTitle" to n.s("brief"), "description" to n.s("description"), "slug" to n.s("slug"), "title" to n.s("title"), "type" to n.s("type"),
            "contents" to searchable().filter { underCategory(it, n.s("slug")) }.map { gql("Content", "id" to it.key(), "slug" to "${it["type"].asText()}-${it["id"]}", "title" to it.s("title")) },
            "children" to if (depth < 2) n["children"].map { node(it, depth + 1) } else null)
        // Only the operation name is used: the selection set, aliases and fragments are not read,
        // so each reply carries the fixed fields below whatever was asked, where a GraphQL server
        // returns exactly the selected fields; a document with several operations and no
        // operationName runs its first named one here, which the GraphQL spec rejects, and an
        // anonymous one gets "Unknown operation null".
        val op = c.body.s("operationName") ?: Regex("(?:query|mutation)\\s+(\\w+)").find(c.body.s("query") ?: "")?.groupValues?.get(1)
        val d: Map<String, Any?> = when (op) {
            "LibraryCategoryTreeList" -> mapOf("libraryCategoryTreeList" to listOf(gql("CategoryTree", "nodes" to data["categories"].map { node(it, 0) })))
            "SearchConfigurations" -> data["search"].let { s -> mapOf("searchConfigurations" to gql("SearchConfiguration", "appId" to s.s("appId"),
                "indexes" to gql("SearchIndexes", "sortByDate" to s.s("sortByDate"), "querySuggestion" to s.s("querySuggestion"), "generalSearch" to s.s("generalSearch")),
                "keys" to gql("SearchKeys", "searchBar" to gql("SearchKey", "value" to s.s("key"))), "productList" to gql("ProductList", "items" to s["productList"]))) }
            "SearchProduct" -> {
                val r = v["searchRequest"] ?: json.createObjectNode(); val pg = v["pagination"] ?: json.createObjectNode()
                val types = r["descriptiveTypes"]?.map { it.asText() }
                val found = searchable().filter { e -> matches(e, r.s("query") ?: "") && (types == null || e["type"].asText() in types) &&
                    underCategory(e, r.s("categoryNode")) && (r["isFree"]?.isNull != false || e["free"].asBoolean() == r["isFree"].asBoolean()) &&
                    (r["isPaywallProtected"]?.isNull != false || !e["free"].asBoolean() == r["isPaywallProtected"].asBoolean()) }
                val limit = pg["limit"]?.asInt() ?: 20; val offset = pg["offset"]?.asInt() ?: 0
                mapOf("search" to gql("SearchResult", "count" to found.size, "page" to offset / limit + 1, "pageSize" to limit, "results" to found.drop(offset).take(limit).map { e ->
                    val ins = data["instructors"].firstOrNull { it["id"] == e["instructor"] }
                    gql("SearchResultItem", "badges" to listOfNotNull(if (e["free"].asBoolean()) "free" else null), "content" to gql("Content",
                        "compoundId" to gql("CompoundId", "entityId" to e["id"].asText(), "entityType" to e["type"].asText()), "description" to e.s("description"),
                        "descriptiveType" to e["type"].asText(), "descriptiveTypeLabel" to label(e["type"].asText()), "difficulty" to listOfNotNull(e.s("difficulty")),
                        "duration" to duration(e), "knowledgeInfo" to gql("KnowledgeInfo", "objectives" to listOf(gql("Objectives", "values" to e["objectives"]?.map { gql("Objective", "title" to it.asText()) }))),
                        "instructor" to ins?.let { gql("Instructor", "image" to url + it["image_url"].asText().drop(1), "id" to it["id"].asInt(), "name" to it.s("name"), "role" to it.s("role")) },
                        "slug" to "${e["type"].asText()}-${e["id"]}", "shortDescription" to e.s("short_description"), "title" to e.s("title"),
                        "steps" to stepRefs(e).groupBy { it.substringBefore(':') }.map { (t, l) -> gql("StepCount", "count" to l.size, "descriptiveType" to t) },
                        "url" to "${url}${e["type"].asText()}/${e["id"]}/", "uuid" to UUID.nameUUIDFromBytes(e.key().toByteArray()).toString(), "ownerId" to null))
                }))
            }
            "RegisterUser" -> {
                val i = v["input"]
                if (userByEmail(i.s("email")) != null) return Reply(200, mapOf("data" to mapOf("user" to gql("UserMutation", "register" to null)), "errors" to listOf(mapOf("message" to "A user with this email already exists"))))
                val u = addUser(i.s("email")!!, i.s("password")?.let { registrationSecret(it) } ?: "", i.s("firstName"), i.s("lastName"))
                mapOf("user" to gql("UserMutation", "register" to gql("User", "entityId" to u.s("actor_id"))))
            }
            "ForgotPassword" -> {
                val u = userByEmail(v.s("email"))
                if (u != null) passwordResets.add(u.s("email")!!)
                mapOf("user" to gql("UserMutation", "recoverPassword" to gql("RecoverPasswordResult", "success" to (u != null))))
            }
            "CreateCertificate" -> {
                val lp = v["learningPathId"].asText()
                val s = sessions["${uid(authed(c))}|learning_path:$lp"]
                if (s?.get("is_completed") != true) return Reply(200, mapOf("data" to mapOf("createCertificate" to null), "errors" to listOf(mapOf("message" to "Learning path not completed"))))
                s["certificate_url"] = "${url}certificates/${c.user!!.s("actor_id")}/$lp.pdf"
                mapOf("createCertificate" to gql("Certificate", "learningPath" to lp.toInt(), "certificateUrl" to s["certificate_url"]))
            }
            else -> return Reply(200, mapOf("data" to null, "errors" to listOf(mapOf("message" to "Unknown operation $op"))))
        }
        return Reply(200, mapOf("data" to d))
    }

    // ---- files ----
    private fun file(path: String): Pair<ByteArray, String>? = data["files"][path]?.let { f ->
        (f.s("base64")?.let { Base64.getDecoder().decode(it) } ?: f.s("text")!!.toByteArray(Charsets.ISO_8859_1)) to f.s("type")!!
    }

    private fun pdf(lines: List<String>): ByteArray {
        val text = "BT /F1 18 Tf 60 700 Td 26 TL " + lines.joinToString(" ") { "(${it.replace("(", "").replace(")", "")}) '" } + " ET"
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 792 612] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n"); val offs = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val x = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n").append(offs.joinToString("") { "%010d 00000 n \n".format(it) })
        return sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$x\n%%EOF\n").toString().toByteArray(Charsets.ISO_8859_1)
    }

    // ---- routes ----
    private val routes = mutableListOf<Route>()
    private fun on(method: String, pattern: String, handler: (Call) -> Reply) {
        routes.add(Route(method, Regex(pattern.replace(Regex("\\{\\w+\\}"), "([^/]+)")), handler))
    }
    private fun authed(c: Call) = c.user ?: throw Unauthorized()
    private class Unauthorized : RuntimeException()
    private val ok = Reply(200, mapOf("detail" to "ok"))
    private fun notFound(what: String) = Reply(404, mapOf("detail" to "$what not found"))

    init {
        // authentication
        on("POST", "api/v4/auth/login/") { c ->
            val u = userByEmail(c.body.s("email") ?: c.body.s("username"))
            if (u == null || u.s("password") != c.body.s("password")) Reply(400, mapOf("detail" to "Unable to log in with provided credentials."))
            else Reply(200, issue(u))
        }
        on("POST", "api/v3/auth/token/refresh/") { c ->
            val old = tokens[c.body.s("token")]
            if (old == null) Reply(400, mapOf("detail" to "Invalid token."))
            else { tokens.remove(c.body.s("token")); Reply(200, issue(users.first { uid(it) == old.first })) }
        }
        on("GET", "api/v3/auth/me/") { c -> Reply(200, me(authed(c))) }
        on("POST", "api/v3/auth/register/") { c ->
            if (userByEmail(c.body.s("email")) != null) Reply(400, mapOf("detail" to "A user with this email already exists."))
            else { val n = c.body.s("fullname") ?: ""; Reply(201, issue(addUser(c.body.s("email")!!, c.body.s("password")!!, n.substringBefore(' '), n.substringAfter(' ', "")), "New user created.")) }
        }
        on("POST", "api/v3/auth/login/social/") { c ->
            userByEmail(c.body.s("email"))?.let { Reply(200, issue(it)) } ?: Reply(400, mapOf("detail" to "No account is linked to this social login."))
        }
        on("POST", "api/v3/mobile-token/{token}/redeem/") { c ->
            magicTokens.remove(c.g[0])?.let { id -> Reply(200, issue(users.first { uid(it) == id })) } ?: Reply(404, mapOf("detail" to "Token not valid."))
        }
        on("GET", "api/v3/auth/sso/") { c ->
            val domain = (c.q("email") ?: c.q("domain") ?: "").substringAfter('@').lowercase()
            data["companies"].firstOrNull { it.s("domain") == domain && it["sso"].asBoolean() }?.let {
                Reply(200, mapOf("company_domain" to domain, "redirect_url" to "${url}authorize?connection=${it.s("connection")}", "request_url" to "${url}oauth/token"))
            } ?: notFound("SSO connection")
        }
        // client_id, audience, scope and the realm of the password-realm grant are not read, and
        // each refresh spends its token; Auth0 requires client_id, checks the password against the
        // named realm, and spends a refresh token only with rotation on, otherwise keeping it
        // valid and returning no new one.
        on("POST", "oauth/token") { c ->
            when (c.body.s("grant_type")) {
                "refresh_token" -> refreshTokens.remove(c.body.s("refresh_token"))?.let { id -> auth0(users.first { uid(it) == id }) }
                    ?: Reply(403, mapOf("error" to "invalid_grant", "error_description" to "Unknown or invalid refresh token."))
                "password", "http://auth0.com/oauth/grant-type/password-realm" -> userByEmail(c.body.s("username"))?.takeIf { it.s("password") == c.body.s("password") }?.let { auth0(it) }
                    ?: Reply(403, mapOf("error" to "invalid_grant", "error_description" to "Wrong email or password."))
                else -> Reply(400, mapOf("error" to "unsupported_grant_type", "error_description" to "Unsupported grant type"))
            }
        }
        // configuration, subscription, dashboard
        on("GET", "api/v1/mobile/v2/config/") { _ -> Reply(200, data["config"]) }
        on("POST", "api/v1/mobile/subscription/google/") { c ->
            val u = authed(c); val plan = data["plans"].firstOrNull { it.s("subscription_id") == c.body.s("subscription_id") }
            val token = c.body.s("token")
            if (plan == null || token.isNullOrBlank() || !usedPurchaseTokens.add(token)) Reply(400, mapOf("valid" to false, "detail" to "Subscription could not be validated."))
            else {
                u.set<JsonNode>("subscription", json.valueToTree(mapOf("is_business" to false, "system" to "google", "expires_at" to Instant.now().plusSeconds(30L * 86400).toString(),
                    "plan" to mapOf("code" to plan.s("code"), "name" to plan.s("name")))))
                Reply(200, mapOf("valid" to true, "subscription" to u["subscription"]))
            }
        }
        on("GET", "api/v4/dashboard/user/") { c -> authed(c); Reply(200, mapOf("dashboard" to mapOf("tabs" to data["dashboard"]["tabs"]), "has_onboarding" to (data["dashboard"]["has_onboarding"]?.asBoolean() == true && onboarding[c.user!!.s("actor_id")] == null))) }
        on("PATCH", "api/v3/users/assessments/onboarding/{user}/") { c -> onboarding[c.g[0]] = c.body; ok }
        // assignments and assessments
        on("GET", "api/v5/my-assignments/") { c ->
            val u = authed(c); val st = c.q["status"] ?: emptyList()
            var list = assignments[uid(u)]!!.filter { st.isEmpty() || it.s("status") in st }
            list = list.sortedBy { if (c.q("order_by") == "name") it.s("name") else it.s("due_date") }
            if (c.q("ordering") == "desc") list = list.reversed()
            val size = c.q("page_size")?.toIntOrNull() ?: 10; val page = c.q("page")?.toIntOrNull() ?: 1
            Reply(200, mapOf("count" to list.size, "results" to list.drop((page - 1) * size).take(size).map { assignment(u, it) }))
        }
        on("PATCH", "api/v5/assignments/self-assignments/{id}/") { c ->
            val a = assignments[uid(authed(c))]!!.firstOrNull { it["id"].asText() == c.g[0] && it.s("type") == "individual_self" }
            if (a == null) notFound("Assignment") else {
                c.body.fields().forEach { (k, v) -> a.set<JsonNode>(mapOf("assignment_type" to "type").getOrDefault(k, k), v) }
                Reply(200, assignment(c.user!!, a)["assignment"])
            }
        }
        on("GET", "api/v3/assessments/assignments/user-progress/") { c ->
            val u = authed(c)
            Reply(200, assignments[uid(u)]!!.filter { c.q("status") == null || it.s("status") == c.q("status") }.map { a ->
                val ua = assignment(u, a)["user_assignment"] as Map<*, *>
                mapOf("id" to a["id"].asInt(), "title" to a.s("name"), "status" to a.s("status"), "creation_date" to now(), "consumption" to mapOf("progress_completeness" to ua["progress"]),
                    "steps" to (ua["steps"] as List<*>).mapIndexed { i, s -> mapOf("id" to i + 1, "position" to i, "entity" to (s as Map<*, *>)["entity"]) })
            })
        }
        on("POST", "api/v3/assessments/{tp}/sessions/") { c ->
            val s = mapOf("id" to ++nextId, "assessment" to c.g[0], "user" to uid(authed(c)), "start_date" to now()); assessmentSessions.add(s); Reply(201, s)
        }
        // entities, interactions, curation, products
        on("GET", "api/v3/entities/curation/{context}/") { c ->
            val u = c.user; val hidden = blacklist[uid(u)] ?: mutableSetOf()
            val stripes = (data["stripes"].filter { it.s("context") == c.g[0] }.map { st ->
                val items = st["items"].mapNotNull { ref(it.asText()) }.filter { e ->
                    underCategory(e, c.q("node")) && (c.q("general_type") == null || e["type"].asText() == c.q("general_type")) && "${st["id"]}|${e.key()}" !in hidden
                }
                mapOf("id" to st["id"].asInt(), "title" to st.s("title"), "description" to st.s("description"), "count" to items.size, "total_count" to items.size,
                    "offset" to 0, "prefetch" to true, "dyn_type" to "static", "items" to items.mapIndexed { i, e -> card(e, u, i, st.s("title")!!) })
            } + listOfNotNull(if (c.g[0] != "full-activity" || u == null) null else {
                // the activity curation leads with what the user studied last
                val started = entities().filter { progress(u, it) != null }.sortedByDescending { sessions["${uid(u)}|${it.key()}"]!!["start_date"].toString() }
                mapOf("id" to 0, "title" to "Continue studying", "description" to null, "count" to started.size, "total_count" to started.size,
                    "offset" to 0, "prefetch" to true, "dyn_type" to "progress", "items" to started.mapIndexed { i, e -> card(e, u, i, "Continue studying") })
            })).filter { (it["count"] as Int) > 0 }
            Reply(200, mapOf("count" to stripes.size, "title" to label(c.g[0]), "description" to null, "stripes" to stripes))
        }
        on("PUT", "api/v3/entities/stripes/{stripe}/cards/blacklist/") { c ->
            blacklist.getOrPut(uid(authed(c))) { mutableSetOf() }.add("${c.g[0]}|${c.body.s("entity_type")}:${c.body.s("entity_id")}"); ok
        }
        on("GET", "api/v6/search/") { c ->
            val found = searchable().filter { (c.q("product") == null || it["type"].asText() == c.q("product")) && underCategory(it, c.q("category_node_id")) }
            val size = c.q("page_size")?.toIntOrNull() ?: 20; val page = c.q("page")?.toIntOrNull() ?: 1
            Reply(200, mapOf("count" to found.size, "params" to mapOf("page_size" to size, "page" to page), "results" to found.drop((page - 1) * size).take(size).mapIndexed { i, e -> card(e, c.user, i, "") }))
        }
        on("GET", "api/v3/entities/{type}/{id}/") { c -> entityOf(c.g[0], c.g[1])?.let { Reply(200, entity(it, c.user, true)) } ?: notFound("Entity") }
        // an entity the user never started has no session, nor has it for a guest
        // a SCORM package's session (its registration, with the launch link) is made when a user with access first asks for it
        on("GET", "api/v3/user-entities/{type}/{id}/") { c ->
            val u = c.user; val type = if (c.g[0] == "lp") "learning_path" else c.g[0]
            entityOf(type, c.g[1])?.let { e -> Reply(200, entity(e, u, true).apply { put("session", if (u != null && e.s("resource_type") == "scorm_content" && permission(e, u)["can_access"] == true) session(u, type, c.g[1]).apply { put("scorm_launch_link", url + e.s("file")!!.drop(1)) } else sessions["${uid(u)}|${e.key()}"]?.takeIf { it["start_date"] != null }?.let { withCurrentStep(u!!, e, it) }); put("progress", progress(u, e)) }) } ?: notFound("Entity")
        }
        on("GET", "api/v3/userinteractions/{type}/{id}/") { c ->
            val u = authed(c); val k = "${uid(u)}|${c.g[0]}:${c.g[1]}"
            Reply(200, mapOf("compound_id" to compound(c.g[0], c.g[1]), "feedback" to feedback[k], "bookmark" to bookmarks[k], "report" to reports.lastOrNull { it["user"] == uid(u) && it["key"] == "${c.g[0]}:${c.g[1]}" }?.minus("key"),
                "progress" to entityOf(c.g[0], c.g[1])?.let { progress(u, it) }, "stats" to stats("${c.g[0]}:${c.g[1]}")))
        }
        on("GET", "api/v3/entities/course/{id}/contextual-objects/") { c ->
            // a course's knowledge check names its quiz; the app looks up the user's sessions of that quiz itself
            Reply(200, mapOf("results" to data["contextual_quizzes"].filter { it["course"].asText() == c.g[0] }.map { cq ->
                mapOf("contextual_object_parent" to mapOf("compound_id" to compound("quiz", cq["configuration_id"].asText())))
            }))
        }
        on("GET", "api/v4/resources/security/{handle}/viewer/") { c ->
            val e = entities().firstOrNull { it.s("handle") == c.g[0] } ?: return@on notFound("Resource")
            if (permission(e, c.user)["can_access"] != true) return@on paywall
            val policy = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"handle":"${c.g[0]}","expiry":${Instant.now().epochSecond + 3600},"call":["read"]}""".toByteArray())
            Reply(200, mapOf("policy" to policy, "signature" to sign(policy)))
        }
        // v3 sessions: learning paths, courses, labs (REST and offline jobs on learning.example)
        on("POST", "api/v3/sessions/lp/{lp}/") { c ->
            val u = authed(c); if (denied(u, "learning_path", c.g[0])) return@on paywall
            lpStarts.add(mapOf("user" to uid(u), "lp" to c.g[0], "body" to c.body, "date" to now()))
            val s = session(u, "learning_path", c.g[0]); if (s["start_date"] == null) { s["start_date"] = now(); s["status"] = "in_progress" }
            sessionReply(s)
        }
        on("POST", "api/v3/sessions/lab/{lab}/{sid}/steps/{step}/{ssid}/checks/") { c ->
            val u = authed(c); val lab = entityOf("lab", c.g[0]) ?: return@on notFound("Lab")
            if (denied(u, "lab", c.g[0])) return@on paywall
            val step = lab["steps"].firstOrNull { it["id"].asText() == c.g[2] } ?: return@on notFound("Lab step")
            val n = labChecks.merge("${uid(u)}|${c.g[0]}|${c.g[2]}", 1, Int::plus)!!
            val s = recordStep(u, "lab", c.g[0], c.g[2], json.valueToTree(mapOf("progress" to if (n >= step["checks"].asInt()) 100 else 50, "call_context" to "mobile")))
            Reply(200, s + ("vcf_setup_status" to if (n >= step["checks"].asInt()) "success" else "in_progress"))
        }
        on("GET", "api/v3/sessions/{type}/{id}/{sid}/") { c ->
            val u = authed(c)
            sessions["${uid(u)}|${c.g[0]}:${c.g[1]}"]?.takeIf { it["id"].toString() == c.g[2] }?.let { Reply(200, withCurrentStep(u, entityOf(c.g[0], c.g[1])!!, it)) } ?: notFound("Session")
        }
        on("POST", "api/v3/sessions/{type}/{id}/") { c -> val u = authed(c); if (denied(u, c.g[0], c.g[1])) return@on paywall; session(u, c.g[0], c.g[1]).let { s -> if (s["start_date"] == null) { s["start_date"] = now(); s["status"] = "in_progress" }; sessionReply(s) } }
        on("POST", "api/v3/sessions/{type}/{id}/steps/{step}/") { c -> sessionReply(recordStep(authed(c), c.g[0], c.g[1], c.g[2], c.body)) }
        on("POST", "api/v3/sessions/{type}/{id}/last/steps/{step}/last/") { c -> sessionReply(recordStep(authed(c), c.g[0], c.g[1], c.g[2], c.body)) }
        on("POST", "api/v3/sessions/{type}/{id}/{sid}/steps/{step}/{ssid}/") { c -> sessionReply(recordStep(authed(c), c.g[0], c.g[1], c.g[3], c.body)) }
        // quizzes and exams
        on("POST", "api/(?:offline/)?quiz/sessions/{mode}/") { c ->
            val cfgId = c.body["quiz_config"]?.asText() ?: return@on Reply(400, mapOf("detail" to "quiz_config is required"))
            val cfg = (if (c.g[0] == "exam") entityOf("exam", cfgId) else entityOf("quiz", cfgId) ?: entityOf("exam", cfgId)) ?: return@on notFound("Quiz configuration")
            if (permission(cfg, c.user)["can_access"] != true) return@on paywall
            Reply(201, quizSession(newQuizSession(c.user, cfg, c.g[0], c.body["difficulty"]?.takeIf { !it.isNull }?.asInt())))
        }
        on("POST", "api/offline/quiz/sessions/") { c ->
            val q = quizSessions[c.body.s("session_id")?.removePrefix("qs-")?.toIntOrNull()]
            if (q == null || q.user != uid(authed(c)) || c.body.s("signature") != sign("qs-${q.id}")) return@on Reply(400, mapOf("detail" to "Unknown or unsigned session."))
            c.body["questions"]?.fields()?.forEach { (qid, a) -> q.answers[qid.toInt()] = a["answer_ids"]?.map { it.asInt() } ?: emptyList() }
            finish(q)
            Reply(201, mapOf("session_id" to "qs-${q.id}", "status" to "uploaded") + result(q))
        }
        on("GET", "api/v3/learning-paths/{lp}/quizzes/{step}/") { c ->
            val lp = entityOf("learning_path", c.g[0]) ?: return@on notFound("Learning path")
            val r = stepRefs(lp).getOrNull((c.g[1].toIntOrNull() ?: 0) - 1)?.let { ref(it) }?.takeIf { it["type"].asText() in listOf("quiz", "exam") } ?: return@on notFound("Quiz step")
            if (permission(lp, c.user)["can_access"] != true) return@on paywall
            Reply(200, quizSession(newQuizSession(c.user, r, if (r["type"].asText() == "exam") "exam" else "study", null)))
        }
        on("GET", "api/quiz/config/exams/{id}/") { c ->
            entityOf("exam", c.g[0])?.let { e -> Reply(200, mapOf("title" to e.s("title"), "success_score_threshold" to e["threshold"].asInt(), "isExam" to true,
                "time_spent" to e["minutes"].asInt() * 60, "question" to e["questions"].map { it.asText() }, "areas" to e["questions"].mapNotNull { question(it.asInt())?.get("domain")?.get(0)?.asText() }.distinct().mapIndexed { i, n -> mapOf("id" to i + 1, "name" to n) })) } ?: notFound("Exam")
        }
        on("POST", "api/quiz/sessions/exam/{sid}/{qid}/") { c ->
            val q = quizSessions[c.g[0].toIntOrNull()]?.takeIf { it.user == uid(authed(c)) && it.finished == null } ?: return@on notFound("Open exam session")
            q.answers[asked(q, c.g[1].toInt())] = c.body["answer_ids"].map { it.asInt() }; Reply(200, mapOf("question_id" to c.g[1].toInt(), "answer_ids" to q.answers[asked(q, c.g[1].toInt())]))
        }
        on("PUT", "api/quiz/sessions/exam/{sid}/submit/") { c ->
            val q = quizSessions[c.g[0].toIntOrNull()]?.takeIf { it.user == uid(authed(c)) } ?: return@on notFound("Exam session")
            if (q.finished == null) { c.body["answers"]?.forEach { a -> q.answers[asked(q, a["question_id"].asInt())] = a["answer_ids"].map { it.asInt() } }; finish(q) }
            Reply(200, result(q))
        }
        on("DELETE", "api/quiz/sessions/exam/{sid}/") { c ->
            val q = quizSessions[c.g[0].toIntOrNull()]?.takeIf { it.user == uid(authed(c)) } ?: return@on notFound("Exam session")
            if (q.finished == null) q.finished = Instant.now(); quizSessions.remove(q.id); Reply(200, result(q))
        }
        on("GET", "api/v4/quiz/sessions/") { c ->
            val list = quizSessions.values.filter { it.user == uid(authed(c)) && !isExam(it) && (c.q("configuration_id") == null || it.config["id"].asText() == c.q("configuration_id")) }.sortedByDescending { it.id }
            val size = c.q("page_size")?.toIntOrNull() ?: 10; val page = c.q("page")?.toIntOrNull() ?: 1
            Reply(200, mapOf("results" to list.drop((page - 1) * size).take(size).map { q ->
                mapOf("id" to q.id, "status" to if (q.finished != null) "completed" else "in_progress", "configuration_id" to q.config["id"].asInt(),
                    "start_date" to q.start.toString(), "end_date" to q.finished?.toString(), "session_question_ids" to q.questions.indices.map { q.id * 100 + it })
            }))
        }
        on("POST", "api/v3/question-checks/{qid}/answer/") { c ->
            val x = question(c.g[0].toIntOrNull() ?: 0) ?: return@on notFound("Question")
            val chosen = c.body["answer_ids"]?.map { it.asInt() } ?: emptyList()
            questionChecks.add(mapOf("user" to uid(c.user), "question" to x["id"].asInt(), "answers" to chosen, "date" to now()))
            Reply(200, mapOf("correct" to correct(x, chosen), "explanation" to singleQuestion(x)["explanation"], "active_session" to null,
                "answers" to x["answers"].map { a -> val right = x["correct"].any { it == a["id"] }
                    mapOf("id" to a["id"].asLong(), "description" to a.s("text"), "result" to when { right -> "correct"; a["id"].asInt() in chosen -> "wrong"; else -> "not_selected" }) }))
        }
        on("GET", "api/quiz/questions/{qid}/exams/") { c ->
            Reply(200, entities().filter { e -> e["questions"]?.any { it.asText() == c.g[0] } == true }.map { entity(it, c.user, false) })
        }
        on("GET", "api/v3/quiz/saved-explanations/") { c -> Reply(200, (savedExplanations[uid(authed(c))] ?: emptySet()).mapNotNull { question(it) }.map { singleQuestion(it) }) }
        on("POST", "api/quiz/explanations/bookmarked/") { c ->
            val id = c.body["explanation_id"]?.asInt() ?: 0
            if (question(id) == null) notFound("Explanation") else { savedExplanations.getOrPut(uid(authed(c))) { mutableSetOf() }.add(id); Reply(201, mapOf("explanation_id" to id)) }
        }
        on("DELETE", "api/quiz/explanations/{id}/bookmark/") { c -> if (savedExplanations[uid(authed(c))]?.remove(c.g[0].toInt()) == true) Reply(200, mapOf("explanation_id" to c.g[0].toInt())) else notFound("Saved explanation") }
        // skills: a skill's score over time (or only its value, minified) and its sub-skills' scores
        on("GET", "api/v4/skills/users/{user}/{slug}/") { c ->
            authed(c); val n = skill(c.g[1]) ?: return@on notFound("Skill"); val user = c.g[0].toIntOrNull() ?: 0
            val to = time(c.q("date_to")) ?: Instant.now(); val from = time(c.q("date_from")) ?: Instant.EPOCH
            val done = quizSessions.values.filter { it.user == user && it.finished != null }.associateBy { it.finished!!.truncatedTo(ChronoUnit.SECONDS) }
            val points = done.keys.filter { it in from..to }.sorted()
            fun score(at: Instant) = skillScore(skillAnswers(user, n, at))
            // at each point the score, and the session finished then: its type, its quiz's title and the change it made to the score (none where there is no score)
            fun extra(at: Instant) = score(at)?.let { mapOf("quiz_session_type" to done[at]!!.mode, "quiz_config_title" to done[at]!!.config.s("title"), "score_delta" to it - (score(at.minusSeconds(1)) ?: 0)) }
            fun line(key: String, value: Any?, y: (Instant) -> Any?) = mapOf("key" to key, "value" to value,
                "series" to if (c.q("minified") == "true") emptyList() else points.map { mapOf("x" to it.toString(), "y" to y(it)) })
            Reply(200, mapOf("data" to listOf(mapOf("id" to n["id"].asInt(), "title" to n.s("title"), "type" to n.s("type")!!.lowercase(), "slug" to n.s("slug"),
                "details" to listOf(line("score", score(to), ::score), line("extra", skillAnswers(user, n, to).size, ::extra))))))
        }
        on("GET", "api/v4/skills/users/{user}/{slug}/navigation/") { c ->
            authed(c); val n = skill(c.g[1]) ?: return@on notFound("Skill"); val user = c.g[0].toIntOrNull() ?: 0; val to = time(c.q("date_to")) ?: Instant.now()
            Reply(200, listOf(mapOf("title" to n.s("title"), "items" to (n["children"]?.toList() ?: emptyList()).mapIndexed { i, k ->
                val score = skillScore(skillAnswers(user, k, to))
                mapOf("title" to k.s("title"), "children_count" to (k["children"]?.size() ?: 0), "type" to k.s("type")!!.lowercase(), "slug" to k.s("slug"), "position" to i,
                    "values" to mapOf("score" to score, "projected_score" to null, "level" to when { score == null -> "none"; score < 50 -> "beginner"; score < 80 -> "intermediate"; else -> "advanced" }))
            })))
        }
        // entity actions and devices (offline jobs on backend.example / platform.example)
        on("POST", "api/v3/bookmarks/default/{type}/{id}/") { c ->
            val u = authed(c); val b = mapOf("id" to ++nextId, "entity_type" to c.g[0], "entity_id" to c.g[1].toInt(), "context" to c.body.s("context"),
                "entity_session_id" to c.body.s("entity_session_id"), "creation_date" to now())
            bookmarks["${uid(u)}|${c.g[0]}:${c.g[1]}"] = b; Reply(201, b)
        }
        on("DELETE", "api/v3/bookmarks/default/{type}/{id}/") { c -> bookmarks.remove("${uid(authed(c))}|${c.g[0]}:${c.g[1]}")?.let { Reply(204, null) } ?: notFound("Bookmark") }
        on("POST", "api/v3/feedback/{type}/{id}/") { c ->
            val u = authed(c); val f = mapOf("id" to ++nextId, "entity_type" to c.g[0], "entity_id" to c.g[1].toInt(), "user" to uid(u), "rating" to c.body["rating"]?.asText()?.toIntOrNull(),
                "context" to c.body.s("context"), "entity_session_id" to c.body.s("entity_session_id"), "context_entity_type" to c.body.s("context_entity_type"), "context_entity_id" to c.body.s("context_entity_id"))
            feedback["${uid(u)}|${c.g[0]}:${c.g[1]}"] = f; Reply(201, f)
        }
        on("POST", "api/v3/reports/{type}/{id}/") { c ->
            val r = mapOf("id" to ++nextId, "key" to "${c.g[0]}:${c.g[1]}", "entity_type" to c.g[0], "entity_id" to c.g[1].toInt(), "user" to uid(authed(c)),
                "comment" to c.body.s("comment"), "report_category" to c.body["report_category"]?.asInt(), "context" to c.body.s("context"), "entity_session_id" to c.body.s("entity_session_id"))
            reports.add(r); Reply(201, r - "key")
        }
        on("POST", "api/v3/devices/") { c ->
            val d = mapOf("registration_id" to c.body.s("registration_id"), "type" to c.body.s("type"), "device_id" to c.body.s("device-id"), "user" to uid(authed(c)), "active" to true)
            devices[c.body.s("device-id") ?: c.body.s("registration_id") ?: ""] = d; Reply(201, d)
        }
        // files: media, subtitles, resources (with Filestack-style signed links) and certificates
        on("GET", "files/.+") { c -> file("/" + c.path)?.let { (b, t) -> Reply(200, b, t) } ?: notFound("File") }
        on("GET", "certificates/{actor}/{lp}\\.pdf") { c ->
            val u = users.firstOrNull { it.s("actor_id") == c.g[0] }; val s = u?.let { sessions["${uid(it)}|learning_path:${c.g[1]}"] }
            if (s?.get("is_completed") != true) notFound("Certificate")
            else Reply(200, pdf(listOf("Certificate of Completion", "${u.s("first_name")} ${u.s("last_name")}", entityOf("learning_path", c.g[1])?.s("title") ?: "", "Completed ${s["end_date"]}")), "application/pdf")
        }
        on("GET", "{handle}") { c ->
            val e = entities().firstOrNull { it.s("handle") == c.g[0] } ?: return@on notFound("File")
            val policy = c.q("policy") ?: ""
            val expiry = runCatching { json.readTree(Base64.getUrlDecoder().decode(policy))["expiry"].asLong() }.getOrDefault(0L)
            // Only the signature and expiry are checked: the policy's handle and call list are not
            // compared with this request, so a policy signed for one handle opens any other;
            // Filestack refuses a policy whose handle or calls do not cover the request.
            if (c.q("signature") != sign(policy) || expiry < Instant.now().epochSecond) Reply(403, mapOf("detail" to "Invalid or expired signature."))
            else file(e.s("file")!!)!!.let { (b, t) -> Reply(200, b, t) }
        }
        on("POST", ".*graphql/?") { c -> graphql(c) }
        on("POST", "1/indexes/\\*/queries") { c -> Reply(200, mapOf("results" to c.body["requests"].map { r -> algolia(r.s("indexName")!!, form(r.s("params") ?: ""), c.user) })) }
        // Only the URL-encoded params string is read; parameters sent as their own JSON fields,
        // which Algolia also accepts, are ignored, so a body with query as a separate field
        // searches with an empty query.
        on("POST", "1/indexes/{index}/query") { c -> Reply(200, algolia(c.g[0], form(c.body.s("params") ?: ""), c.user)) }
        on("GET", "1/indexes/{index}") { c -> Reply(200, algolia(c.g[0], c.q, c.user)) }
    }

    private fun auth0(u: JsonNode): Reply {
        // A refresh token and the offline_access scope are returned whatever was asked; Auth0
        // returns a refresh token only when offline_access was requested and allowed, and reports
        // the scope it granted.
        val r = UUID.randomUUID().toString(); refreshTokens[r] = uid(u)
        val t = issue(u)["token"]
        // The ID token is unsigned, with alg none and an empty signature part, and carries only
        // sub, email and name; Auth0 signs its ID tokens, with RS256 or HS256, and adds iss, aud,
        // exp and iat.
        return Reply(200, mapOf("access_token" to t, "id_token" to "${Base64.getUrlEncoder().withoutPadding().encodeToString("""{"alg":"none"}""".toByteArray())}.${Base64.getUrlEncoder().withoutPadding().encodeToString(json.writeValueAsBytes(mapOf("sub" to u.s("actor_id"), "email" to u.s("email"), "name" to "${u.s("first_name")} ${u.s("last_name")}")))}.",
            "refresh_token" to r, "expires_in" to (data["auth"]["token_ttl_seconds"]?.asInt() ?: 3600), "token_type" to "Bearer", "scope" to "openid profile email offline_access"))
    }

    private fun assignment(u: JsonNode, a: JsonNode): Map<String, Any?> {
        val steps = a["steps"].mapNotNull { ref(it.asText()) }.mapIndexed { i, e ->
            val p = progress(u, e); val pct = (p?.get("progress_completeness") as? Double) ?: 0.0
            mapOf("entity" to entity(e, u, false), "user_assignment_step" to mapOf("status" to if (pct >= 100) "completed" else "active", "progress" to pct, "position" to i,
                "average_score" to 0.0, "last_activity_date" to p?.get("last_activity_date"), "end_date" to null))
        }
        val pct = if (steps.isEmpty()) 0.0 else steps.sumOf { (it["user_assignment_step"] as Map<*, *>)["progress"] as Double } / steps.size
        val assigner = users.firstOrNull { it["id"] == a["assigner"] }
        return mapOf("assignment" to mapOf("id" to a["id"].asInt(), "name" to a.s("name"), "auto_nudge" to false, "due_date" to a.s("due_date"), "assignment_type" to a.s("type"),
                "training_objectives" to a.s("training_objectives"), "assigner" to assigner?.let { mapOf("id" to uid(it), "first_name" to it.s("first_name"), "last_name" to it.s("last_name"), "email" to it.s("email")) }),
            "user_assignment" to mapOf("user_id" to uid(u), "status" to if (pct >= 100) "completed" else a.s("status"), "account_id" to u["company"]?.asInt(), "assessable_steps_count" to steps.size,
                "assessed_steps_count" to steps.count { ((it["user_assignment_step"] as Map<*, *>)["progress"] as Double) >= 100 }, "due_date" to a.s("due_date"), "end_date" to null,
                "progress" to pct, "position" to 0, "average_score" to 0.0, "creation_date" to now(), "pace_offset" to 0, "last_activity_date" to null, "steps" to steps))
    }

    // calls that log in or need no user answer even when a stale token is sent along (GraphQL: all but
    // CreateCertificate, which asks for its user itself)
    private val open = Regex("oauth/token|api/v4/auth/login/|api/v3/auth/(token/refresh|register|login/social|sso)/|api/v3/mobile-token/.*|api/v1/mobile/v2/config/|files/.*|1/indexes/.*|.*graphql/?")

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val raw = ex.requestURI.rawPath.removePrefix("/"); val path = URLDecoder.decode(raw, "UTF-8")
            val q = form(ex.requestURI.rawQuery ?: "")
            val bytes = ex.requestBody.readBytes()
            val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val body: JsonNode = when {
                bytes.isEmpty() -> json.createObjectNode()
                ctype.startsWith("application/x-www-form-urlencoded") -> json.valueToTree(form(String(bytes)).mapValues { it.value.first() })
                else -> runCatching { json.readTree(bytes) }.getOrElse { json.createObjectNode() }
            }
            val auth = ex.requestHeaders.getFirst("Authorization")?.substringAfter(' ')
            synchronized(this) {
                val user = auth?.let { tokens[it] }?.takeIf { it.second > System.currentTimeMillis() }?.let { t -> users.firstOrNull { uid(it) == t.first } }
                val found = routes.firstNotNullOfOrNull { r -> if (r.method == ex.requestMethod) r.re.matchEntire(path)?.let { r to it } else null }
                when {
                    found == null -> Reply(404, mapOf("detail" to "No route for ${ex.requestMethod} /$path"))
                    auth != null && user == null && !open.matches(path) -> Reply(401, mapOf("detail" to "Token is invalid or expired."))
                    else -> try { found.first.handler(Call(ex.requestMethod, path, q, body, found.second.groupValues.drop(1), user, auth)) } catch (e: Unauthorized) {
                        Reply(401, mapOf("detail" to "Authentication credentials were not provided."))
                    } catch (e: NoSuchElementException) { Reply(404, mapOf("detail" to e.message)) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace(); Reply(500, mapOf("detail" to e.toString()))
        }
        val out = when (val b = reply.body) { null -> ByteArray(0); is ByteArray -> b; else -> json.writeValueAsBytes(b) }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, if (out.isEmpty()) -1 else out.size.toLong())
        if (out.isNotEmpty()) ex.responseBody.use { it.write(out) }
        ex.close()
    }

    companion object {
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0, dataFile: String = System.getProperty("server.data", "stubs/server/server/data.json")): Server {
            val s = Server(ObjectMapper().readTree(File(dataFile)) as ObjectNode)
            s.http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { s.handle(it) }; executor = Executors.newCachedThreadPool { r -> Thread(r, "server").apply { isDaemon = true } }; start()
            }
            return s
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.firstOrNull()?.toInt() ?: 0)
            println(s.url)
            Thread.currentThread().join()
        }
    }
}
