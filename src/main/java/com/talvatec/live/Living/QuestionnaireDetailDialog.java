/*
 * Shows a full-screen questionnaire dialog, builds one input per question at runtime, and sends
 * the answers to the server through NetworkManager. The questionnaire comes either from the
 * constructor or from getQuestionnaireById. onStart then calls fillQuestionnaireData, which clears
 * the form container and has generateDynamicForm add a title, an input and a spacer for each
 * question. Each input is stored in mAnswersMap under its 1-based question number, and
 * submitQuestionnaire reads the map back in the same order to build one text line per question.
 * mIsSubmitted and the questionnaire's finished flag together keep the submit button from sending
 * twice, and a successful submit closes this dialog and, after a delay, the questionnaire list in
 * AudienceActivity.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talvatec.live.AudienceActivity;
import com.talvatec.live.R;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireDetailDialog extends Dialog {

    
    /**
     * Set by the third constructor or by a successful network load; every form-building and submit
     * step returns early while it is null.
     */
    private Questionnaire mQuestionnaire;
    /**
     * Id used for the network load; onStart overwrites it with the shown questionnaire's id once
     * one is present.
     */
    private int mQuestionnaireID;
    private int mRoomID;
    /**
     * Vertical container from the layout that receives every generated question view; it is null
     * until initViews runs, and generateDynamicForm builds nothing while it is null.
     */
    private LinearLayout mFormContainer;
    /**
     * Input views in form order (EditText, RadioGroup or the checkbox LinearLayout), cleared
     * together with the container on every rebuild.
     */
    private List<View> mAnswerViews;
    
    // 答案收集器
    private Map<Integer, Object> mAnswersMap; // 题目序号 -> 答案控件
    
    // 提交成功对话框
    private CheckInResultDialog mSubmitDialog;
    
    // 防止重复提交
    private boolean mIsSubmitted = false;
    
    // 回调接口，用于通知问卷提交完成
    private OnQuestionnaireSubmittedListener mOnQuestionnaireSubmittedListener;

    // 提交按钮
    TextView submit;

    /**
     * Sets no questionnaire, so onStart requests one by mQuestionnaireID, which is still its
     * default of 0 here.
     */
    public QuestionnaireDetailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    public QuestionnaireDetailDialog(Context context, int questionnaireID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mQuestionnaireID = questionnaireID;
        // Starts the network request during construction; if the result has not arrived by the
        // time onStart runs, onStart issues a second request for the same id.
        loadQuestionnaireData();
    }
    
    /**
     * Takes an already loaded questionnaire, so onStart fills the form without any network call.
     */
    public QuestionnaireDetailDialog(Context context, Questionnaire questionnaire, int roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mQuestionnaire = questionnaire;
        this.mRoomID = roomID;
    }
    
    /**
     * 设置问卷提交回调监听器
     */
    public void setOnQuestionnaireSubmittedListener(OnQuestionnaireSubmittedListener listener) {
        // Only one listener is held; a later call replaces the earlier one, and passing null turns
        // notification off.
        this.mOnQuestionnaireSubmittedListener = listener;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_questionnaire_detail);
        // A tap outside the content cancels the dialog, which also dismisses it without
        // submitting.
        setCanceledOnTouchOutside(true);
        
        Window window = getWindow();
        if (window != null) {
            // 设置全屏
            android.util.DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // Stretches the window to the full display size in pixels, centres it, and dims
            // whatever is behind it to 80%.
            window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.8f);
        }
        
        // initViews must run after setContentView, since every findViewById inside it needs the
        // inflated layout.
        initViews();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // 问卷已经在构造函数中设置，如果没有设置则尝试从网络加载兜底
        if (mQuestionnaire != null) {
            // fillQuestionnaireData runs on every start and clears the container first, so showing
            // the dialog again rebuilds the form instead of adding duplicate questions.
            fillQuestionnaireData();
            // Keeps mQuestionnaireID in step with the questionnaire on screen, so a later
            // loadQuestionnaireData would fetch the same one.
            mQuestionnaireID = mQuestionnaire.getId();
        } else {
            // 问卷数据未设置，从网络加载
            loadQuestionnaireData();
        }
    }
    
    private void initViews() {
        // 关闭按钮
        View ivBack = findViewById(R.id.iv_detail_back);
        if (ivBack != null) {
            // Closing keeps nothing: the next onStart rebuilds the form with empty inputs.
            ivBack.setOnClickListener(v -> dismiss());
        }
        
        // 初始化表单容器
        mFormContainer = findViewById(R.id.layout_form_container);
        // The list and the map are created here in onCreate; fillQuestionnaireData and the add
        // methods rely on them being non-null whenever mFormContainer is.
        mAnswerViews = new ArrayList<>();
        mAnswersMap = new HashMap<>();
        
        // 重置提交状态，防止复用Dialog时状态残留
        mIsSubmitted = false;
        
        // 提交按钮
        TextView submitBtn = findViewById(R.id.btn_questionnaire_submit);
        // The button is kept in a field, but disableSubmitButton looks it up again by id.
        submit = submitBtn;
        if (submitBtn != null) {
            // Clicks go to submitQuestionnaire, whose own guards block a repeat send even before
            // disableSubmitButton has greyed the button out.
            submitBtn.setOnClickListener(v -> submitQuestionnaire());
        }
    }
    
    /**
     * 检查问卷填写状态，如果已填写则禁用提交按钮
     */
    private void checkAndDisableSubmitButton() {
        // 确保问卷数据已加载
        if (mQuestionnaire == null) {
            // With no questionnaire there is nothing to judge, so the button is left as it is.
            return;
        }
        
        // 检查问卷填写状态并禁用按钮
        if (hasQuestionnaireAnswers()) {
            // Runs after the form is built and catches a questionnaire the server marked finished
            // or a submit already recorded in this dialog.
            disableSubmitButton();
        }
    }
    
    /**
     * 检查问卷是否有答案记录（已填写）
     */
    private boolean hasQuestionnaireAnswers() {
        // 直接使用问卷的finished字段来判断是否已填写
        if (mQuestionnaire != null && mQuestionnaire.isFinished()) {
            // The server's finished flag takes precedence; otherwise only a submit made through
            // this dialog counts.
            return true;
        }
        
        // 检查本地提交状态
        return mIsSubmitted;
    }
    
    /**
     * 禁用提交按钮的辅助方法
     */
    private void disableSubmitButton() {
        // 确保在主线程中执行UI操作
        new Handler(Looper.getMainLooper()).post(() -> {
            // Runs inside a post to the main looper, so even a call made on the main thread takes
            // effect only after the current message ends, and mIsSubmitted turns true only then.
            TextView submitBtn = findViewById(R.id.btn_questionnaire_submit);
            if (submitBtn != null) {
                submitBtn.setEnabled(false);
                // The disabled drawable replaces the background outright, and no code in this
                // class puts the enabled one back.
                submitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.livekit_questionnaire_submit_btn_disabled));
                // Clickable and focusable are cleared as well, so the button takes neither taps
                // nor focus.
                submitBtn.setClickable(false);
                submitBtn.setFocusable(false);
            }
            // Marking the dialog as submitted makes both hasQuestionnaireAnswers and
            // submitQuestionnaire's guard treat the questionnaire as done.
            mIsSubmitted = true;
        });
    }
    
    /**
     * 从网络加载问卷数据
     */
    private void loadQuestionnaireData() {        
        // Uses mQuestionnaireID as it stands at call time; the result replaces mQuestionnaire, and
        // the form is rebuilt on the main thread.
        NetworkManager.getInstance(getContext()).getQuestionnaireById(mQuestionnaireID, 
            new NetworkManager.QuestionnaireCallback() {
                @Override
                public void onSuccess(Questionnaire questionnaire) {
                    // Stored before the post, so the posted fillQuestionnaireData reads the new
                    // value.
                    mQuestionnaire = questionnaire;
                    
                    // 在主线程中更新UI
                    new Handler(Looper.getMainLooper()).post(() -> {
                        fillQuestionnaireData();
                    });
                }
                
                @Override
                public void onFailure(String message) {
                    // On failure the form stays as it was, and nothing retries the request.
                    Toast.makeText(getContext(), "获取问卷数据失败: " + message, Toast.LENGTH_SHORT).show();
                }
            });
    }
    
    /**
     * 填充真实问卷数据
     */
    private void fillQuestionnaireData() {
        // Without data nothing changes, and the layout's own texts stay in place.
        if (mQuestionnaire == null) {
            return;
        }
        
        // 如果问卷已经填写，禁用提交按钮
        if (mQuestionnaire.isFinished() || mQuestionnaire.getSubmitted()) {
            // Either flag is enough here, and getSubmitted is checked only at this point;
            // checkAndDisableSubmitButton below looks at finished and mIsSubmitted instead.
            disableSubmitButton();
        }
        
        // 更新标题
        TextView tvTitle = findViewById(R.id.tv_detail_title);
        // Title and remarks are replaced only when non-empty, so an empty value keeps whatever the
        // layout already shows.
        if (tvTitle != null && !TextUtils.isEmpty(mQuestionnaire.getTitle())) {
            tvTitle.setText(mQuestionnaire.getTitle());
        }
        
        // 更新描述
        TextView tvDescription = findViewById(R.id.tv_detail_description);
        if (tvDescription != null) {
            tvDescription.setText("请认真填写以下问卷内容");
        }
        
        // 更新备注
        TextView tvRemarks = findViewById(R.id.tv_detail_remarks);
        if (tvRemarks != null && !TextUtils.isEmpty(mQuestionnaire.getRemarks())) {
            tvRemarks.setText(mQuestionnaire.getRemarks());
        }
        
        // 重置表单容器，确保每次填充都是全新的
        if (mFormContainer != null) {
            // Clearing the views, the list and the map together keeps question numbers and map
            // keys matched to the views on screen.
            mFormContainer.removeAllViews();
            mAnswerViews.clear();
            mAnswersMap.clear();
        }
        
        // 动态生成表单
        generateDynamicForm();
        
        // 检查问卷填写状态，如果已填写则禁用提交按钮
        checkAndDisableSubmitButton();
    }
    
    /**
     * 根据问卷数据动态生成表单
     */
    private void generateDynamicForm() {
        // Also returns when there is no question list, which leaves the container empty.
        if (mQuestionnaire == null || mQuestionnaire.getQuestions() == null || mFormContainer == null) {
            return;
        }
        
        List<Questionnaire.Question> questions = mQuestionnaire.getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            Questionnaire.Question question = questions.get(i);
            // Numbers start at 1: the first question is shown as "1. title" and stored under key
            // 1, the same key submitQuestionnaire computes as i + 1, so the question order must
            // not change between building and submitting.
            addQuestionToForm(i + 1, question);
        }
    }
    

    /**
     * 添加题目到表单中
     */
    private void addQuestionToForm(int questionNumber, Questionnaire.Question question) {
        if (mFormContainer == null || question == null) {
            return;
        }
        
        Context context = getContext();
        
        // 获取屏幕密度
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // density converts dp to px: on a 2.0 screen the 8dp margin below becomes 16px and the
        // 24dp spacer becomes 48px.
        float density = displayMetrics.density;
        
        
        // 创建题目标题
        TextView tvQuestion = new TextView(context);
        // For example, question number 3 titled "Age" is shown as "3. Age".
        tvQuestion.setText(questionNumber + ". " + question.getTitle());
        tvQuestion.setTextSize(14);
        tvQuestion.setTextColor(0xFF000000); // style: Text, color: 000000
        tvQuestion.setTypeface(null, Typeface.BOLD); // style: Bold
        
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        questionParams.bottomMargin = (int) (8 * density);
        mFormContainer.addView(tvQuestion, questionParams);
        
        // 根据题目类型添加对应的输入组件
        // 0 = 普通文本输入, 1 = 普通文本输入, 2 = 单选, 3 = 多选
        switch (question.getType()) {
            case 0: // 普通文本输入
            case 1: // 普通文本输入
                addTextInputView(question, questionNumber);
                break;
            case 2: // 单选
                addSingleChoiceView(question, questionNumber);
                break;
            case 3: // 多选
                addMultipleChoiceView(question, questionNumber);
                break;
            default:
                // 默认添加文本输入
                addTextInputView(question, questionNumber);
                break;
        }
        
        // 添加分隔空间
        View spaceView = new View(context);
        // The empty view adds a 24dp gap after each question's input block.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int) (24 * density) // 24dp间距
        );
        mFormContainer.addView(spaceView, spaceParams);
    }
    
    /**
     * 添加文本输入框
     */
    private void addTextInputView(Questionnaire.Question question, int questionNumber) {
        EditText editText = new EditText(getContext());
        // Each EditText gets a fresh id from View.generateViewId, so several text questions on one
        // form never share an id.
        editText.setId(View.generateViewId()); // 生成唯一ID
        editText.setBackgroundResource(R.drawable.livekit_feedback_input_bg);
        editText.setHint("请输入内容");
        editText.setTextSize(14);
        editText.setTextColor(0xFF333333); // style: Text, color: 333333
        editText.setHintTextColor(0xFF999999);
        editText.setPadding(
            (int) (12 * getContext().getResources().getDisplayMetrics().density),
            (int) (12 * getContext().getResources().getDisplayMetrics().density),
            (int) (12 * getContext().getResources().getDisplayMetrics().density),
            (int) (12 * getContext().getResources().getDisplayMetrics().density)
        );
        // The height is fixed at 44dp (88px at density 2.0), so long answers scroll inside the box
        // rather than growing it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int) (44 * getContext().getResources().getDisplayMetrics().density)
        );
        mFormContainer.addView(editText, params);
        mAnswerViews.add(editText);
        // The map holds the EditText itself, which getAnswerFromView reads back for types 0 and 1.
        mAnswersMap.put(questionNumber, editText);
    }
    

    
    /**
     * 添加单选按钮组
     */
    private void addSingleChoiceView(Questionnaire.Question question, int questionNumber) {
        // With no choices, no group is added and no map entry is made, so this question submits an
        // empty line.
        if (question.getChoices() == null || question.getChoices().isEmpty()) {
            return;
        }
        
        // Choices are a single string split on a literal "$", escaped because "$" is a regex
        // anchor: "Yes$No" gives two options, and split drops trailing empty parts, so "Yes$No$"
        // also gives two.
        String[] options = question.getChoices().split("\\$");        
        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        
        for (int i = 0; i < options.length; i++) {
            // No id is set here; RadioGroup gives each child without one a generated id when it is
            // added, and getCheckedRadioButtonId depends on that id.
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(options[i]);
            radioButton.setTextSize(14);
            radioButton.setTextColor(0xFF333333); // style: Text, color: 333333
            
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            radioGroup.addView(radioButton, params);
        }
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mFormContainer.addView(radioGroup, params);
        mAnswerViews.add(radioGroup);
        // The RadioGroup itself is the map value, and the text of its checked button becomes the
        // answer.
        mAnswersMap.put(questionNumber, radioGroup);
    }
    
    /**
     * 添加多选按钮组
     */
    private void addMultipleChoiceView(Questionnaire.Question question, int questionNumber) {
        if (question.getChoices() == null || question.getChoices().isEmpty()) {
            return;
        }
        
        String[] options = question.getChoices().split("\\$");        
        LinearLayout checkboxLayout = new LinearLayout(getContext());
        checkboxLayout.setOrientation(LinearLayout.VERTICAL);
        
        // The checkbox list, not the layout, goes into the map, because getAnswerFromView reads
        // type 3 answers from a List.
        List<CheckBox> checkBoxes = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(options[i]);
            checkBox.setTextSize(14);
            checkBox.setTextColor(0xFF333333); // style: Text, color: 333333
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            checkboxLayout.addView(checkBox, params);
            checkBoxes.add(checkBox);
        }
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mFormContainer.addView(checkboxLayout, layoutParams);
        mAnswerViews.add(checkboxLayout);
        // mAnswerViews gets the layout while mAnswersMap gets the list, so the two collections
        // hold different objects for multiple-choice questions.
        mAnswersMap.put(questionNumber, checkBoxes);
    }
    
    /**
     * 异步提交真实问卷数据到服务器
     */
    private void submitQuestionnaire() {
        // The guards run in order (no data, finished on the server, already sent here), and each
        // one returns before any answer is collected.
        if (mQuestionnaire == null || mQuestionnaire.getQuestions() == null) {
            Toast.makeText(getContext(), "问卷数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 检查问卷是否已经完成，防止重复提交
        if (mQuestionnaire.isFinished()) {
            Toast.makeText(getContext(), "该问卷已完成，无法重复填写", Toast.LENGTH_SHORT).show();
            return;
        }
        
        
        // Silent return: a repeat tap while a send is pending, or after a success, does nothing.
        if (mIsSubmitted) {
            return;
        }
        
        // 收集所有响应数据
        StringBuilder contentsBuilder = new StringBuilder();
        List<Questionnaire.Question> questions = mQuestionnaire.getQuestions();
        
        // Builds one line per question in list order, unanswered ones included, so line N always
        // belongs to question N; answers "hi", nothing, and B plus C checked give "hi\n\nB$C".
        for (int i = 0; i < questions.size(); i++) {
            Questionnaire.Question question = questions.get(i);
            // A question whose input was never built has no entry here and gets "".
            Object answerView = mAnswersMap.get(i + 1); // 使用问题序号作为key
            
            // 获取答案内容
            String answer = getAnswerFromView(question, answerView);
            // Each run of CR and LF inside an answer becomes a single space, so "a\nb" is sent as
            // "a b" and cannot break the one-line-per-question layout.
            contentsBuilder.append(answer.replaceAll("[\\r\\n]+", " "));
            
            // 各题答案之间以换行分隔
            if (i < questions.size() - 1) {
                contentsBuilder.append("\n");
            }
        }
        
        
        String contents = contentsBuilder.toString();
        
        android.util.Log.d("QuestionnaireDetailDialog", "Final contents: '" + contents + "'");
        
        // trim removes the separators too: three blank answers give "\n\n", which trims to empty
        // and is rejected, and zero questions give "", which fails the first test.
        if (TextUtils.isEmpty(contents) || contents.trim().isEmpty()) {
            Toast.makeText(getContext(), "请至少填写一项内容", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 使用真实的问卷ID
        int questionnaireID = (mQuestionnaire != null) ? mQuestionnaire.getId() : mQuestionnaireID;
        // mQuestionnaire is non-null past the first guard, so its id is the one sent. The flag is
        // set before the request so that taps during the round trip hit the guard above, and
        // onFailure clears it again.
        mIsSubmitted = true;
        
        // 直接调用NetworkManager的submitQuestionnaire方法
        NetworkManager.getInstance(getContext()).submitQuestionnaire(questionnaireID, contents, 
            new NetworkManager.SubmitQuestionnaireCallback() {
                @Override
                public void onSuccess() {
                    
                    // 在主线程中更新UI
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // 显示提交成功对话框
                        if (mSubmitDialog == null) {
                            // The result dialog is created once and reused on later successes.
                            mSubmitDialog = new CheckInResultDialog(getContext(), "提交成功");
                        }
                        // Shown before dismiss, so the result stays on screen after this dialog
                        // closes.
                        mSubmitDialog.show();
                        
                        // 关闭问卷详情对话框
                        dismiss();
                        
                        // 通知回调问卷提交成功
                        if (mOnQuestionnaireSubmittedListener != null) {
                            // The listener runs after dismiss has been called, within the same
                            // main-thread message.
                            mOnQuestionnaireSubmittedListener.onQuestionnaireSubmitted();
                        }
                        
                        // 提交成功后立即禁用提交按钮
                        disableSubmitButton();
                    });
                    
                    // 延迟关闭本对话框及问卷列表对话框
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 1500 ms after success, independently of the immediate post
                            // above; dismissing a dialog that is already closed does nothing.
                            dismiss();
                            // 关闭问卷列表对话框（QuestionnaireListDialog）
                            Context context = getContext();
                            // Unwraps ContextWrapper layers until an AudienceActivity appears; the
                            // loop stops when a wrapper has no base or wraps itself, and a context
                            // that is not a ContextWrapper ends it at once.
                            while (!(context instanceof AudienceActivity) && context instanceof ContextWrapper) {
                                Context base = ((ContextWrapper) context).getBaseContext();
                                if (base == null || base == context) {
                                    break;
                                }
                                context = base;
                            }
                            // The list dialog is closed only when this dialog's context wraps an
                            // AudienceActivity.
                            if (context instanceof AudienceActivity) {
                                ((AudienceActivity) context).dismissQuestionnaireListDialog();
                            }
                        }
                    }, 1500);
                }
                
                @Override
                public void onFailure(int code, String message) {
                    
                    // 在主线程中显示错误信息
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Cleared first so the user can try again, unless the message below
                        // reports a duplicate.
                        mIsSubmitted = false;
                        Toast.makeText(getContext(), "提交失败: " + message, Toast.LENGTH_SHORT).show();
                        
                        // 如果是重复提交错误，也禁用提交按钮
                        if (message != null && message.contains("请勿重复提交")) {
                            // A failure whose message contains the server's duplicate-submission
                            // text still disables the button, because the questionnaire is already
                            // recorded there.
                            disableSubmitButton();
                        }
                    });
                }
            });
    }
    
    /**
     * 获取答案内容
     */
    private String getAnswerFromView(Questionnaire.Question question, Object answerView) {
        android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: question=" + question.getTitle() + 
            ", type=" + question.getType() + ", answerView=" + (answerView != null ? answerView.getClass().getSimpleName() : "null"));
        
        // A missing map entry, such as a choice question without choices, yields an empty answer.
        if (answerView == null) {
            android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: answerView is null for question " + question.getTitle());
            return "";
        }
        
        // 根据问题类型处理，并校验答案控件的类型
        // type: 0 = 文本输入, 1 = 普通文本输入, 2 = 单选, 3 = 多选
        switch (question.getType()) {
            case 0: // 文本输入
            case 1: // 普通文本输入
                // The view's class is checked against the question type before casting, so a
                // mismatch logs an error and yields "" instead of throwing ClassCastException.
                if (answerView instanceof EditText) {
                    EditText editText = (EditText) answerView;
                    // Text answers are trimmed, so an entry of only spaces counts as empty.
                    String text = editText.getText().toString().trim();
                    android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: text input = '" + text + "'");
                    return text;
                }
                android.util.Log.e("QuestionnaireDetailDialog", "getAnswerFromView: unexpected view type for text input: " + 
                    (answerView != null ? answerView.getClass().getSimpleName() : "null"));
                return "";
                
            case 2: // 单选
                if (answerView instanceof RadioGroup) {
                    RadioGroup radioGroup = (RadioGroup) answerView;
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    // -1 means no option is picked, and the answer is then empty.
                    if (checkedId != -1) {
                        RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
                        String text = checkedRadioButton.getText().toString();
                        android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: single choice = '" + text + "'");
                        return text;
                    } else {
                        android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: no option selected for single choice");
                        return "";
                    }
                }
                android.util.Log.e("QuestionnaireDetailDialog", "getAnswerFromView: unexpected view type for single choice: " + 
                    (answerView != null ? answerView.getClass().getSimpleName() : "null"));
                return "";
                
            case 3: // 多选
                // The instanceof test cannot check the element type; the unchecked cast relies on
                // addMultipleChoiceView storing only CheckBox lists for type 3 keys.
                if (answerView instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<CheckBox> checkBoxes = (List<CheckBox>) answerView;
                    StringBuilder selectedOptions = new StringBuilder();
                    boolean first = true;
                    // Checked labels are joined with "$" in display order, the same separator the
                    // choices arrived with: with options A, B and C and both B and C checked, the
                    // answer is "B$C".
                    for (CheckBox checkBox : checkBoxes) {
                        if (checkBox.isChecked()) {
                            if (!first) {
                                selectedOptions.append("$");
                            }
                            selectedOptions.append(checkBox.getText().toString());
                            first = false;
                        }
                    }
                    String result = selectedOptions.toString();
                    android.util.Log.d("QuestionnaireDetailDialog", "getAnswerFromView: multiple choice = '" + result + "'");
                    return result;
                }
                android.util.Log.e("QuestionnaireDetailDialog", "getAnswerFromView: unexpected view type for multiple choice: " + 
                    (answerView != null ? answerView.getClass().getSimpleName() : "null"));
                return "";
                
            default:
                return "";
        }
    }
    
    /**
     * 问卷提交回调接口
     */
    public interface OnQuestionnaireSubmittedListener {
        /**
         * Called on the main thread after each successful submit, once this dialog's dismiss has
         * been called.
         */
        void onQuestionnaireSubmitted();
    }
}
