/*
 * Converts between stored quiz rows and in-memory quiz results, flattening score lines and the two
 * optional payloads into JSON strings on save and parsing them back when asked. saveResult builds
 * an entity stamped with the current time and hands it to the DAO. observeRecords and getRecord
 * map entities to QuizRecord, which still carries the raw JSON. recordToResult then decodes those
 * strings into a QuizResult. The companion codecs serve both directions, and an absent payload is
 * stored as an empty string, which the decoders turn back into null.
 */
package com.valmelio.sbtimbti.data.repository

import com.valmelio.sbtimbti.data.local.QuizRecordDao
import com.valmelio.sbtimbti.data.local.QuizRecordEntity
import com.valmelio.sbtimbti.model.LovetiResultPayload
import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizRecord
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

class QuizRepository(private val dao: QuizRecordDao) {

    /**
     * Each emission of the DAO flow is mapped in full, so every change yields a fresh list of
     * models. The JSON columns are passed through undecoded here.
     */
    fun observeRecords(): Flow<List<QuizRecord>> =
        dao.observeAll().map { list -> list.map { it.toModel() } }

    fun observeRecordCount(): Flow<Int> = dao.observeCount()

    /**
     * Returns whatever id the DAO insert yields. A null payload becomes an empty string via
     * orEmpty, so a result with only score lines stores an empty string in both payload columns.
     */
    suspend fun saveResult(testId: String, testTitle: String, result: QuizResult): Long {
        val entity = QuizRecordEntity(
            testId = testId,
            testTitle = testTitle,
            resultType = result.type,
            resultTitle = result.title,
            resultDescription = result.description,
            scoreLinesJson = encodeScoreLines(result.scoreLines),
            lovetiPayloadJson = result.lovetiPayload?.let { encodeLovetiPayload(it) }.orEmpty(),
            personalityPayloadJson = result.personalityPayload?.let { encodePersonalityPayload(it) }.orEmpty(),
            createdAt = System.currentTimeMillis()
        )
        return dao.insert(entity)
    }

    suspend fun getRecord(id: Long): QuizRecord? = dao.getById(id)?.toModel()

    /**
     * Copies fields one to one without parsing, so malformed JSON in a row only surfaces later in
     * recordToResult.
     */
    private fun QuizRecordEntity.toModel(): QuizRecord = QuizRecord(
        id = id,
        testId = testId,
        testTitle = testTitle,
        resultType = resultType,
        resultTitle = resultTitle,
        resultDescription = resultDescription,
        scoreLinesJson = scoreLinesJson,
        lovetiPayloadJson = lovetiPayloadJson,
        personalityPayloadJson = personalityPayloadJson,
        createdAt = createdAt
    )

    /**
     * All decoding happens here. Missing keys or malformed JSON make the org.json getters throw
     * JSONException, which this method does not catch.
     */
    fun recordToResult(record: QuizRecord): QuizResult = QuizResult(
        type = record.resultType,
        title = record.resultTitle,
        description = record.resultDescription,
        scoreLines = decodeScoreLines(record.scoreLinesJson),
        lovetiPayload = decodeLovetiPayload(record.lovetiPayloadJson),
        personalityPayload = decodePersonalityPayload(record.personalityPayloadJson)
    )

    companion object {
        // Produces an array of label/percent objects. An empty list encodes to "[]", not an empty
        // string, and still decodes back to an empty list.
        fun encodeScoreLines(lines: List<ScoreLine>): String {
            val array = JSONArray()
            lines.forEach { line ->
                array.put(
                    JSONObject()
                        .put("label", line.label)
                        .put("percent", line.percent)
                )
            }
            return array.toString()
        }

        fun decodeScoreLines(json: String): List<ScoreLine> {
            // The blank guard lets a row with no score JSON decode to an empty list instead of
            // failing in the JSONArray constructor.
            if (json.isBlank()) return emptyList()
            val array = JSONArray(json)
            val result = mutableListOf<ScoreLine>()
            for (i in 0 until array.length()) {
                // getJSONObject, getString and getInt throw if the element or key is missing, so
                // one bad entry fails the whole decode.
                val obj = array.getJSONObject(i)
                result.add(
                    ScoreLine(
                        label = obj.getString("label"),
                        percent = obj.getInt("percent")
                    )
                )
            }
            return result
        }

        // The aspects and rawScores maps become nested objects keyed by the map keys. Map keys are
        // unique, so no entries collide.
        fun encodeLovetiPayload(payload: LovetiResultPayload): String {
            val aspectsJson = JSONObject().apply {
                payload.aspects.forEach { (k, v) -> put(k, v) }
            }
            val rawJson = JSONObject().apply {
                payload.rawScores.forEach { (k, v) -> put(k, v) }
            }
            return JSONObject()
                .put("typeCode", payload.typeCode)
                .put("typeName", payload.typeName)
                .put("intro", payload.intro)
                .put("aspects", aspectsJson)
                .put("summary", payload.summary)
                .put("rawScores", rawJson)
                .toString()
        }

        fun decodeLovetiPayload(json: String): LovetiResultPayload? {
            if (json.isBlank()) return null
            val obj = JSONObject(json)
            val aspectsJson = obj.getJSONObject("aspects")
            val aspects = mutableMapOf<String, String>()
            // JSONObject key iteration order is not guaranteed, so the rebuilt maps may list
            // entries in a different order than the originals, though the entries match.
            aspectsJson.keys().forEach { key -> aspects[key] = aspectsJson.getString(key) }
            val rawJson = obj.getJSONObject("rawScores")
            val rawScores = mutableMapOf<String, Int>()
            rawJson.keys().forEach { key -> rawScores[key] = rawJson.getInt(key) }
            return LovetiResultPayload(
                typeCode = obj.getString("typeCode"),
                typeName = obj.getString("typeName"),
                intro = obj.getString("intro"),
                aspects = aspects,
                summary = obj.getString("summary"),
                rawScores = rawScores
            )
        }

        fun encodePersonalityPayload(payload: PersonalityResultPayload): String =
            JSONObject()
                .put("system", payload.system)
                .put("version", payload.version)
                .put("typeCode", payload.typeCode)
                .put("matchPercent", payload.matchPercent ?: JSONObject.NULL)
                .put("opening", payload.opening)
                .put("strengths", JSONArray(payload.strengths))
                .put("cautions", JSONArray(payload.cautions))
                .put("disclaimer", payload.disclaimer)
                .put("source", payload.source)
                .toString()

        fun decodePersonalityPayload(json: String): PersonalityResultPayload? {
            if (json.isBlank()) return null
            val obj = JSONObject(json)
            return PersonalityResultPayload(
                system = obj.getString("system"),
                version = obj.getString("version"),
                typeCode = obj.getString("typeCode"),
                matchPercent = if (obj.isNull("matchPercent")) null else obj.getInt("matchPercent"),
                opening = obj.getString("opening"),
                strengths = obj.getJSONArray("strengths").toStringList(),
                cautions = obj.getJSONArray("cautions").toStringList(),
                disclaimer = obj.getString("disclaimer"),
                source = obj.getString("source")
            )
        }

        // Maps indices 0 until length to strings, keeping array order. An empty array gives an
        // empty list.
        private fun JSONArray.toStringList(): List<String> =
            (0 until length()).map { getString(it) }
    }
}
