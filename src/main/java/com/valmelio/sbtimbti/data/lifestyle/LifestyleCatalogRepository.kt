/*
 * Builds the lifestyle catalog once from three JSON assets and turns each test's question ids and
 * type codes into full definitions. config.json supplies the source, the disclaimer and the tests;
 * questions.json and types.json supply the shared pools. The catalog is lazy, so the first call to
 * test, questions or types pays for reading and parsing all three files. Lookups throw on an
 * unknown test id, a missing question id or a missing type code; nothing is skipped.
 */
package com.valmelio.sbtimbti.data.lifestyle

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class LifestyleCatalogRepository(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Parsed on first access and then reused; a missing or malformed asset makes that access
     * throw.
     */
    val catalog by lazy { loadCatalog() }

    fun test(testId: String): LifestyleTestDefinition =
        catalog.tests[testId] ?: error("Unknown lifestyle test: $testId")

    /**
     * Keeps the order of the test's questionIds, not file order, so ids [3, 1] give question 3
     * first; getValue throws if an id has no question, and the id map is rebuilt on every call.
     */
    fun questions(testId: String): List<LifestyleQuestionDefinition> {
        val byId = catalog.questions.associateBy { it.id }
        return test(testId).questionIds.map { byId.getValue(it) }
    }

    /**
     * Codes are matched only inside the test's system, so the same code may appear under several
     * systems without clashing; the result follows typeCodes order and throws on any code that
     * system lacks.
     */
    fun types(testId: String): List<LifestyleTypeDefinition> {
        val test = test(testId)
        val bySystemCode = catalog.types
            .filter { it.system == test.system }
            .associateBy { it.code }
        return test.typeCodes.map { bySystemCode.getValue(it) }
    }

    private fun loadCatalog(): LifestyleCatalog {
        val config = readObject("lifestyle/config.json")
        return LifestyleCatalog(
            source = config.getString("source"),
            disclaimer = config.getString("disclaimer"),
            tests = parseTests(config.getJSONObject("tests")),
            questions = readArray("lifestyle/questions.json").objects().map { item ->
                LifestyleQuestionDefinition(
                    id = item.getInt("id"),
                    text = item.getString("text"),
                    dimension = item.getString("dimension"),
                    options = item.getJSONArray("options").objects().map { option ->
                        LifestyleOptionDefinition(
                            text = option.getString("text"),
                            score = option.getInt("score"),
                        )
                    },
                )
            },
            types = readArray("lifestyle/types.json").objects().map { item ->
                LifestyleTypeDefinition(
                    system = item.getString("system"),
                    code = item.getString("code"),
                    name = item.getString("name"),
                    opening = item.getString("opening"),
                    description = item.getString("description"),
                    strengths = item.getJSONArray("strengths").strings(),
                    cautions = item.getJSONArray("cautions").strings(),
                )
            },
        )
    }

    /**
     * Each key of the tests object is used both as the map key and as the test's id, so the two
     * cannot disagree.
     */
    private fun parseTests(tests: JSONObject): Map<String, LifestyleTestDefinition> = buildMap {
        val keys = tests.keys()
        while (keys.hasNext()) {
            val id = keys.next()
            val test = tests.getJSONObject(id)
            this[id] = LifestyleTestDefinition(
                id = id,
                title = test.getString("title"),
                system = test.getString("system"),
                questionIds = test.getJSONArray("questionIds").ints(),
                typeCodes = test.getJSONArray("typeCodes").strings(),
            )
        }
    }

    private fun readObject(path: String): JSONObject = JSONObject(readText(path))

    private fun readArray(path: String): JSONArray = JSONArray(readText(path))

    private fun readText(path: String): String =
        appContext.assets.open(path).bufferedReader().use { it.readText() }

    /**
     * These helpers read every index with the strict getters, so an element of the wrong type
     * throws a JSONException instead of being dropped.
     */
    private fun JSONArray.ints(): List<Int> = List(length()) { index -> getInt(index) }

    private fun JSONArray.strings(): List<String> =
        List(length()) { index -> getString(index) }

    private fun JSONArray.objects(): List<JSONObject> =
        List(length()) { index -> getJSONObject(index) }

    companion object {
        const val ENNEAGRAM_EXPRESS = "enneagram_express"
        const val ENNEAGRAM_PRO = "enneagram_pro"
        const val DISC_WORKPLACE = "disc_workplace"
        const val HOLLAND_CAREER = "holland_career"
        const val LOVE_ATTACHMENT = "love_attachment"
        const val SOCIAL_ENERGY = "social_energy"

        private val TEST_IDS = setOf(
            ENNEAGRAM_EXPRESS,
            ENNEAGRAM_PRO,
            DISC_WORKPLACE,
            HOLLAND_CAREER,
            LOVE_ATTACHMENT,
            SOCIAL_ENERGY,
        )

        /**
         * Checks only this fixed set, not the loaded catalog, so it never reads assets.
         */
        fun isLifestyleTest(testId: String): Boolean = testId in TEST_IDS
    }
}
