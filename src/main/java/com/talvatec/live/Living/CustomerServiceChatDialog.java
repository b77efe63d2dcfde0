/*
 * Shows a full-screen, dimmed dialog that imitates a customer-service chat. Every message goes
 * through sendMessage, which records it in mMessageList and inflates a bubble into the scrolling
 * container; this covers typed text, tapped quick questions and automatic replies alike. Replies
 * are fixed strings posted on the main-thread Handler after a short delay. The four quick-question
 * views show one row of mQuestionSets at a time, chosen by mCurrentQuestionSetIndex. initViews
 * must run after setContentView and before setupListeners, which dereferences the close, phone and
 * send buttons it fills.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatec.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 仿在线客服会话界面实现的弹出窗口
public class CustomerServiceChatDialog extends Dialog {

    /**
     * Receives one inflated bubble per message, appended in send order; mScrollView wraps it and
     * is scrolled after each append.
     */
    private LinearLayout mMessageContainer;
    private EditText mInputEditText;
    private ImageView mSendButton;
    private ImageView mPhoneButton;
    private ImageView mCloseButton;
    private ScrollView mScrollView;
    private TextView mTitleText;

    /**
     * Records each message in the order sent, in step with the bubbles added to mMessageContainer.
     */
    private List<ChatMessage> mMessageList = new ArrayList<>();
    /**
     * Bound to the main looper so delayed replies run on the UI thread, where views may be added
     * to the container.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 添加客服头像和用户头像的资源  
    private int mServiceAvatarRes = R.drawable.livekit_ic_customer_service2;
    /**
     * Both avatar ids are read when each bubble is built, so a change through the setters affects
     * only messages added afterwards.
     */
    private int mUserAvatarRes = R.drawable.ic_wechat;

    // 业务电话
    private static final String SERVICE_PHONE = "13000000000";

    // 常见问题集合
    private final String[][] mQuestionSets = {
            {"门店地址在哪里？", "全国有多少门店？", "我要看病怎么联系？", "糖尿病注意事项。"},
            {"如何预约挂号？", "线上咨询怎么收费？", "报告多久可以出结果？", "如何查看历史订单？"}
    };
    /**
     * Row of mQuestionSets shown in the quick-question views; the modulo in the change-batch
     * listener keeps it between 0 and length - 1.
     */
    private int mCurrentQuestionSetIndex = 0;

    /**
     * The translucent no-title theme leaves the window itself transparent, so only the layout and
     * the dim set in onCreate are seen.
     */
    public CustomerServiceChatDialog(Context context) {
        // 使用透明主题
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must exist before initViews, because a dialog's findViewById searches only the
        // content already set.
        setContentView(R.layout.livekit_dialog_customer_service_chat);

        // window setup
        Window window = getWindow();
        // When there is no window, sizing and dimming are skipped and the dialog keeps its theme
        // defaults.
        if (window != null) {
            // set dialog layout params to match parent both width and height
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // remove default padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // center dialog
            window.setGravity(Gravity.CENTER);
            // background dim
            float dimAmount = 0.4f; // 背景变灰程度
            // Dim runs from 0 (none) to 1 (fully dark); 0.4 darkens the screen behind moderately.
            window.setDimAmount(dimAmount);
        }
        // make dialog cancelable when tapping outside
        setCanceledOnTouchOutside(true);
        // Order matters: setupListeners attaches listeners to the fields filled here and would hit
        // null references if run first.
        initViews();
        setupListeners();

        // 添加默认欢迎消息
        initDefaultMessages();
    }

    /**
     * A missing close, phone or send id leaves that field null and makes setupListeners fail; the
     * other views are looked up again where used.
     */
    private void initViews() {
        mMessageContainer = findViewById(R.id.ll_message_container);
        mInputEditText = findViewById(R.id.et_input);
        mSendButton = findViewById(R.id.iv_send);
        mPhoneButton = findViewById(R.id.iv_phone);
        mCloseButton = findViewById(R.id.iv_close);
        mScrollView = findViewById(R.id.sv_messages);
        mTitleText = findViewById(R.id.tv_title); // 获取标题TextView引用
    }

    private void setupListeners() {
        mCloseButton.setOnClickListener(v -> dismiss());

        mPhoneButton.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + SERVICE_PHONE));
            getContext().startActivity(intent);
        });

        mSendButton.setOnClickListener(v -> {
            // Because of trim, input made only of spaces sends nothing and leaves the field
            // unchanged.
            String msg = mInputEditText.getText().toString().trim();
            if (!msg.isEmpty()) {
                // 模拟用户发送消息
                sendMessage(msg, true);
                mInputEditText.setText("");

                // 模拟自动回复
                mHandler.postDelayed(() -> {
                    // Each send queues its own reply 1000 ms later, so three quick sends produce
                    // three replies, each one second after its message.
                    sendMessage("收到您的消息，我们会尽快为您处理。", false);
                }, 1000);
            }
        });

        // 快捷提问点击事件
        View q1 = findViewById(R.id.tv_quick_q1);
        View q2 = findViewById(R.id.tv_quick_q2);
        View q3 = findViewById(R.id.tv_quick_q3);
        View q4 = findViewById(R.id.tv_quick_q4);

        // One listener serves all four quick-question views and sends the text the view shows at
        // tap time, so it follows batch changes without being rebound.
        View.OnClickListener qListener = v -> {
            if (v instanceof TextView) {
                String question = ((TextView) v).getText().toString();
                if (!question.isEmpty()) {
                    sendMessage(question, true); // 用户发送问题
                    // 模拟客服针对该问题的回复
                    mHandler.postDelayed(() -> {
                        sendMessage("好的，我这边帮您查询一下相关信息，请稍等~", false);
                    }, 800);
                }
            }
        };

        // Each quick-question view is optional; a layout without one simply offers fewer
        // questions.
        if (q1 != null) q1.setOnClickListener(qListener);
        if (q2 != null) q2.setOnClickListener(qListener);
        if (q3 != null) q3.setOnClickListener(qListener);
        if (q4 != null) q4.setOnClickListener(qListener);

        // 初始化问题文本
        updateQuickQuestions();

        // 换一批按钮点击事件
        View changeBatchBtn = findViewById(R.id.layout_change_batch);
        if (changeBatchBtn != null) {
            changeBatchBtn.setOnClickListener(v -> {
                // 切换到下一组问题
                mCurrentQuestionSetIndex = (mCurrentQuestionSetIndex + 1) % mQuestionSets.length;
                updateQuickQuestions();
            });
        }

        // 人工接待点击事件
        View manualServiceBtn = findViewById(R.id.ll_manual_service);
        if (manualServiceBtn != null) {
            manualServiceBtn.setOnClickListener(v -> {
                // Unlike the other replies this one is added at once and adds no user message
                // before it.
                sendMessage("已为您转接人工客服，请稍候~", false);
            });
        }
    }

    // 更新快捷问题显示
    private void updateQuickQuestions() {
        // Views are looked up on each call, so this works both during setup and on every batch
        // change.
        TextView q1 = findViewById(R.id.tv_quick_q1);
        TextView q2 = findViewById(R.id.tv_quick_q2);
        TextView q3 = findViewById(R.id.tv_quick_q3);
        TextView q4 = findViewById(R.id.tv_quick_q4);

        String[] questions = mQuestionSets[mCurrentQuestionSetIndex];

        // Each set must hold at least four questions, since indexes 0 to 3 are read whichever
        // views exist.
        if (q1 != null) q1.setText(questions[0]);
        if (q2 != null) q2.setText(questions[1]);
        if (q3 != null) q3.setText(questions[2]);
        if (q4 != null) q4.setText(questions[3]);
    }

    private void initDefaultMessages() {
        // 添加一条默认的客服欢迎消息
        sendMessage("您好，欢迎咨询！有什么可以帮助您的吗？", false);
    }

    /**  
     * 发送消息  
     * @param content 消息内容  
     * @param isUser 是否是用户发送的消息  
     */
    private void sendMessage(String content, boolean isUser) {
        // 创建新消息并添加到列表  
        ChatMessage message = new ChatMessage(content, isUser, new Date());
        // The list entry and the bubble are added in the same call, keeping both in the same
        // order.
        mMessageList.add(message);

        // 添加消息视图到容器中  
        addMessageView(message);
    }

    /**  
     * 添加消息视图  
     */
    private void addMessageView(ChatMessage message) {
        // 根据消息类型加载不同的布局  
        View messageView;
        if (message.isUser()) {
            // Inflating with a null parent means the root layout_* attributes of the item XML are
            // ignored and the container applies its default params.
            messageView = getLayoutInflater().inflate(R.layout.livekit_item_chat_message_user, null);
        } else {
            messageView = getLayoutInflater().inflate(R.layout.livekit_item_chat_message_service, null);
        }

        // 设置消息内容和时间  
        TextView contentText = messageView.findViewById(R.id.tv_message_content);
        TextView timeText = messageView.findViewById(R.id.tv_message_time);

        contentText.setText(message.getContent());
        // Formats the time captured at send, e.g. a message sent at 9:05 shows 09:05.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getTime()));

        // 设置头像  
        ImageView avatarIcon = null;
        // Each item layout carries only its own avatar id; if that view is absent, the bubble is
        // shown without an image.
        if (message.isUser()) {
            avatarIcon = messageView.findViewById(R.id.iv_user_avatar);
            if (avatarIcon != null) {
                avatarIcon.setImageResource(mUserAvatarRes);
            }
        } else {
            avatarIcon = messageView.findViewById(R.id.iv_service_avatar);
            if (avatarIcon != null) {
                avatarIcon.setImageResource(mServiceAvatarRes);
            }
        }

        // 将消息视图添加到容器中  
        mMessageContainer.addView(messageView);

        // 滚动到底部  
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**  
     * 设置用户和客服的头像  
     */
    public void setUserAvatar(int resId) {
        // Bubbles already shown keep their old image; only later user messages use the new id.
        mUserAvatarRes = resId;
    }

    /**
     * The greeting is built in onCreate, so call this before show for the greeting to use the new
     * image.
     */
    public void setServiceAvatar(int resId) {
        mServiceAvatarRes = resId;
    }

    // 聊天消息类  
    private static class ChatMessage {
        private String content;
        private boolean isUser;
        private Date time;

        /**
         * The time is taken when sendMessage creates the message, and no field is changed after
         * construction.
         */
        public ChatMessage(String content, boolean isUser, Date time) {
            this.content = content;
            this.isUser = isUser;
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public boolean isUser() {
            return isUser;
        }

        public Date getTime() {
            return time;
        }
    }
}
