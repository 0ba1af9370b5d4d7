/*
 * Shows a paged quiz screen bound to a QuizViewModel, with a top bar, a bottom bar holding a
 * banner and navigation buttons, a question index sheet, and two confirm dialogs layered on top.
 * The current question index is kept in sync both ways: view model changes animate the pager, and
 * a swipe that settles on a page reports back through goToQuestion. The view model state is the
 * source of truth, and local remembered flags only drive the dialogs, the sheet and the one-time
 * navigation. Reaching the result page takes a reward video ad in the completion dialog, then
 * confirmComplete, then the completion effect calling onFinished.
 */
package com.valmelio.sbtimbti.ui.quiz

import android.app.Activity
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.components.AppText
import com.valmelio.sbtimbti.ui.components.PageBackground
import com.valmelio.sbtimbti.ui.components.QuizConfirmDialog
import com.valmelio.sbtimbti.ui.theme.AppTypography
import com.valmelio.sbtimbti.ui.theme.BgPrimary
import com.valmelio.sbtimbti.ui.theme.TextHeading
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.util.findActivity
import com.valmelio.sbtimbti.util.showToast
import kotlinx.coroutines.launch

/**
 * 答题页面主屏，为整个答题页面提供顶栏、题目展示、底部操作与弹层的组合容器。
 * 该 Composable 负责绑定 ViewModel 状态、处理页面级交互（返回拦截、跳转、弹窗），
 * 并将实际的展示部分委托给其他 Composable（如题目卡片、题目索引底部抽屉等）。
 *
 * @param viewModel 答题逻辑与状态管理的 ViewModel，页面所有业务判断与状态来源于此。
 * @param onBack 用户确认退出时触发的回调。
 * @param onFinished 测验完成并且允许跳转到结果页时触发的回调。
 * @param onShowRewardVideoAd 用于触发激励视频广告展示的回调，参数包括 Activity 和广告完成后的回调。
 * @param onShowBannerAd 用于在容器中展示横幅广告的回调，参数包括容器和广告位 ID。
 */

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun QuizScreen(
    viewModel: QuizViewModel,
    onBack: () -> Unit,
    onFinished: () -> Unit,
    onShowRewardVideoAd: (Activity, (Boolean) -> Unit) -> Unit,
    onShowBannerAd: (FrameLayout, String) -> Unit
) {
    // Lambdas created below capture this snapshot of state, so a value they read is the one from
    // the last composition, not the live one.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The activity is only used as the host for the reward video ad in the completion dialog.
    val activity = context.findActivity()
    // This scope is bound to the composition, so work launched from the ad callback is cancelled
    // if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Set once onFinished has fired so later changes to isCompleted or result cannot navigate a
    // second time.
    var navigated by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }

    // The system back gesture opens the same confirm dialog as the toolbar arrow; onBack is
    // reached only through that dialog's confirm.
    BackHandler { showExitDialog = true }
    var showQuestionList by remember { mutableStateOf(false) }

    // Pager 控制
    val pagerState = rememberPagerState(
        initialPage = state.currentIndex,
        pageCount = { maxOf(state.questions.size, 1) }
    )

    // 同步 ViewModel.currentIndex -> Pager 当前页（比如通过按钮跳转时，确保 Pager 动画跟上）
    LaunchedEffect(state.currentIndex) {
        // This guard stops a loop: a swipe calls goToQuestion, currentIndex changes, and this
        // effect then finds the pager already on that page and does nothing.
        if (pagerState.currentPage != state.currentIndex) {
            pagerState.animateScrollToPage(state.currentIndex)
        }
    }

    // 同步 Pager 停稳的页 -> ViewModel.currentIndex（用户滑动翻页时）
    LaunchedEffect(pagerState) {
        // The live uiState.value is read instead of the captured state because this effect is
        // keyed only on pagerState and never restarts, so captured state would be stale.
        // settledPage changes only once scrolling stops, so the pages passed during an animation
        // are not reported.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            if (page != viewModel.uiState.value.currentIndex) viewModel.goToQuestion(page)
        }
    }

    // handle complete -> navigate
    // 监听 ViewModel 的完成状态并导航到结果页（Complete）

    LaunchedEffect(state.isCompleted, state.result) {
        // The effect is keyed on both values, so it also runs when the result arrives after
        // isCompleted is already true.
        if (state.isCompleted && state.result != null && !navigated) {
            navigated = true
            onFinished()
        }
    }

    // 弹窗
    // ========== 完成弹窗的加载状态 ===
    var rewardAdLoading by remember { mutableStateOf(false) }
    // 弹窗关闭时重置加载状态
    LaunchedEffect(state.pendingCompleteDialog) {
        // Clearing the flag when the dialog closes means a dialog that opens again starts with an
        // enabled confirm button.
        if (!state.pendingCompleteDialog) {
            rewardAdLoading = false
        }
    }

    // The Box lets the question sheet and the dialogs draw over the whole Scaffold.
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            containerColor = BgPrimary,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            topBar = {
                TopAppBar(
                    title = {
                        AppText(
                            text = "第 ${state.currentIndex + 1} 题 / 共 ${state.questions.size} 题",
                            style = AppTypography.NavBarTitle,
                            color = TextHeading
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { showExitDialog = true }) {
                            // The back arrow opens the exit dialog rather than leaving straight
                            // away.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = TextPrimary)
                        }
                    },
                    actions = {
                        IconButton({ showToast(context, "插屏广告功能开发中") }) {
                            // This button only shows a toast and does nothing else.
                            Icon(Icons.Default.Fullscreen, null, tint = TextPrimary)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = BgPrimary),
                    windowInsets = WindowInsets(0)
                )
            },
            bottomBar = {
                Column {
                    // The banner is placed in the bottomBar column, so the Scaffold padding given
                    // to the content covers both the banner and the buttons.
                    AdBanner(
                        codeId = "YOUR_QUIZ_BANNER_AD_UNIT_ID",
                        onShowBannerAd = onShowBannerAd
                    )
                    // All enable and last-question flags come straight from the view model state,
                    // so this bar holds no logic of its own.
                    QuizBottomBar(
                        canGoPrevious = state.canGoPrevious,
                        isLastQuestion = state.isLastQuestion,
                        canGoNext = state.canGoNext,
                        canSubmit = state.canSubmit,
                        onPrevious = { viewModel.goPrevious() },
                        onShowList = { showQuestionList = !showQuestionList },
                        onNext = { viewModel.goNext() },
                        onSubmit = {
                            viewModel.requestComplete()
                            if (!state.canSubmit) {
                                // canSubmit here is the value captured when this bar was last
                                // composed, not any update that requestComplete makes. The toast
                                // therefore reflects the state from before the tap.
                                showToast(context, "请完成所有题目后再提交")
                            }
                        }
                    )
                }
            }
        ) { padding ->
            PageBackground(modifier = Modifier
                .fillMaxSize()
                .padding(padding)) {
                // pageCount is never below 1, so with no questions page 0 still exists and the
                // getOrNull check below leaves it empty.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { index ->
                    val question = state.questions.getOrNull(index) ?: return@HorizontalPager

                    // selectedOptionIndex is looked up by question id and is null for an
                    // unanswered question. Options are read-only once the quiz is completed.
                    QuestionCard(
                        question = question,
                        questionIndex = index,
                        selectedOptionIndex = state.answers[question.id],
                        onOptionSelected = { optionIndex ->
                            // selectOption answers the view model's current question, so a page
                            // reached by swiping is made current first.
                            viewModel.goToQuestion(index)
                            viewModel.selectOption(optionIndex)
                        },
                        isReadOnly = state.isCompleted
                    )
                }
            }
        }

        // 题目列表
        if (showQuestionList) {
            // A click only changes the view model index, and the currentIndex effect then animates
            // the pager. The sheet stays open until onDismiss.
            QuestionIndexSheet(
                questions = state.questions,
                currentIndex = state.currentIndex,
                answerMap = state.answers,
                onQuestionClick = { index ->
                    viewModel.goToQuestion(index)
                },
                onDismiss = { showQuestionList = false }
            )
        }

        // 返回弹窗
        if (showExitDialog) {
            // The dialog flag is cleared before onBack, so the dialog does not stay in the state
            // if the caller keeps this screen composed.
            QuizConfirmDialog(
                title = "返回将结束答题，是否返回？",
                onConfirm = {
                    showExitDialog = false
                    onBack()
                },
                onDismiss = { showExitDialog = false }
            )
        }

        // 激励视频弹窗
        if (state.pendingCompleteDialog) {
            // The loading flag is checked in onConfirm as well as in confirmEnabled, so a fast
            // double tap cannot request two ads.
            QuizConfirmDialog(
                title = "已完成所有测试，是否查看测试结果？",
                confirmText = if (rewardAdLoading) "加载中..." else "确认",
                confirmEnabled = !rewardAdLoading,
                onConfirm = {
                    if (!rewardAdLoading) {
                        // The flag is set before the ad is requested so the button reads "加载中..."
                        // and stays disabled until the callback returns.
                        rewardAdLoading = true
                        // When the callback reports false, the button is only enabled again and
                        // the dialog stays open for another try.
                        onShowRewardVideoAd(activity) { reward ->
                            scope.launch {
                                rewardAdLoading = false // 恢复按钮状态
                                if (reward) {
                                    // confirmComplete does not navigate from here. Navigation
                                    // happens only through the completion effect, once state
                                    // reports isCompleted with a non-null result.
                                    viewModel.confirmComplete() // 发奖成功，解锁
                                }
                            }
                        }
                    }
                },
                onDismiss = { viewModel.dismissCompleteDialog() }
            )
        }
    }
}
