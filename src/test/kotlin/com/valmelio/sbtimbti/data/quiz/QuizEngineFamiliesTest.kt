/*
 * Runs each quiz family end to end through SbtiApplication.quizEngine against the app's bundled
 * catalogs: LOVETI, three MBTI tests, the SBTI tests with their special gate, and six lifestyle
 * tests. Answers are built from the catalog definitions so that the expected type is known in
 * advance. The score is then checked for its type code, its number of score lines and percents
 * inside 0..100. The SBTI case also searches for a set of levels far from every profile in order
 * to reach the low-match fallback.
 */
package com.valmelio.sbtimbti.data.quiz

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.SbtiApplication
import com.valmelio.sbtimbti.model.QuizResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.math.abs

/** Each test family through the app's own engine, all questions answered → one of its types. */
@RunWith(AndroidJUnit4::class)
class QuizEngineFamiliesTest {
    private val app = ApplicationProvider.getApplicationContext<SbtiApplication>()

    /**
     * Each score line's percent must lie in 0..100, and the failure message names the line's label
     * and percent.
     */
    private fun QuizResult.assertPercents() =
        scoreLines.forEach { assertTrue("${it.label} ${it.percent}", it.percent in 0..100) }

    @Test
    fun lovetiEndsInOneOfTenRoles() {
        val engine = app.quizEngine("loveti_main")
        val questions = engine.questions("loveti_main")
        assertTrue(questions.isNotEmpty() && engine.title("loveti_main").isNotBlank())
        val codes = app.lovetiRepository.types.map { it.code }
        // The ten role codes are pinned as a set, so a reordering passes but an added or renamed
        // role fails.
        assertEquals(setOf("lumina", "sentinel", "dawn", "tide", "dream", "wind", "bridge", "mirror", "blade", "edge"), codes.toSet())
        // Every role can win: each question answered with the option weighing most for it, least for others.
        codes.forEach { code ->
            val answers = app.lovetiRepository.questions.associate { q ->
                q.id to q.options.indices.maxBy { i -> q.options[i].weights.let { w -> (w[code] ?: 0) * 100 - w.values.sum() } }
            }
            // Each answer above maximises w[code] × 100 minus the sum of all weights. This picks
            // the option heaviest for the role and, on equal weight, the one giving the others
            // least: {code: 2} scores 198 and beats {code: 2, other: 1} at 197.
            val result = engine.score("loveti_main", answers)
            val payload = result.lovetiPayload!!
            assertEquals(code, payload.typeCode)
            // Eight aspects and ten score lines, one per role, are expected whichever role wins.
            assertEquals(8, payload.aspects.size)
            assertEquals(10, result.scoreLines.size)
            result.assertPercents()
        }
    }

    @Test
    fun mbtiTestsCountsAndTargetType() {
        mapOf("mbti_express" to 20, "mbti_pro" to 93, "mbti_complete" to 200).forEach { (testId, count) ->
            val questions = app.quizEngine(testId).questions(testId)
            assertEquals(testId, count, questions.size)
            // Every question in all three tests must offer exactly four options.
            assertTrue(questions.all { it.options.size == 4 })
        }
        // Answer every mbti_pro question toward INFJ: strongly agree when the keyed letter is the target's.
        val target = "INFJ"
        // The engine's questions are matched to their catalog definitions by id to read dimension
        // and key, and getValue fails the test if an id is missing.
        val byId = app.personalityCatalogRepository.mbti.questions.associateBy { it.id }
        val engine = app.quizEngine("mbti_pro")
        val answers = engine.questions("mbti_pro").associate { q ->
            val def = byId.getValue(q.id)
            // dimension.first() is the axis's first letter. For INFJ, only the JP axis has its
            // first letter in the target; E, S and T are not in it.
            val favoursFirst = def.dimension.first() in target
            // The answer is 3 when the key points toward the wanted letter and 0 otherwise. For
            // example, an EI question with key 1 favours E, so it gets 0 and pushes toward I.
            q.id to if (favoursFirst == (def.key > 0)) 3 else 0
        }
        val result = engine.score("mbti_pro", answers)
        assertEquals(target, result.type)
        assertEquals(4, result.scoreLines.size)
        result.assertPercents()
        val payload = result.personalityPayload!!
        // The payload names the system and carries the test id as its version.
        assertEquals("MBTI" to "mbti_pro", payload.system to payload.version)
        assertTrue(app.personalityCatalogRepository.mbti.types.size == 16)
    }

    @Test
    fun sbtiTypesGateRouteAndLowMatchFallback() {
        val repo = app.personalityCatalogRepository
        assertEquals(27, repo.sbti.types.size)
        assertEquals(20, app.quizEngine("sbti_express").questions("sbti_express").size)
        val engine = app.quizEngine("sbti_pro")
        val questions = engine.questions("sbti_pro")
        assertEquals(31, questions.size)
        // 9002 is not among the initial 31 questions; it only enters through followUp.
        assertTrue(questions.any { it.id == 9001 } && questions.none { it.id == 9002 })

        // Gate: 9001 option 3 brings follow-up 9002; its option 2 ends the quiz at once as DRUNK.
        val followUp = engine.followUp("sbti_pro", 9001, 2)
        assertEquals(9002, followUp?.id)
        assertTrue(followUp!!.supplemental)
        // Any other gate option, here 0, brings no follow-up.
        assertTrue(engine.followUp("sbti_pro", 9001, 0) == null)
        assertTrue(engine.shouldCompleteImmediately("sbti_pro", 9002, 1))
        // One ordinary answer plus the gate and confirm answers are enough, and the rest of the
        // quiz stays unanswered.
        assertEquals("DRUNK", engine.score("sbti_pro", mapOf(questions.first().id to 0, 9001 to 2, 9002 to 1)).type)

        // Normal route: choose levels per dimension far from every profile → below 60 % falls back to HHHH.
        val defs = repo.sbti.questions.associateBy { it.id }
        // The gate and confirm dimensions are excluded, so only the scored dimensions drive the
        // levels.
        val scored = questions.filter { defs.getValue(it.id).dimension !in setOf("SPECIAL", "SPECIAL_CONFIRM") }
        val dims = scored.map { defs.getValue(it.id).dimension }.distinct()
        // Types with empty levels take no part in the distance and are skipped.
        val profiles = repo.sbti.types.map { it.levels }.filter { it.isNotEmpty() }
        val num = mapOf("L" to 1, "M" to 2, "H" to 3)
        // Penalty of every profile within 12 of 30 (i.e. at or above 60 %); a local search drives it to 0.
        fun penalty(u: Map<String, String>) = profiles.sumOf { p ->
            val d = dims.sumOf { d -> abs(num.getValue(u.getValue(d)) - num.getValue(p.getValue(d))) }
            // A profile at distance 10 adds (13 − 10)² = 9, one at 12 adds 1, and one at 13 or
            // more adds 0. Squaring pushes the search hardest away from the closest profiles.
            if (d > 12) 0 else (13 - d) * (13 - d)
        }
        // The climb starts from all M and, for each dimension, tries L, H, then M, keeping a level
        // only when the total penalty drops. It stops at zero or after a full pass that improves
        // nothing.
        val user = dims.associateWith { "M" }.toMutableMap()
        var improved = true
        while (improved && penalty(user) > 0) {
            improved = false
            for (d in dims) for (level in listOf("L", "H", "M")) {
                val before = penalty(user)
                val old = user.getValue(d)
                user[d] = level
                if (penalty(user) < before) improved = true else user[d] = old
            }
        }
        // Each question gets the option whose score equals the chosen level's number, and
        // indexOfFirst gives −1 if no option has that score. The gate answer 0 brings no
        // follow-up.
        val answers = scored.associate { q ->
            q.id to defs.getValue(q.id).options.indexOfFirst { it.score == num.getValue(user.getValue(defs.getValue(q.id).dimension)) }
        } + (9001 to 0)
        val low = engine.score("sbti_pro", answers)
        assertEquals("HHHH", low.type)
        assertTrue(low.personalityPayload!!.matchPercent!! < 60)
        // There is one score line per scored dimension, and the payload still names SBTI and the
        // test id.
        assertEquals(dims.size, low.scoreLines.size)
        assertEquals("SBTI" to "sbti_pro", low.personalityPayload!!.system to low.personalityPayload!!.version)

        // Answering as a profile's own levels gives that profile.
        val own = repo.sbti.types.first { it.levels.isNotEmpty() }
        // The first type with levels wins ties by catalog order, so a later identical profile
        // cannot take its result.
        val ownAnswers = scored.associate { q ->
            q.id to defs.getValue(q.id).options.indexOfFirst { it.score == num.getValue(own.levels.getValue(defs.getValue(q.id).dimension)) }
        } + (9001 to 0)
        assertEquals(own.code, engine.score("sbti_pro", ownAnswers).type)
    }

    @Test
    fun lifestyleTestsEndInTheirSystemsTypes() {
        val tests = mapOf(
            "enneagram_express" to (18 to "ENNEAGRAM"), "enneagram_pro" to (54 to "ENNEAGRAM"),
            "disc_workplace" to (32 to "DISC"), "holland_career" to (36 to "HOLLAND"),
            "love_attachment" to (28 to "ATTACHMENT"), "social_energy" to (24 to "SOCIAL_ENERGY"),
        )
        // Each test is answered with its last option everywhere, and the only requirement is that
        // the winner belongs to that test's own type codes.
        tests.forEach { (testId, expected) ->
            val engine = app.quizEngine(testId)
            val questions = engine.questions(testId)
            assertEquals(testId, expected.first, questions.size)
            val test = app.lifestyleCatalogRepository.test(testId)
            val result = engine.score(testId, questions.associate { it.id to it.options.lastIndex })
            assertTrue("$testId → ${result.type}", result.type in test.typeCodes)
            assertEquals(test.typeCodes.size, result.scoreLines.size)
            result.assertPercents()
            val payload = result.personalityPayload!!
            assertEquals(expected.second to testId, payload.system to payload.version)
            // matchPercent is checked on its own because it lives on the payload, not among the
            // score lines.
            assertTrue(payload.matchPercent!! in 0..100)
        }
    }
}
