/*
 * Drives the MBTI, SBTI, lifestyle and LOVETI calculators directly with small hand-built question
 * lists, so every expected code and percent can be worked out from the options chosen. Each test
 * pins a tie-break, a fallback or a boundary, so a changed rule in a calculator shows up here as a
 * different letter, code or percent.
 */
package com.valmelio.sbtimbti.data

import com.valmelio.sbtimbti.data.lifestyle.LifestyleOptionDefinition
import com.valmelio.sbtimbti.data.lifestyle.LifestyleQuestionDefinition
import com.valmelio.sbtimbti.data.lifestyle.LifestyleScoreCalculator
import com.valmelio.sbtimbti.data.loveti.LovetiOptionWeights
import com.valmelio.sbtimbti.data.loveti.LovetiQuestionDefinition
import com.valmelio.sbtimbti.data.loveti.LovetiScoreCalculator
import com.valmelio.sbtimbti.data.loveti.LovetiTypeDefinition
import com.valmelio.sbtimbti.data.personality.AxisQuestionDefinition
import com.valmelio.sbtimbti.data.personality.MbtiScoreCalculator
import com.valmelio.sbtimbti.data.personality.SbtiProfileDefinition
import com.valmelio.sbtimbti.data.personality.SbtiScoreCalculator
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of the four calculators: ties, fallbacks and percent ranges. */
class ScoreCalculatorRulesTest {

    /**
     * There is one question per axis, except EI, which has two. A key of -1 turns an answer's
     * value around, so that answer counts toward the axis's second letter.
     */
    private val mbtiQuestions = listOf(
        AxisQuestionDefinition(1, "EI", key = 1), AxisQuestionDefinition(2, "EI", key = -1),
        AxisQuestionDefinition(3, "SN", key = 1), AxisQuestionDefinition(4, "TF", key = 1),
        AxisQuestionDefinition(5, "JP", key = -1),
    )

    @Test
    fun mbtiLettersPercentsAndTies() {
        // Q1 +2 and Q2 (key -1) index 0 → +2: E at 100 %; N at 0 %; T 75 % ... P by the negative key.
        val strong = MbtiScoreCalculator.calculate(mapOf(1 to 3, 2 to 0, 3 to 0, 4 to 2, 5 to 3), mbtiQuestions)
        assertEquals("ENTP", strong.typeCode)
        // The percents are keyed by each axis's first letter. S at 0 and J at 0 mean those axes
        // went fully to N and P. T at 75 comes from a single +1 against a possible 2.
        assertEquals(mapOf("E" to 100, "S" to 0, "T" to 75, "J" to 0), strong.axisPercents)

        // EI sums to 0 (+2, -2): the first answered question decides (E); unanswered axes → second letter, 50 %.
        val tie = MbtiScoreCalculator.calculate(mapOf(1 to 3, 2 to 3), mbtiQuestions)
        assertEquals("ENFP", tie.typeCode)
        // A tied axis and an unanswered axis look the same in the percents; only the code tells
        // them apart.
        assertEquals(mapOf("E" to 50, "S" to 50, "T" to 50, "J" to 50), tie.axisPercents)
    }

    /**
     * Scores run upward on A and C but downward on B, so index 0 on question 3 is its highest
     * score.
     */
    private val sbtiQuestions = listOf(
        AxisQuestionDefinition(1, "A", optionScores = listOf(1, 2, 3)),
        AxisQuestionDefinition(2, "A", optionScores = listOf(1, 2, 3)),
        AxisQuestionDefinition(3, "B", optionScores = listOf(3, 2, 1)),
        AxisQuestionDefinition(4, "C", optionScores = listOf(1, 2, 3)),
    )

    @Test
    fun sbtiLevelsBuckets() {
        // A: 1+2 = 3 → L. B: question 3 at index 0 scores 3 → H. C has no answer and stays M.
        assertEquals(mapOf("A" to "L", "B" to "H", "C" to "M"), SbtiScoreCalculator.levels(mapOf(1 to 0, 2 to 1, 3 to 0), sbtiQuestions))
        // A: 2+2 = 4 → M. B: index 2 scores 1 → L. C: question 4 at index 2 scores 3 → H.
        assertEquals(mapOf("A" to "M", "B" to "L", "C" to "H"), SbtiScoreCalculator.levels(mapOf(1 to 1, 2 to 1, 3 to 2, 4 to 2), sbtiQuestions))
        // For A, 2+3 = 5 is the top of the two-question range and buckets as H.
        assertEquals("H", SbtiScoreCalculator.levels(mapOf(1 to 1, 2 to 2), sbtiQuestions).getValue("A"))
    }

    @Test
    fun sbtiMatchTieFallbackAndSpecialRoute() {
        // FIRST and SECOND hold identical levels; FAR is L on every dimension.
        val profiles = listOf(
            SbtiProfileDefinition("FIRST", mapOf("A" to "H", "B" to "M", "C" to "M")),
            SbtiProfileDefinition("SECOND", mapOf("A" to "H", "B" to "M", "C" to "M")),
            SbtiProfileDefinition("FAR", mapOf("A" to "L", "B" to "L", "C" to "L")),
        )
        // A=H, B=M, C=M: exact match → 100 %; equal profiles go to catalog order.
        val exact = SbtiScoreCalculator.calculate(mapOf(1 to 2, 2 to 2, 3 to 1), sbtiQuestions, profiles)
        assertEquals("FIRST" to 100, exact.typeCode to exact.matchPercent)

        // Distance 18 of 30 from the best profile → 40 %: below 60 the fallback wins, percent still reported.
        val wide = List(15) { AxisQuestionDefinition(100 + it, "D$it", optionScores = listOf(1, 2, 3)) }
        // Fifteen one-question dimensions scoring 1 to 3 make the widest distance 15 × 2 = 30
        // against an all-L profile.
        val far = listOf(SbtiProfileDefinition("LOW", wide.associate { it.dimension to "L" }))
        // The nine answers at index 2 score 3, each two steps from L. The other six, at index 0,
        // sit on L and add nothing.
        val answers = wide.mapIndexed { i, q -> q.id to if (i < 9) 2 else 0 }.toMap()
        val low = SbtiScoreCalculator.calculate(answers, wide, far)
        // HHHH is not one of the given profiles, and the percent reported alongside it is LOW's.
        assertEquals("HHHH" to 40, low.typeCode to low.matchPercent)
        // Exactly 60 % (distance 12) keeps the profile.
        val edge = SbtiScoreCalculator.calculate(wide.mapIndexed { i, q -> q.id to if (i < 6) 2 else 0 }.toMap(), wide, far)
        // Six H answers give 6 × 2 = 12, and 1 − 12/30 = 60 %, so the 60 threshold is inclusive.
        assertEquals("LOW" to 60, edge.typeCode to edge.matchPercent)

        // Gate 9001 third option + confirm 9002 second option → DRUNK whatever else was answered.
        val drunk = SbtiScoreCalculator.calculate(mapOf(1 to 2, 9001 to 2, 9002 to 1), sbtiQuestions, profiles)
        // Ids 9001 and 9002 are not in sbtiQuestions; they are read straight from the answer map.
        // The route ignores that question 1's answer points toward A = H.
        assertEquals("DRUNK" to 100, drunk.typeCode to drunk.matchPercent)
        // A confirm answer at index 0 leaves the normal route in place, so the exact-match answers
        // give FIRST again.
        assertEquals("FIRST", SbtiScoreCalculator.calculate(mapOf(1 to 2, 2 to 2, 3 to 1, 9001 to 2, 9002 to 0), sbtiQuestions, profiles).typeCode)
    }

    @Test
    fun lifestyleWinnerTiesAndPercents() {
        // Every question has four options scoring 0 to 3, so a four-question dimension tops out at
        // 12.
        fun q(id: Int, dim: String) = LifestyleQuestionDefinition(id, "q$id", dim, listOf(0, 1, 2, 3).map { LifestyleOptionDefinition("o$it", it) })
        val questions = listOf(q(1, "X"), q(2, "X"), q(3, "X"), q(4, "X"), q(5, "Y"), q(6, "Y"), q(7, "Y"), q(8, "Y"))
        // X: 3+3+1+0 = 7 of 12 → 58 %; Y: 3+3+1 + out-of-range (0) = 7 → tie, earlier code X wins.
        val tie = LifestyleScoreCalculator.calculate(mapOf(1 to 3, 2 to 3, 3 to 1, 4 to 0, 5 to 3, 6 to 3, 7 to 1, 8 to 9), questions, listOf("X", "Y"))
        assertEquals("X", tie.typeCode)
        // 7/12 is 58.3…, which is reported as 58 for both types.
        assertEquals(mapOf("X" to 58, "Y" to 58), tie.typePercents)
        // With only question 5 answered, Y has 3 and X has 0, so the earlier code wins only on an
        // equal score.
        assertEquals("Y", LifestyleScoreCalculator.calculate(mapOf(5 to 3), questions, listOf("X", "Y")).typeCode)
        // Nothing answered: every type 0 %, first code.
        assertEquals("X" to 0, LifestyleScoreCalculator.calculate(emptyMap(), questions, listOf("X", "Y")).let { it.typeCode to it.typePercents.getValue("Y") })
    }

    @Test
    fun lovetiTiesGoToLowestPriority() {
        // Only the code and the fourth argument, the priority, differ between these types.
        fun type(code: String, priority: Int) = LovetiTypeDefinition(code, code, code, priority, "", emptyMap(), "")
        val types = listOf(type("lumina", 2), type("edge", 1), type("tide", 3))
        val questions = listOf(
            LovetiQuestionDefinition(1, "a", "q1", listOf(LovetiOptionWeights(mapOf("lumina" to 2, "edge" to 2)), LovetiOptionWeights(mapOf("tide" to 1)))),
            LovetiQuestionDefinition(2, "a", "q2", listOf(LovetiOptionWeights(mapOf("tide" to 1, "ghost" to 9)), LovetiOptionWeights(mapOf("lumina" to 1)))),
        )
        // Question 1 at index 0 gives lumina 2 and edge 2. Edge wins with priority 1 against
        // lumina's 2, even though lumina comes first in the list.
        assertEquals("edge", LovetiScoreCalculator.calculate(mapOf(1 to 0), questions, types).type.code)
        // Question 2 at index 1 adds 1 to lumina, giving 3 against edge's 2, so priority is never
        // consulted.
        assertEquals("lumina", LovetiScoreCalculator.calculate(mapOf(1 to 0, 2 to 1), questions, types).type.code)
        // A weight key naming no type can't win; with the top score held by it, the first type is returned.
        val ghost = LovetiScoreCalculator.calculate(mapOf(2 to 0), questions, types)
        // Question 2 at index 0 gives tide 1 and ghost 9. Tide is not chosen, and rawScores keeps
        // the ghost key with its 9.
        assertEquals("lumina" to 9, ghost.type.code to ghost.rawScores.getValue("ghost"))
    }
}
