/*
 * Shows one questionnaire as a full-screen dialog, builds an input for each question, collects the
 * answers and sends them through NetworkManager. It gets its data in one of two ways. The caller
 * either passes a Questionnaire, which onStart renders at once, or passes an id, which
 * loadQuestionnaireData fetches before rendering on the main thread. fillQuestionnaireData clears
 * the form and rebuilds it through generateDynamicForm, addQuestionToForm and one builder per
 * question type, and each builder stores its answer holder in mAnswersMap under the 1-based
 * question number. submitQuestionnaire reads those holders back in question order, joins the
 * answers with newlines and posts them, while mIsSubmitted and mIsSubmitting block repeat
 * submissions.
 */
package com.talvatec.live.Living

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.talvatec.live.R
import com.talvatec.live.activity.live.AudienceActivity
import com.talvatec.live.model.Questionnaire
import com.talvatec.live.network.NetworkManager
import androidx.core.content.ContextCompat

/**
 * All three constructors use a translucent no-title theme, and onCreate then sizes the window to
 * the whole display.
 */
class QuestionnaireDetailDialog : Dialog {

    /**
     * Called on the main thread after a successful submit, right after this dialog is dismissed.
     */
    interface OnQuestionnaireSubmittedListener {
        fun onQuestionnaireSubmitted()
    }

    private var mFormContainer: LinearLayout? = null

    private var submit: TextView? = null
    private var mQuestionnaireID = 0;
    private var mQuestionnaire: Questionnaire? = null
    /**
     * Answer views in the order they were added; cleared whenever the form is rebuilt.
     */
    private val mAnswerViews: MutableList<View> = ArrayList()
    /**
     * Maps each 1-based question number to what getAnswerFromView reads: an EditText, a
     * RadioGroup, or a List of CheckBox for multiple choice. A choice question with null or empty
     * choices gets no entry, so its answer is an empty string.
     */
    private val mAnswersMap: MutableMap<Int, Any> = LinkedHashMap()



    private var mRoomID = 0
    private var mSubmitDialog: CheckInResultDialog? = null
    private var mOnQuestionnaireSubmittedListener: OnQuestionnaireSubmittedListener? = null

    /**
     * Set to true inside the block that disableSubmitButton posts, so it changes only after that
     * block runs on the main thread, not at the moment of the call.
     */
    private var mIsSubmitted = false
    /**
     * Set to true while a submit request is in flight; only the failure callback sets it back to
     * false.
     */
    private var mIsSubmitting = false

    constructor(context: Context) : super(context, android.R.style.Theme_Translucent_NoTitleBar)

    /**
     * The fetch starts here, before the dialog is shown, and its result is rendered through a
     * main-thread post when it arrives.
     */
    constructor(context: Context, mQuestionnaireID: Int) : super(context, android.R.style.Theme_Translucent_NoTitleBar) {
        this.mQuestionnaireID = mQuestionnaireID
        loadQuestionnaireData()
    }

    /**
     * No fetch happens with this constructor; onStart renders the given questionnaire and copies
     * its id into mQuestionnaireID.
     */
    constructor(context: Context, questionnaire: Questionnaire, mRoomID: Int) : super(context, android.R.style.Theme_Translucent_NoTitleBar) {
        mQuestionnaire = questionnaire
        this.mRoomID = mRoomID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.livekit_dialog_questionnaire_detail)
        setCanceledOnTouchOutside(true)

        val window = window
        window?.apply {
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            // Full display width and height combined with the 0.8 dim make the dialog cover the
            // whole screen.
            setLayout(screenWidth, screenHeight)
            setGravity(Gravity.CENTER)
            setDimAmount(0.8f)
        }

        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.iv_detail_back)?.setOnClickListener {
            dismiss()
        }

        mFormContainer = findViewById(R.id.layout_form_container)
        // Resetting the collections and the submitted flag here means a newly created dialog
        // starts with an empty form.
        mAnswerViews.clear()
        mAnswersMap.clear()
        mIsSubmitted = false

        submit=findViewById(R.id.btn_questionnaire_submit)
        submit?.setOnClickListener {
            submitQuestionnaire()
        }
    }

    override fun onStart() {
        super.onStart()

        // onStart runs on every show, so each show either rebuilds the form from mQuestionnaire or
        // fetches it again.
        if (mQuestionnaire != null) {

            fillQuestionnaireData()
            mQuestionnaireID=mQuestionnaire!!.id
        } else {
            loadQuestionnaireData()
        }
    }

    private fun loadQuestionnaireData() {
        NetworkManager.getInstance(context).getQuestionnaireById(mQuestionnaireID, object : NetworkManager.QuestionnaireCallback {
            override fun onSuccess(questionnaire: Questionnaire) {
                mQuestionnaire = questionnaire
                // The UI is updated through the main looper, so the callback can arrive on any
                // thread.
                Handler(Looper.getMainLooper()).post {
                    fillQuestionnaireData()
                }
            }

            // A failure leaves mQuestionnaire unchanged and only shows a toast that includes the
            // error text.
            override fun onFailure(error: String) {
                Toast.makeText(context,
                    "获取问卷数据失败: $error",
                    Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun fillQuestionnaireData() {
        val questionnaire = mQuestionnaire ?: return

        // A finished or already submitted questionnaire is still rendered in full, but its submit
        // button is disabled.
        if (questionnaire.isFinished || questionnaire.submitted) {
            disableSubmitButton()
        }

        val titleView = findViewById<TextView>(R.id.tv_detail_title)
        if (!TextUtils.isEmpty(questionnaire.title)) {
            titleView?.text = questionnaire.title
        }

        findViewById<TextView>(R.id.tv_detail_description)?.text = "请认真填写以下问卷内容"

        val remarksView = findViewById<TextView>(R.id.tv_detail_remarks)
        if (!TextUtils.isEmpty(questionnaire.remarks)) {
            remarksView?.text = questionnaire.remarks
        }

        // The container and both collections are cleared together so the map keys match the views
        // on screen; without this, a second fill would add every question twice.
        mFormContainer?.let {
            it.removeAllViews()
            mAnswerViews.clear()
            mAnswersMap.clear()
        }

        generateDynamicForm()

        // This repeats the disable for finished questionnaires through hasQuestionnaireAnswers.
        checkAndDisableSubmitButton()
    }

    private fun generateDynamicForm() {
        val questionnaire = mQuestionnaire ?: return
        val questions = questionnaire.questions ?: return

        mFormContainer ?: return

        // 遍历所有问题并添加到表单
        for (i in questions.indices) {
            val question = questions[i]
            // This number must equal the index + 1 used in submitQuestionnaire, because it is the
            // key in mAnswersMap.
            val questionNumber = i + 1  // 问题序号从1开始（前端显示用）

            addQuestionToForm(questionNumber, question)
        }
    }

    private fun addQuestionToForm(questionNumber: Int, question: Questionnaire.Question) {
        val container = mFormContainer ?: return
        val context = this.context
        val density = context.resources.displayMetrics.density

        // 创建问题标题（带序号）
        val titleView = TextView(context).apply {
            // For example, the third question with the title "Age" is shown as "3. Age".
            text = "$questionNumber. ${question.title}"
            setTextSize(14f)
            setTextColor(0xFF000000.toInt())
            setTypeface(null, Typeface.BOLD)
        }
        container.addView(
            titleView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = (8 * density).toInt()
            }
        )

        // Type 1 gets a text box, 2 a radio group and 3 checkboxes; every other type, including 0,
        // also gets a text box.
        when (question.type) {
            1 -> addTextInputView(question, questionNumber)  // 简答题
            2 -> addSingleChoiceView(question, questionNumber)  // 单选题
            3 -> addMultipleChoiceView(question, questionNumber)  // 多选题
            else -> addTextInputView(question, questionNumber)
        }

        // 添加问题间距
        val spaceAfterQuestion = View(context)
        container.addView(
            spaceAfterQuestion,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (24 * density).toInt()
            )
        )
    }

    private fun addTextInputView(question: Questionnaire.Question, questionNumber: Int) {
        val container = mFormContainer ?: return
        val density = context.resources.displayMetrics.density

        // 使用 EditText 输入框
        val editText = EditText(context).apply {
            // The generated id keeps the box distinct from the other views built at runtime.
            id = View.generateViewId()
            setBackgroundResource(R.drawable.livekit_feedback_input_bg)
            hint = "请输入内容"
            setTextSize(14f)
            setTextColor(0xFF333333.toInt())
            setHintTextColor(0xFF999999.toInt())
            val padding = (12 * density).toInt()
            setPadding(padding, padding, padding, padding)
        }

        container.addView(
            editText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (44 * density).toInt()
            )
        )

        mAnswerViews.add(editText)
        // The EditText itself is stored, and its text is read only at submit time.
        mAnswersMap[questionNumber] = editText
    }

    private fun addSingleChoiceView(question: Questionnaire.Question, questionNumber: Int) {
        val container = mFormContainer ?: return
        val choices = question.choices ?: return

        if (choices.isEmpty()) {
            return
        }

        // Options are separated by '$', so "Red$Green$Blue" gives three radio buttons.
        val options = choices.split("\$")

        // RadioGroup allows only one checked child and gives each child without an id a generated
        // one, which checkedRadioButtonId later returns.
        val radioGroup = RadioGroup(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val density = context.resources.displayMetrics.density

        options.forEach { option ->
            val radioButton = RadioButton(context).apply {
                text = option
                setTextSize(14f)
                setTextColor(0xFF333333.toInt())
            }
            radioGroup.addView(
                radioButton,
                RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = (8 * density).toInt()
                }
            )
        }

        container.addView(
            radioGroup,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        mAnswerViews.add(radioGroup)
        mAnswersMap[questionNumber] = radioGroup
    }

    private fun addMultipleChoiceView(question: Questionnaire.Question, questionNumber: Int) {
        val container = mFormContainer ?: return
        val choices = question.choices ?: return

        if (choices.isEmpty()) {
            return
        }

        val options = choices.split("\$")

        val checkBoxGroup = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val density = context.resources.displayMetrics.density
        // A plain LinearLayout does not track checked state, so the map stores this list instead
        // of the layout.
        val checkBoxes = mutableListOf<CheckBox>()

        options.forEach { option ->
            val checkBox = CheckBox(context).apply {
                text = option
                setTextSize(14f)
                setTextColor(0xFF333333.toInt())
            }
            checkBoxGroup.addView(
                checkBox,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = (8 * density).toInt()
                }
            )
            checkBoxes.add(checkBox)
        }

        container.addView(
            checkBoxGroup,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        mAnswerViews.add(checkBoxGroup)
        // The list is stored rather than the group layout, and getAnswerFromView expects a List
        // for type 3.
        mAnswersMap[questionNumber] = checkBoxes
    }

    /**
     * Disables the button only when the questionnaire is finished or the local submitted flag is
     * already set.
     */
    private fun checkAndDisableSubmitButton() {
        mQuestionnaire ?: return


        if (hasQuestionnaireAnswers()) {
            disableSubmitButton()
        }
    }

    private fun disableSubmitButton() {
        // The post lets network callbacks call this method from any thread; the button and
        // mIsSubmitted change only when the posted block runs.
        Handler(Looper.getMainLooper()).post {
            val submitButton = findViewById<TextView>(R.id.btn_questionnaire_submit)
            submitButton?.apply {
                isEnabled = false
                background = ContextCompat.getDrawable(this@QuestionnaireDetailDialog.context, R.drawable.livekit_questionnaire_submit_btn_disabled)
                isClickable = false
                isFocusable = false
            }
            mIsSubmitted = true
        }
    }

    // 检查问卷是否有答案
    private fun hasQuestionnaireAnswers(): Boolean {
        // 检查问卷是否已完成
        if (mQuestionnaire?.isFinished == true) {
            return true
        }

        // 检查本地是否已提交
        if (mIsSubmitted) {
            return true
        }

        return false
    }


    private fun submitQuestionnaire() {
        // This guard ignores taps while a request is pending and after the button has been locked.
        if (mIsSubmitted || mIsSubmitting) {
            return
        }
        val questionnaire = mQuestionnaire ?: run {
            Toast.makeText(context, "问卷数据为空", Toast.LENGTH_SHORT).show()
            return
        }

        val questions = questionnaire.questions ?: run {
            Toast.makeText(context, "问卷数据为空", Toast.LENGTH_SHORT).show()
            return
        }


        if (questionnaire.isFinished) {
            Toast.makeText(context, "该问卷已完成，无法重复填写", Toast.LENGTH_SHORT).show()
            return
        }


        // Answers are joined in question order with '\n', so the answers "a", "" and "x$y" become
        // "a\n\nx$y", and an unanswered question still keeps its line.
        val answers = StringBuilder()
        questions.indices.forEach { index ->
            val questionNumber = index + 1
            val answer = getAnswerFromView(questions[index], mAnswersMap[questionNumber])
            answers.append(answer)
            if (index < questions.size - 1) {
                answers.append("\n")
            }
        }

        val answerContent = answers.toString()

        // When every answer is empty, the payload is only newlines, such as "\n\n" for three
        // questions, which trims to empty and is rejected.
        if (TextUtils.isEmpty(answerContent) || answerContent.trim().isEmpty()) {
            Toast.makeText(context, "请至少填写一项内容", Toast.LENGTH_SHORT).show()
            return
        }


        // mQuestionnaire was checked for null above, so its id is the value used here.
        val questionnaireId = mQuestionnaire?.id ?: mQuestionnaireID
        mIsSubmitting = true
        NetworkManager.getInstance(context).submitQuestionnaire(
            questionnaireId,
            answerContent,
            object : NetworkManager.SubmitQuestionnaireCallback {
                override fun onSuccess() {

                    // The result dialog is shown before this dialog is dismissed, then the
                    // listener is notified.
                    Handler(Looper.getMainLooper()).post {

                        if (mSubmitDialog == null) {
                            mSubmitDialog = CheckInResultDialog(context, "提交成功")
                        }
                        mSubmitDialog!!.show()

                        dismiss()

                        mOnQuestionnaireSubmittedListener?.onQuestionnaireSubmitted()
                        // 禁用提交按钮
                        disableSubmitButton()
                    }


                    // This runs about 1.5 s after success, separately from the block above, and
                    // also closes the audience screen's questionnaire list.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismiss()




                        var baseCtx: Context? = context
                        // The loop unwraps ContextWrapper layers until it finds an
                        // AudienceActivity or reaches a context that is not a wrapper; an Activity
                        // is itself a ContextWrapper, so the loop stops there when it matches.
                        while (baseCtx is ContextWrapper && baseCtx !is AudienceActivity) {
                            baseCtx = baseCtx.baseContext
                        }
                        if (baseCtx is AudienceActivity) {
                            baseCtx.dismissQuestionnaireListDialog()
                        }
                    }, 1500)
                }

                // Failure clears mIsSubmitting so the user can retry, unless the message says the
                // questionnaire was already submitted.
                override fun onFailure(code: Int, msg: String?) {

                    Handler(Looper.getMainLooper()).post {
                        mIsSubmitting = false
                        Toast.makeText(context,
                            "提交失败: $msg", Toast.LENGTH_SHORT).show()


                        // The button is locked only when the server message contains the
                        // duplicate-submission text.
                        if (msg != null && msg.contains("请勿重复提交")) {
                            disableSubmitButton()
                        }
                    }
                }
            }
        )
    }

    private fun getAnswerFromView(question: Questionnaire.Question, answerView: Any?): String {
        val title = question.title
        val type = question.type
        val viewClass = answerView?.javaClass?.simpleName


        if (answerView == null) {
            return ""
        }

        // Each type expects one kind of holder; a holder of the wrong kind gives an empty string.
        return when (question.type) {
            0, 1 -> {  // 简答题 - EditText
                when (answerView) {
                    is EditText -> {
                        // The text is trimmed and CR or LF become spaces, so " a\nb " becomes "a
                        // b" and each answer stays on one line of the payload.
                        answerView.text.toString().trim().replace('\r', ' ').replace('\n', ' ')
                    }
                    else -> {
                        ""
                    }
                }
            }
            2 -> {  // 单选题 - RadioGroup
                when (answerView) {
                    is RadioGroup -> {
                        val checkedId = answerView.checkedRadioButtonId

                        if (checkedId != -1) {
                            // The answer is the label of the checked button, not its position.
                            val radioButton = answerView.findViewById<RadioButton>(checkedId)
                            radioButton?.text?.toString() ?: ""
                        } else {
                            ""
                        }
                    }
                    else -> {
                        ""
                    }
                }
            }
            3 -> {  // 多选题 - CheckBox
                when (answerView) {
                    is List<*> -> {
                        // Checked labels are joined with '$', the same separator used for choices,
                        // so checking the first and third of "A$B$C" gives "A$C".
                        val selectedOptions = answerView.filterIsInstance<CheckBox>()
                            .filter { it.isChecked }
                            .map { it.text.toString() }
                            .joinToString("\$")

                        selectedOptions
                    }
                    else -> {
                        ""
                    }
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnQuestionnaireSubmittedListener(mOnQuestionnaireSubmittedListener: OnQuestionnaireSubmittedListener?) {
        this.mOnQuestionnaireSubmittedListener = mOnQuestionnaireSubmittedListener
    }
}
