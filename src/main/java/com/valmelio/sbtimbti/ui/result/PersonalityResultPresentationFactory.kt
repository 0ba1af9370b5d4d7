/*
 * Turns a QuizResult into a PersonalityResultPresentation for the result screen. It first settles
 * on a test system: the payload's system field upper-cased, or, only when that field is null, a
 * system taken from the version prefix. SBTI and MBTI have their own builders, and every other
 * system string goes to the shared lifestyle builder. Each builder picks a report label from the
 * version and a palette from the type, then builds score and timeline items from the score lines
 * and from the payload's strengths and cautions. The builders share buildSummary and slug, and the
 * object keeps no state, so calls need no order.
 */
package com.valmelio.sbtimbti.ui.result

import com.valmelio.sbtimbti.model.QuizResult

object PersonalityResultPresentationFactory {
    /**
     * Example: a payload with system "disc" becomes "DISC" and goes to lifestyle. A null payload
     * gives an empty version, which systemFromVersion maps to "MBTI". An unrecognised system such
     * as "foo" becomes "FOO" and still reaches lifestyle, which then uses the default meta and
     * default palette.
     */
    fun from(result: QuizResult): PersonalityResultPresentation {
        // Only a null system falls back to the version. A non-null value, even an unknown one, is
        // used as given after upper-casing.
        val system = result.personalityPayload?.system?.uppercase()
            ?: systemFromVersion(result.personalityPayload?.version.orEmpty())
        return when (system) {
            "SBTI" -> sbti(result)
            "MBTI" -> mbti(result)
            else -> lifestyle(result, system)
        }
    }

    /**
     * MBTI keeps every score line in its given order, with no sorting and no cap, and always
     * leaves matchText null.
     */
    private fun mbti(result: QuizResult): PersonalityResultPresentation {
        // The version changes only the report label here. Any version outside the three known ones
        // gets the generic label.
        val version = result.personalityPayload?.version.orEmpty()
        // The palette depends only on the type string, not on the version or the scores.
        val palette = mbtiPalette(result.type)
        val reportLabel = when (version) {
            "mbti_express" -> "MBTI \u6781\u901f\u4eba\u683c\u62a5\u544a"
            "mbti_pro" -> "MBTI \u4e13\u4e1a\u4eba\u683c\u62a5\u544a"
            "mbti_complete" -> "MBTI \u5b8c\u6574\u4eba\u683c\u62a5\u544a"
            else -> "MBTI \u4eba\u683c\u62a5\u544a"
        }
        // There is one timeline item per score line, numbered from index + 1 and padded to two
        // digits. padStart never truncates, so a 100th line would be numbered "100". Empty score
        // lines give an empty timeline, because this builder has no placeholder item, unlike the
        // other two.
        return PersonalityResultPresentation(
            reportLabel = reportLabel,
            coverBadge = "MBTI \u7c7b\u578b\u53c2\u8003 \u00b7 16 \u578b",
            illustrationName = "result_mbti_${slug(result.type)}",
            bgTopArgb = palette.bgTop,
            bgBottomArgb = palette.bgBottom,
            accentArgb = palette.accent,
            surfaceArgb = 0xDFFFFFFF.toInt(),
            identityTitle = "\u4f60\u7684\u5341\u516d\u578b\u89d2\u8272\u5361",
            spectrumTitle = "\u56db\u8f74\u80fd\u91cf\u5149\u8c31",
            timelineTitle = "\u56db\u4e2a\u504f\u597d\u5207\u9762",
            timelineIntro = "\u4ece\u80fd\u91cf\u6765\u6e90\u3001\u4fe1\u606f\u504f\u597d\u3001\u5224\u65ad\u65b9\u5f0f\u5230\u751f\u6d3b\u8282\u594f\uff0c\u62c6\u5f00\u770b\u4f60\u7684\u7c7b\u578b\u7ed3\u6784\u3002",
            summaryTitle = "\u7c7b\u578b\u753b\u50cf\u603b\u7ed3",
            summary = buildSummary(result),
            matchText = null,
            scoreItems = result.scoreLines,
            timelineItems = result.scoreLines.mapIndexed { index, line ->
                PersonalityTimelineItem(
                    number = (index + 1).toString().padStart(2, '0'),
                    title = line.label,
                    content = "\u5f53\u524d\u503e\u5411\u5f3a\u5ea6 ${line.percent}%\u3002\u8fd9\u6761\u504f\u597d\u4f1a\u5f71\u54cd\u4f60\u83b7\u53d6\u4fe1\u606f\u3001\u505a\u51fa\u5224\u65ad\u548c\u5b89\u6392\u8282\u594f\u7684\u65b9\u5f0f\uff1b\u5efa\u8bae\u628a\u5b83\u5f53\u4f5c\u81ea\u6211\u89c2\u5bdf\u5750\u6807\uff0c\u800c\u4e0d\u662f\u56fa\u5b9a\u6807\u7b7e\u3002"
                )
            }
        )
    }

    /**
     * Shows the six highest score lines. Up to two strengths and two cautions follow them in the
     * timeline, so the timeline holds at most ten items.
     */
    private fun sbti(result: QuizResult): PersonalityResultPresentation {
        val version = result.personalityPayload?.version.orEmpty()
        val palette = sbtiPalette(result.type)
        val reportLabel = when (version) {
            "sbti_express" -> "SBTI \u6781\u901f\u4eba\u683c\u62a5\u544a"
            "sbti_pro" -> "SBTI \u4e13\u4e1a\u4eba\u683c\u62a5\u544a"
            else -> "SBTI \u4eba\u683c\u62a5\u544a"
        }
        val timelineItems = buildList {
            // sortedByDescending is stable, so lines with equal percent keep their input order.
            // take(6) simply returns fewer items when there are fewer than six lines.
            result.scoreLines.sortedByDescending { it.percent }.take(6).forEachIndexed { index, line ->
                add(
                    PersonalityTimelineItem(
                        number = (index + 1).toString().padStart(2, '0'),
                        title = line.label,
                        content = "\u5f53\u524d\u7ef4\u5ea6\u663e\u8457\u5ea6 ${line.percent}%\u3002\u5b83\u63cf\u8ff0\u7684\u662f\u4f60\u5728\u8be5\u60c5\u5883\u4e0b\u7684\u9ed8\u8ba4\u53cd\u5e94\u5f3a\u5ea6\uff0c\u9002\u5408\u7ed3\u5408\u5177\u4f53\u5173\u7cfb\u3001\u538b\u529b\u548c\u76ee\u6807\u4e00\u8d77\u89e3\u8bfb\u3002"
                    )
                )
            }
            // size is read before each add, so numbers continue the sequence. With six score lines,
            // the strengths get "07" and "08" and the cautions get "09" and "10".
            result.personalityPayload?.strengths.orEmpty().take(2).forEach { item ->
                add(PersonalityTimelineItem((size + 1).toString().padStart(2, '0'), "\u4f18\u52bf\u663e\u5f71", item))
            }
            // Cautions are added after strengths, so their numbers continue after the strength
            // items.
            result.personalityPayload?.cautions.orEmpty().take(2).forEach { item ->
                add(PersonalityTimelineItem((size + 1).toString().padStart(2, '0'), "\u6ce8\u610f\u8fb9\u754c", item))
            }
        }.ifEmpty {
            // This placeholder is used only when the score lines, strengths and cautions are all
            // empty.
            listOf(
                PersonalityTimelineItem("01", "\u4eba\u683c\u7ef4\u5ea6", "\u8be5\u7c7b\u578b\u4f1a\u4ece\u81ea\u6211\u3001\u60c5\u611f\u3001\u884c\u52a8\u548c\u793e\u4ea4\u591a\u4e2a\u7ef4\u5ea6\u5f62\u6210\u7efc\u5408\u753b\u50cf\u3002")
            )
        }
        // scoreItems repeats the same stable sort and cut as the timeline, so its entries line up
        // with the first timeline items. matchText stays null when the payload or its matchPercent
        // is null.
        return PersonalityResultPresentation(
            reportLabel = reportLabel,
            coverBadge = "SBTI \u8d5b\u535a\u4eba\u683c \u00b7 27 \u578b",
            illustrationName = "result_sbti_${slug(result.type)}",
            bgTopArgb = palette.bgTop,
            bgBottomArgb = palette.bgBottom,
            accentArgb = palette.accent,
            surfaceArgb = 0xDFFFFFFF.toInt(),
            identityTitle = "\u4f60\u7684\u8d5b\u535a\u4eba\u683c\u6838\u5fc3",
            spectrumTitle = "15 \u7ef4\u5339\u914d\u5149\u8c31",
            timelineTitle = "\u4eba\u683c\u7ef4\u5ea6\u5207\u9762",
            timelineIntro = "\u4ece 15 \u4e2a\u7ef4\u5ea6\u4e2d\u62bd\u53d6\u9ad8\u4eae\u4fe1\u53f7\uff0c\u5c55\u5f00\u4f60\u7684 SBTI \u539f\u578b\u7ed3\u6784\u3002",
            summaryTitle = "\u4eba\u683c\u6838\u5fc3\u603b\u7ed3",
            summary = buildSummary(result),
            matchText = result.personalityPayload?.matchPercent?.let { "\u4eba\u683c\u5339\u914d\u5ea6 $it%" },
            scoreItems = result.scoreLines.sortedByDescending { it.percent }.take(6),
            timelineItems = timelineItems
        )
    }

    /**
     * Unlike SBTI, scoreItems keeps every score line sorted by percent, while the timeline takes
     * only the top four. The system string received from from is used for the meta, the palette
     * and the illustration name.
     */
    private fun lifestyle(result: QuizResult, system: String): PersonalityResultPresentation {
        val version = result.personalityPayload?.version.orEmpty()
        // The version matters only for ENNEAGRAM, where it picks between two report labels.
        val meta = lifestyleMeta(system, version)
        val palette = lifestylePalette(system, result.type)
        // At most eight items are built: four score lines, then two strengths and two cautions,
        // numbered in sequence through the list size as in sbti.
        val timelineItems = buildList {
            result.scoreLines.sortedByDescending { it.percent }.take(4).forEachIndexed { index, line ->
                add(
                    PersonalityTimelineItem(
                        number = (index + 1).toString().padStart(2, '0'),
                        title = line.label,
                        content = "\u5f53\u524d\u503e\u5411\u5f3a\u5ea6 ${line.percent}%\u3002\u5b83\u4ee3\u8868\u4f60\u5728\u8fd9\u5957\u6d4b\u8bd5\u4e2d\u7684\u76f8\u5bf9\u5f97\u5206\uff0c\u53ef\u7528\u4e8e\u89c2\u5bdf\u504f\u597d\u3001\u52a8\u673a\u548c\u884c\u4e3a\u98ce\u683c\u7684\u6392\u5e8f\u3002"
                    )
                )
            }
            result.personalityPayload?.strengths.orEmpty().take(2).forEach { item ->
                add(PersonalityTimelineItem((size + 1).toString().padStart(2, '0'), "\u4f18\u52bf\u663e\u5f71", item))
            }
            result.personalityPayload?.cautions.orEmpty().take(2).forEach { item ->
                add(PersonalityTimelineItem((size + 1).toString().padStart(2, '0'), "\u6ce8\u610f\u8fb9\u754c", item))
            }
        }
        // Example illustration name: system "SOCIAL_ENERGY" with type "Party Animal!" gives slug
        // "party_animal", so the name is "result_social_energy_party_animal".
        return PersonalityResultPresentation(
            reportLabel = meta.reportLabel,
            coverBadge = meta.coverBadge,
            illustrationName = "result_${system.lowercase()}_${slug(result.type)}",
            bgTopArgb = palette.bgTop,
            bgBottomArgb = palette.bgBottom,
            accentArgb = palette.accent,
            surfaceArgb = 0xE8FFFFFF.toInt(),
            identityTitle = meta.identityTitle,
            spectrumTitle = meta.spectrumTitle,
            timelineTitle = meta.timelineTitle,
            timelineIntro = meta.timelineIntro,
            summaryTitle = meta.summaryTitle,
            summary = buildSummary(result),
            matchText = result.personalityPayload?.matchPercent?.let { "\u7ed3\u679c\u5339\u914d\u5ea6 $it%" },
            scoreItems = result.scoreLines.sortedByDescending { it.percent },
            timelineItems = timelineItems.ifEmpty {
                // The placeholder is built only when the timeline is empty. It reuses the system's
                // summary title and the result description, so the timeline is never empty.
                listOf(PersonalityTimelineItem("01", meta.summaryTitle, result.description))
            }
        )
    }

    /**
     * Joins the payload opening and the result description with a blank line between them,
     * dropping any part that is blank. A missing payload or a blank opening leaves the description
     * alone. If both parts are blank the result is an empty summary.
     */
    private fun buildSummary(result: QuizResult): String {
        val opening = result.personalityPayload?.opening.orEmpty()
        return listOf(opening, result.description)
            .filter { it.isNotBlank() }
            .joinToString(separator = "\n\n")
    }

    /**
     * The prefixes are checked in order and the first match wins. love_attachment and
     * social_energy have no trailing underscore, so any version that begins with those words
     * matches. Every other version, including one from a null payload, is treated as MBTI.
     */
    private fun systemFromVersion(version: String): String {
        return when {
            version.startsWith("sbti_") -> "SBTI"
            version.startsWith("enneagram_") -> "ENNEAGRAM"
            version.startsWith("disc_") -> "DISC"
            version.startsWith("holland_") -> "HOLLAND"
            version.startsWith("love_attachment") -> "ATTACHMENT"
            version.startsWith("social_energy") -> "SOCIAL_ENERGY"
            else -> "MBTI"
        }
    }

    /**
     * Public, and used both for illustration resource names and as the seed source for palettes.
     * "!" is removed before the regex runs, so "Hey!" gives "hey" rather than "hey_". Example:
     * "Ctrl-Alt Del" becomes "ctrl-alt del", and each run of other characters turns into one
     * underscore: "ctrl_alt_del". Leading and trailing underscores are trimmed, and characters
     * outside a-z and 0-9 never survive.
     */
    fun slug(value: String): String {
        return value.lowercase().replace("!", "").replace(Regex("[^a-z0-9]+"), "_").trim('_')
    }

    private fun mbtiPalette(type: String): PersonalityPalette {
        // The family is the characters at positions one and two of the type. Example: "INFP" gives
        // "NF". Any pair not listed, or a type shorter than three characters, gets the default
        // palette.
        val family = type.drop(1).take(2)
        return when (family) {
            "NT" -> PersonalityPalette(0xFFF2ECFF.toInt(), 0xFFD8CCFF.toInt(), 0xFF7E6AC9.toInt())
            "NF" -> PersonalityPalette(0xFFEAF7F1.toInt(), 0xFFCBEBDD.toInt(), 0xFF4E9C78.toInt())
            "SJ" -> PersonalityPalette(0xFFFFF1DF.toInt(), 0xFFFFD9A8.toInt(), 0xFFD88A3D.toInt())
            "SP" -> PersonalityPalette(0xFFE8F6F8.toInt(), 0xFFC3E6EA.toInt(), 0xFF3F93A4.toInt())
            else -> PersonalityPalette(0xFFEEF4F7.toInt(), 0xFFD8E6ED.toInt(), 0xFF6B8FA3.toInt())
        }
    }

    private fun sbtiPalette(type: String): PersonalityPalette {
        // Deterministic pick from the sum of the slug's character codes
        val seed = slug(type).sumOf { it.code }
        // There are six accents and six backgrounds, both indexed by the same seed modulo six. The
        // accent at position i therefore always pairs with the background at position i, so at
        // most six palettes can appear.
        val accents = listOf(
            0xFF6E7ED9.toInt(),
            0xFF7B9CBA.toInt(),
            0xFF8D73B8.toInt(),
            0xFF4F9B92.toInt(),
            0xFFC4788D.toInt(),
            0xFFB8874F.toInt()
        )
        // Example: slug "ctrl" sums to 99 + 116 + 114 + 108 = 437, and 437 % 6 = 5, which selects
        // the last accent. The seed is a sum of positive character codes, so the index is never
        // negative.
        val accent = accents[seed % accents.size]
        val palettes = listOf(
            PersonalityPalette(0xFFEEF2FF.toInt(), 0xFFD8DFFF.toInt(), accent),
            PersonalityPalette(0xFFEAF6F8.toInt(), 0xFFCBE7ED.toInt(), accent),
            PersonalityPalette(0xFFF3ECFF.toInt(), 0xFFE0D1F7.toInt(), accent),
            PersonalityPalette(0xFFEAF7F3.toInt(), 0xFFC9EADF.toInt(), accent),
            PersonalityPalette(0xFFFFEEF3.toInt(), 0xFFF4CCD8.toInt(), accent),
            PersonalityPalette(0xFFFFF1E4.toInt(), 0xFFF0D2B0.toInt(), accent)
        )
        // Same index as the accent, so the sixth background goes with the sixth accent.
        return palettes[seed % palettes.size]
    }

    /**
     * The version only matters for ENNEAGRAM, and only through an exact match of
     * "enneagram_express". Any other enneagram version gets the professional label. Systems
     * without their own branch, including one upper-cased from an unknown payload system, share
     * the generic meta.
     */
    private fun lifestyleMeta(system: String, version: String): LifestylePresentationMeta {
        return when (system) {
            "HOLLAND" -> LifestylePresentationMeta(
                reportLabel = "\u970d\u5170\u5fb7\u804c\u4e1a\u5174\u8da3\u62a5\u544a",
                coverBadge = "RIASEC \u804c\u4e1a\u5174\u8da3 \u00b7 6 \u578b",
                identityTitle = "\u4f60\u7684\u804c\u4e1a\u5174\u8da3\u4e3b\u8f74",
                spectrumTitle = "RIASEC \u5174\u8da3\u5149\u8c31",
                timelineTitle = "\u804c\u4e1a\u504f\u597d\u5207\u9762",
                timelineIntro = "\u4ece\u6d3b\u52a8\u504f\u597d\u3001\u95ee\u9898\u7c7b\u578b\u548c\u5de5\u4f5c\u73af\u5883\uff0c\u89c2\u5bdf\u66f4\u5bb9\u6613\u8ba9\u4f60\u6301\u7eed\u6295\u5165\u7684\u65b9\u5411\u3002",
                summaryTitle = "\u804c\u4e1a\u5174\u8da3\u603b\u7ed3"
            )
            "DISC" -> LifestylePresentationMeta(
                reportLabel = "DISC \u804c\u573a\u6027\u683c\u62a5\u544a",
                coverBadge = "DISC \u804c\u573a\u98ce\u683c \u00b7 4 \u578b",
                identityTitle = "\u4f60\u7684\u804c\u573a\u6c9f\u901a\u89d2\u8272",
                spectrumTitle = "DISC \u884c\u4e3a\u5149\u8c31",
                timelineTitle = "\u534f\u4f5c\u65b9\u5f0f\u5207\u9762",
                timelineIntro = "\u4ece\u63a8\u8fdb\u3001\u5f71\u54cd\u3001\u652f\u6301\u548c\u5206\u6790\u56db\u4e2a\u65b9\u5411\uff0c\u62c6\u89e3\u4f60\u5728\u56e2\u961f\u4e2d\u7684\u9ed8\u8ba4\u5de5\u4f5c\u59ff\u6001\u3002",
                summaryTitle = "\u804c\u573a\u98ce\u683c\u603b\u7ed3"
            )
            "SOCIAL_ENERGY" -> LifestylePresentationMeta(
                reportLabel = "\u793e\u4ea4\u7535\u91cf\u6d4b\u8bd5\u62a5\u544a",
                coverBadge = "\u793e\u4ea4\u7535\u91cf \u00b7 4 \u578b",
                identityTitle = "\u4f60\u7684\u793e\u4ea4\u5145\u7535\u65b9\u5f0f",
                spectrumTitle = "\u793e\u4ea4\u80fd\u91cf\u5149\u8c31",
                timelineTitle = "\u80fd\u91cf\u6d41\u52a8\u5207\u9762",
                timelineIntro = "\u4ece\u4eba\u7fa4\u3001\u72ec\u5904\u3001\u719f\u4eba\u5c40\u548c\u65b0\u73af\u5883\uff0c\u89c2\u5bdf\u4f60\u7684\u8017\u80fd\u4e0e\u56de\u8840\u8282\u594f\u3002",
                summaryTitle = "\u793e\u4ea4\u7535\u91cf\u603b\u7ed3"
            )
            "ATTACHMENT" -> LifestylePresentationMeta(
                reportLabel = "\u604b\u7231\u4f9d\u604b\u7c7b\u578b\u62a5\u544a",
                coverBadge = "\u4eb2\u5bc6\u5173\u7cfb\u4f9d\u604b \u00b7 4 \u578b",
                identityTitle = "\u4f60\u7684\u604b\u7231\u4f9d\u604b\u6a21\u5f0f",
                spectrumTitle = "\u4eb2\u5bc6\u5173\u7cfb\u53cd\u5e94\u5149\u8c31",
                timelineTitle = "\u604b\u7231\u4e92\u52a8\u5207\u9762",
                timelineIntro = "\u4ece\u9760\u8fd1\u3001\u786e\u8ba4\u3001\u8fb9\u754c\u548c\u5b89\u5168\u611f\uff0c\u89c2\u5bdf\u4f60\u5728\u4eb2\u5bc6\u5173\u7cfb\u91cc\u7684\u9ed8\u8ba4\u53cd\u5e94\u3002",
                summaryTitle = "\u604b\u7231\u5173\u7cfb\u603b\u7ed3"
            )
            "ENNEAGRAM" -> LifestylePresentationMeta(
                reportLabel = if (version == "enneagram_express") "\u4e5d\u578b\u4eba\u683c\u6781\u901f\u62a5\u544a" else "\u4e5d\u578b\u4eba\u683c\u4e13\u4e1a\u62a5\u544a",
                coverBadge = "\u4e5d\u578b\u4eba\u683c \u00b7 9 \u578b\u52a8\u673a",
                identityTitle = "\u4f60\u7684\u4e5d\u578b\u52a8\u673a\u5361",
                spectrumTitle = "\u4e5d\u578b\u503e\u5411\u5149\u8c31",
                timelineTitle = "\u6838\u5fc3\u52a8\u673a\u5207\u9762",
                timelineIntro = "\u4ece\u9ad8\u5206\u7c7b\u578b\u5f00\u59cb\uff0c\u89c2\u5bdf\u4f60\u66f4\u5e38\u88ab\u54ea\u7c7b\u52a8\u673a\u3001\u6050\u60e7\u548c\u81ea\u6211\u8981\u6c42\u9a71\u52a8\u3002",
                summaryTitle = "\u4e5d\u578b\u753b\u50cf\u603b\u7ed3"
            )
            else -> LifestylePresentationMeta(
                reportLabel = "\u4eba\u683c\u6d4b\u8bd5\u62a5\u544a",
                coverBadge = "\u591a\u5143\u6d4b\u8bd5\u7ed3\u679c",
                identityTitle = "\u4f60\u7684\u7ed3\u679c\u5361",
                spectrumTitle = "\u7c7b\u578b\u503e\u5411\u5149\u8c31",
                timelineTitle = "\u7ed3\u679c\u5207\u9762",
                timelineIntro = "\u4ece\u5f97\u5206\u8f83\u9ad8\u7684\u7ef4\u5ea6\u5f00\u59cb\uff0c\u89c2\u5bdf\u5f53\u524d\u6d4b\u8bd5\u5448\u73b0\u51fa\u7684\u504f\u597d\u7ed3\u6784\u3002",
                summaryTitle = "\u7ed3\u679c\u603b\u7ed3"
            )
        }
    }

    /**
     * Only SOCIAL_ENERGY varies with the type. The other systems get one fixed palette each, and
     * the default here is the same palette as the MBTI default.
     */
    private fun lifestylePalette(system: String, type: String): PersonalityPalette {
        val seed = slug(type).sumOf { it.code }
        return when (system) {
            "HOLLAND" -> PersonalityPalette(0xFFFFF1DD.toInt(), 0xFFFFD9A6.toInt(), 0xFFD58635.toInt())
            "DISC" -> PersonalityPalette(0xFFE7F7F4.toInt(), 0xFFCDEBE5.toInt(), 0xFF247C73.toInt())
            "SOCIAL_ENERGY" -> {
                val accents = listOf(0xFF4D8ED6.toInt(), 0xFF9B6BD8.toInt(), 0xFF2F9A86.toInt(), 0xFFD16952.toInt())
                // Example: slug "ctrl" gives seed 437, and 437 % 4 = 1, which picks the second
                // accent. Types whose seeds share the same remainder get the same colour.
                PersonalityPalette(0xFFEAF4FF.toInt(), 0xFFD6E7FF.toInt(), accents[seed % accents.size])
            }
            "ATTACHMENT" -> PersonalityPalette(0xFFFFEEF3.toInt(), 0xFFF8D1DA.toInt(), 0xFFD6607A.toInt())
            "ENNEAGRAM" -> PersonalityPalette(0xFFF3ECFF.toInt(), 0xFFE0D2FF.toInt(), 0xFF7D5AE6.toInt())
            else -> PersonalityPalette(0xFFEEF4F7.toInt(), 0xFFD8E6ED.toInt(), 0xFF6B8FA3.toInt())
        }
    }
}
