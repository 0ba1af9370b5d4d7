/*
 * Builds the MBTI and SBTI personality catalogs from JSON asset files and returns them by test id.
 * Each catalog is parsed on its first read through a lazy property and then kept. catalog picks
 * one by the id's prefix, and test then looks the id up in that catalog's tests map. Both loaders
 * read a config, a question list and a type list. They differ in where option scores come from and
 * which type fields are filled. A missing asset or a missing required key fails when that catalog
 * first loads.
 */
package com.valmelio.sbtimbti.data.personality

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads bundled personality-framework content from the app assets.
 *
 * The repository uses only the application context and caches each framework on demand.
 */
class PersonalityCatalogRepository(context: Context) {
    private val appContext = context.applicationContext

    /**
     * Each catalog is parsed only on first access; the default lazy mode is synchronized, so
     * concurrent first reads load it once.
     */
    val mbti: PersonalityCatalog by lazy { loadMbti() }
    val sbti: PersonalityCatalog by lazy { loadSbti() }

    /**
     * The choice rests on the prefix alone, so "mbti_pro" maps to the MBTI catalog before the id
     * itself is checked; any other prefix throws IllegalStateException.
     */
    fun catalog(testId: String): PersonalityCatalog = when {
        testId.startsWith("mbti_") -> mbti
        testId.startsWith("sbti_") -> sbti
        else -> error("Unsupported personality test: $testId")
    }

    /**
     * An id with a supported prefix that is absent from that catalog's tests map, such as
     * "sbti_x", also throws IllegalStateException.
     */
    fun test(testId: String): PersonalityTestDefinition =
        catalog(testId).tests[testId] ?: error("Unknown personality test: $testId")

    private fun loadMbti(): PersonalityCatalog {
        val config = readObject("personality/mbti_config.json")
        val labels = config.getJSONArray("options").strings()
        // Every MBTI question shares the config's option labels, and label i scores the i-th value
        // of -2, -1, 1, 2. The third label therefore scores 1, and more than four labels throws
        // IndexOutOfBoundsException.
        val questions = readArray("personality/mbti_questions.json").objects().map { question ->
            PersonalityQuestionDefinition(
                id = question.getInt("id"),
                text = question.getString("text"),
                dimension = question.getString("dimension"),
                key = question.getInt("key"),
                options = labels.mapIndexed { index, label ->
                    PersonalityOptionDefinition(label, listOf(-2, -1, 1, 2)[index])
                },
                supplemental = false,
            )
        }
        // MBTI types carry strengths and cautions but get an empty opening and no levels.
        val types = readArray("personality/mbti_types.json").objects().map { type ->
            PersonalityTypeDefinition(
                code = type.getString("code"),
                name = type.getString("name"),
                opening = "",
                description = type.getString("description"),
                strengths = type.getJSONArray("strengths").strings(),
                cautions = type.getJSONArray("cautions").strings(),
                levels = emptyMap(),
            )
        }
        return PersonalityCatalog(
            system = "MBTI",
            source = config.getString("source"),
            disclaimer = config.getString("disclaimer"),
            tests = parseTests(config.getJSONObject("tests")),
            questions = questions,
            types = types,
        )
    }

    private fun loadSbti(): PersonalityCatalog {
        val config = readObject("personality/sbti_config.json")
        // SBTI questions supply their own option texts and scores and get a fixed key of 1. A
        // question counts as supplemental only when the flag is present and true.
        val questions = readArray("personality/sbti_questions.json").objects().map { question ->
            PersonalityQuestionDefinition(
                id = question.getInt("id"),
                text = question.getString("text"),
                dimension = question.getString("dimension"),
                key = 1,
                options = question.getJSONArray("options").objects().map { option ->
                    PersonalityOptionDefinition(option.getString("text"), option.getInt("score"))
                },
                supplemental = question.optBoolean("supplemental", false),
            )
        }
        val labelsJson = config.getJSONObject("dimensionLabels")
        val labels = buildMap {
            for (key in labelsJson.keys()) put(key, labelsJson.getString(key))
        }
        val types = readArray("personality/sbti_types.json").objects().map { type ->
            val levelsJson = type.optJSONObject("levels")
            // The levels object is optional, and a type without it gets an empty map.
            val levels = buildMap {
                if (levelsJson != null) for (key in levelsJson.keys()) put(key, levelsJson.getString(key))
            }
            PersonalityTypeDefinition(
                code = type.getString("code"),
                name = type.getString("name"),
                opening = type.getString("opening"),
                description = type.getString("description"),
                strengths = emptyList(),
                cautions = emptyList(),
                levels = levels,
            )
        }
        return PersonalityCatalog(
            system = "SBTI",
            source = config.getString("source"),
            disclaimer = config.getString("disclaimer"),
            tests = parseTests(config.getJSONObject("tests")),
            questions = questions,
            types = types,
            dimensionLabels = labels,
            followUpQuestionId = config.getInt("followUpQuestionId"),
        )
    }

    private fun parseTests(obj: JSONObject): Map<String, PersonalityTestDefinition> = buildMap {
        // Each key of the tests object becomes both the map key and the definition's id, and
        // question ids keep their JSON order.
        for (id in obj.keys()) {
            val test = obj.getJSONObject(id)
            put(id, PersonalityTestDefinition(id, test.getString("title"), test.getJSONArray("questionIds").ints()))
        }
    }

    private fun readObject(path: String): JSONObject = JSONObject(readText(path))
    private fun readArray(path: String): JSONArray = JSONArray(readText(path))
    /**
     * use closes the asset stream after reading, and a missing asset makes open throw IOException.
     */
    private fun readText(path: String): String =
        appContext.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }

    /**
     * These helpers read every element by index and throw JSONException when an element has the
     * wrong type.
     */
    private fun JSONArray.strings(): List<String> = List(length()) { getString(it) }
    private fun JSONArray.ints(): List<Int> = List(length()) { getInt(it) }
    private fun JSONArray.objects(): List<JSONObject> = List(length()) { getJSONObject(it) }

    companion object {
        const val MBTI_EXPRESS = "mbti_express"
        const val MBTI_COMPLETE = "mbti_complete"
        const val MBTI_PRO = "mbti_pro"
        const val SBTI_EXPRESS = "sbti_express"
        const val SBTI_PRO = "sbti_pro"

        /**
         * It checks the same prefixes as catalog, so true means catalog will not throw, though
         * test can still fail for an unknown id.
         */
        fun isPersonalityTest(testId: String): Boolean =
            testId.startsWith("mbti_") || testId.startsWith("sbti_")
    }
}
