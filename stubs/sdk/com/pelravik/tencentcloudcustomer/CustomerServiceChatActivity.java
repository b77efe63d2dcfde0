/*
 * Part of the stand-in for the Tencent Cloud AI desk customer-service SDK: the chat screen that
 * getCustomerServiceChatIntent opens. There is no chat service here, so it only shows whom the
 * session is for.
 */
package com.pelravik.tencentcloudcustomer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CustomerServiceChatActivity extends Activity {
    static final String EXTRA_USER_ID = "desk_user_id";
    static final String EXTRA_NICKNAME = "desk_nickname";
    static final String EXTRA_THEME = "desk_theme";
    static final String EXTRA_HUMAN_SERVICE = "desk_human_service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("在线客服\n用户: " + getIntent().getStringExtra(EXTRA_NICKNAME)
                + " (" + getIntent().getStringExtra(EXTRA_USER_ID) + ")");
        setContentView(text);
    }
}
