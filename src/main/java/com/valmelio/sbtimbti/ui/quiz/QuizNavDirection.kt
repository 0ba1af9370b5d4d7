/*
 * Names the two directions in which the quiz can move between questions.
 */
package com.valmelio.sbtimbti.ui.quiz

/**
 * 题目导航方向。
 */
enum class QuizNavDirection {
    Forward,

    Backward
}
