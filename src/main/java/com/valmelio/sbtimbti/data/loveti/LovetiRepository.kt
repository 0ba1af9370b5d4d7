/*
 * Reads the test's configuration, type definitions and questions from JSON files in the app's
 * assets and turns them into model objects. Each of the three lazy properties parses its file only
 * on first access, so calling getTestTitle triggers the config read. Parsing uses org.json get
 * calls, which throw JSONException when a required key is missing or has the wrong type.
 */
package com.valmelio.sbtimbti.data.loveti

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class LovetiRepository(context: Context) {
    /**
     * Keeping the application context means the repository does not hold on to whatever context
     * was passed in, such as an activity.
     */
    private val appContext = context.applicationContext

    /**
     * Lazy initialization is synchronized by default. If parsing throws, the exception reaches the
     * caller and the next access tries the read again.
     */
    val config by lazy { loadConfig() }
    val types by lazy { loadTypes() }
    val questions by lazy { loadQuestions() }

    fun getTestTitle(): String = config.testTitle

    private fun loadConfig(): LovetiConfig {
        val json = readAsset("loveti/config.json")
        return LovetiConfig(
            testId = json.getString("testId"),
            testTitle = json.getString("testTitle"),
            version = json.getInt("version"),
            optionLabels = json.getJSONArray("optionLabels").toStringList()
        )
    }

    private fun loadTypes(): List<LovetiTypeDefinition> {
        val array = JSONArray(readAssetString("loveti/types.json"))
        return buildList {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val aspectsObj = item.getJSONObject("aspects")
                val aspects = buildMap {
                    for (key in aspectsObj.keys()) {
                        put(key, aspectsObj.getString(key))
                    }
                }
                add(
                    LovetiTypeDefinition(
                        code = item.getString("code"),
                        name = item.getString("name"),
                        alias = item.getString("alias"),
                        priority = item.getInt("priority"),
                        intro = item.getString("intro"),
                        aspects = aspects,
                        summary = item.getString("summary")
                    )
                )
            }
        }
    }

    private fun loadQuestions(): List<LovetiQuestionDefinition> {
        val array = JSONArray(readAssetString("loveti/questions.json"))
        return buildList {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val optionsArray = item.getJSONArray("options")
                val options = buildList {
                    for (optionIndex in 0 until optionsArray.length()) {
                        val option = optionsArray.getJSONObject(optionIndex)
                        val weightsObj = option.getJSONObject("weights")
                        val weights = buildMap {
                            for (key in weightsObj.keys()) {
                                // Weight values are read as integers, and their keys are matched
                                // against type codes when scoring.
                                put(key, weightsObj.getInt(key))
                            }
                        }
                        // Options keep their JSON array order, and that position is the answer
                        // index the score calculator looks up.
                        add(LovetiOptionWeights(weights))
                    }
                }
                add(
                    LovetiQuestionDefinition(
                        id = item.getInt("id"),
                        aspect = item.getString("aspect"),
                        text = item.getString("text"),
                        options = options
                    )
                )
            }
        }
    }

    private fun JSONArray.toStringList(): List<String> {
        return buildList {
            for (i in 0 until length()) add(getString(i))
        }
    }

    private fun readAsset(path: String): JSONObject = JSONObject(readAssetString(path))
    /**
     * The use call closes the reader, and with it the asset stream, even when readText throws.
     */
    private fun readAssetString(path: String): String = appContext.assets.open(path).bufferedReader().use { it.readText() }

    companion object {
        const val TEST_ID = "loveti_main"

        /**
         * This is an exact, case-sensitive comparison against TEST_ID.
         */
        fun isLovetiTest(testId: String): Boolean = testId == TEST_ID
    }
}
