/*
 * Holds the fixed content for the all-tests page: a title, a subtitle that is null, and three
 * sections with two test entries each. Every section gets the same style key and the same three
 * ARGB colours, so the sections differ only in their texts, icon names and items. Each entry's
 * question count is written only inside its subtitle text, not as a separate number. The lists are
 * built once, when the object is first accessed, and are read-only.
 */
package com.valmelio.sbtimbti.ui.test

/** 全类测试目录 */
object AllTestsCatalog {
    const val pageTitle: String = "全类测试"
    /**
     * Declared nullable and set to null, so any reader of this field must handle the absent case.
     */
    val pageSubtitle: String? = null

    /**
     * One style key is shared by all three sections, so no section can be told apart by its style
     * key alone.
     */
    private const val THEME_STYLE = "theme"

    // 主题色
    private const val THEME_ACCENT = 0xFFE8A066.toInt()
    /**
     * The literal is above Int.MAX_VALUE, so Kotlin types it as a Long. toInt() keeps its low 32
     * bits, which gives a negative Int with the same bit pattern. The same applies to THEME_ACCENT
     * and THEME_BG_END.
     */
    private const val THEME_BG_START = 0xFFFFF8F2.toInt()
    /**
     * Passed as bgEndArgb, and THEME_BG_START as bgStartArgb, in every section.
     */
    private const val THEME_BG_END = 0xFFFAF7F3.toInt()

    /**
     * The testId strings are the only identifiers here and are unique across all sections. Badges
     * are short texts: a letter, a digit, "PRO" or a single symbol.
     */
    val sections: List<AllTestsSection> = listOf(
        AllTestsSection(
            title = "九型人格",
            subtitle = "ENNEAGRAM",
            styleKey = THEME_STYLE,
            iconName = "test_section_icon_enneagram",
            accentArgb = THEME_ACCENT,
            bgStartArgb = THEME_BG_START,
            bgEndArgb = THEME_BG_END,
            items = listOf(
                AllTestsItem(
                    testId = "enneagram_express",
                    title = "九型极速版",
                    subtitle = "18题 · 快速定位",
                    hint = "看见你的核心动机和压力惯性",
                    iconName = "test_item_icon_enneagram_express",
                    badge = "9"
                ),
                AllTestsItem(
                    testId = "enneagram_pro",
                    title = "九型专业版",
                    subtitle = "54题 · 深度画像",
                    hint = "从九种驱动力拆解你的性格底层",
                    iconName = "test_item_icon_enneagram_pro",
                    badge = "PRO"
                )
            )
        ),
        AllTestsSection(
            title = "职场测试",
            subtitle = "CAREER",
            styleKey = THEME_STYLE,
            iconName = "test_section_icon_career",
            accentArgb = THEME_ACCENT,
            bgStartArgb = THEME_BG_START,
            bgEndArgb = THEME_BG_END,
            items = listOf(
                AllTestsItem(
                    testId = "disc_workplace",
                    title = "DISC 职场性格",
                    subtitle = "32题 · 沟通风格",
                    hint = "识别你的协作、决策和推进方式",
                    iconName = "test_item_icon_disc_workplace",
                    badge = "D"
                ),
                AllTestsItem(
                    testId = "holland_career",
                    title = "霍兰德职业兴趣",
                    subtitle = "36题 · RIASEC",
                    hint = "找到更匹配的职业兴趣方向",
                    iconName = "test_item_icon_holland_career",
                    badge = "R"
                )
            )
        ),
        AllTestsSection(
            title = "社交测试",
            subtitle = "SOCIAL",
            styleKey = THEME_STYLE,
            iconName = "test_section_icon_social",
            accentArgb = THEME_ACCENT,
            bgStartArgb = THEME_BG_START,
            bgEndArgb = THEME_BG_END,
            items = listOf(
                AllTestsItem(
                    testId = "love_attachment",
                    title = "恋爱依恋类型",
                    subtitle = "28题 · 亲密关系",
                    hint = "观察恋爱中的靠近、确认和边界模式",
                    iconName = "test_item_icon_love_attachment",
                    badge = "❤"
                ),
                AllTestsItem(
                    testId = "social_energy",
                    title = "社交电量测试",
                    subtitle = "24题 · 电量模型",
                    hint = "判断你在人群、独处和场景切换中的耗能方式",
                    iconName = "test_item_icon_social_energy",
                    badge = "⚡"
                )
            )
        )
    )
}
