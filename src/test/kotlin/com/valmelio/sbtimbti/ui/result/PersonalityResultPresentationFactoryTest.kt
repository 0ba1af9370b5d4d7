/*
 * Checks how PersonalityResultPresentationFactory.from turns a QuizResult into report label,
 * cover-art name, accent colour, score items, numbered timeline and match text. The result helper
 * builds each input from eight score lines and a payload whose system and version select the
 * rules. A null system leaves the payload out. Expected strings are the literal texts the factory
 * produces.
 */
package com.valmelio.sbtimbti.ui.result

import com.valmelio.sbtimbti.model.PersonalityResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The presentation rules each result system rests on (labels, art name, palette, spectrum, timeline). */
class PersonalityResultPresentationFactoryTest {
    /**
     * Percents run 10, 20 … 80 in ascending order, so any reordering or trimming by the factory is
     * visible.
     */
    private val lines = (1..8).map { ScoreLine("维度$it", it * 10) }

    private fun result(type: String, system: String?, version: String, match: Int? = null, lines: List<ScoreLine> = this.lines) =
        QuizResult(
            type = type, title = "标题", description = "描述", scoreLines = lines,
            personalityPayload = system?.let {
                PersonalityResultPayload(it, version, type, match, "开场白", listOf("优1", "优2", "优3"), listOf("注1", "注2", "注3"), "免责声明", "来源")
            },
        )

    @Test
    fun mbti_keepsAllLinesInOrder_familyPalette_noMatch() {
        // MBTI keeps the lines as given and shows no match text, even though the payload carries
        // 90.
        val p = PersonalityResultPresentationFactory.from(result("INTJ", "mbti", "mbti_pro", match = 90))
        assertEquals("MBTI 专业人格报告", p.reportLabel)
        assertEquals("result_mbti_intj", p.illustrationName)
        assertEquals(0xFF7E6AC9.toInt(), p.accentArgb) // NT family
        assertEquals(lines, p.scoreItems)
        assertEquals(lines.size, p.timelineItems.size)
        assertEquals("01", p.timelineItems.first().number)
        assertNull(p.matchText)
        // The summary is the payload's opening, a blank line, then the description.
        assertEquals("开场白\n\n描述", p.summary)
        // Without a payload the system is MBTI and the blank opening is dropped from the summary.
        val bare = PersonalityResultPresentationFactory.from(result("ENFP", null, ""))
        assertEquals("MBTI 人格报告", bare.reportLabel)
        assertEquals("描述", bare.summary)
    }

    @Test
    fun sbti_topSixSpectrum_timelineNumbersRunOn_matchText() {
        val p = PersonalityResultPresentationFactory.from(result("ATM-er", "SBTI", "sbti_express", match = 87))
        assertEquals("SBTI 极速人格报告", p.reportLabel)
        assertEquals("result_sbti_atm_er", p.illustrationName)
        // SBTI keeps the six highest of the eight percents, 80 down to 30, in descending order.
        assertEquals(listOf(80, 70, 60, 50, 40, 30), p.scoreItems.map { it.percent })
        // Ten items are numbered 01 to 10: six score entries, then two strengths, then two
        // cautions, with the numbering running on across the sections.
        assertEquals((1..10).map { it.toString().padStart(2, '0') }, p.timelineItems.map { it.number })
        // Only the first two of the three strengths and the first two of the three cautions are
        // used.
        assertEquals(listOf("优1", "优2", "注1", "注2"), p.timelineItems.drop(6).map { it.content })
        assertEquals("人格匹配度 87%", p.matchText)
    }

    @Test
    fun lifestyle_labelsByVersion_timelineCapAndFallback() {
        val e = PersonalityResultPresentationFactory.from(result("E1", "ENNEAGRAM", "enneagram_express"))
        assertEquals("九型人格极速报告", e.reportLabel)
        assertEquals("result_enneagram_e1", e.illustrationName)
        // Enneagram keeps all eight lines but sorts them from high to low.
        assertEquals(lines.sortedByDescending { it.percent }, e.scoreItems)
        assertEquals(8, e.timelineItems.size) // 4 lines + 2 strengths + 2 cautions
        assertEquals("九型人格专业报告", PersonalityResultPresentationFactory.from(result("E1", "ENNEAGRAM", "enneagram_pro")).reportLabel)

        val social = PersonalityResultPresentationFactory.from(result("Solo", "SOCIAL_ENERGY", "social_energy"))
        assertEquals("社交电量测试报告", social.reportLabel)
        assertEquals("result_social_energy_solo", social.illustrationName)

        // With no score lines, strengths or cautions, the timeline falls back to a single item
        // that holds the description under a fixed heading.
        val empty = QuizResult("Secure", "安全型", "描述", emptyList(),
            personalityPayload = PersonalityResultPayload("ATTACHMENT", "love_attachment", "Secure", null, "", emptyList(), emptyList(), "", ""))
        val a = PersonalityResultPresentationFactory.from(empty)
        assertEquals("result_attachment_secure", a.illustrationName)
        assertEquals(listOf(PersonalityTimelineItem("01", "恋爱关系总结", "描述")), a.timelineItems)

        // An unrecognised system gets the generic label and a default accent colour.
        val other = PersonalityResultPresentationFactory.from(result("X", "TAROT", "tarot"))
        assertEquals("人格测试报告", other.reportLabel)
        assertEquals(0xFF6B8FA3.toInt(), other.accentArgb)
    }
}
