package com.talvatec.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.Before;
import org.junit.Test;

/** The app's share and merchant transfers, answered by WeChat on the phone (WeChatPhone). */
public class WeChatTest extends AppTest {

    @Before
    public void loggedIn() {
        logIn();
    }

    @Test
    public void aShareOfTheLiveThatWeChatHasSentEarnsTheShareReward() {
        enterRoom("1");
        steps("tap:分享", "tap:#btn_share_wechat");
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, WeChatPhone.last.type);

        steps("wechat-answer:done", "tap:任务", "tap:我的奖励", "wait:1");
        assertTrue(AppHost.screenText().contains("分享直播"));
    }

    @Test
    public void aVideosRedPacketTransferThatWeChatHasDoneIsMarkedForTheVideoLists() {
        steps("tap:三分钟颈肩放松操", "form:提交答案 q0=A", "js:领取红包");
        assertEquals("requestMerchantTransfer", WeChatPhone.last.businessType);
        assertTrue(WeChatPhone.last.query.contains("appId=wx0000000000000000"));

        steps("wechat-answer:done");
        assertFalse(cache().get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String.class).isEmpty());
        steps("back", "wait:2");
        assertTrue(AppHost.screenText().contains("已领取"));
    }

    @Test
    public void aLivesRedPacketIsReceivedOnlyOnceWeChatHasDoneTheTransfer() {
        // zhangsan's red packet waiting to be received is in room 4, which has ended.
        enterRoom("4");
        steps("tap:红包", "wait:1", "tap:未领", "tap:#btn_receive_red_packet", "wait:1");
        assertEquals(ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW, WeChatPhone.last.type);
        steps("tap:红包", "wait:1");
        assertTrue(AppHost.screenText().contains("未领"));

        steps("back", "wechat-answer:done", "tap:红包", "wait:1");
        assertFalse(AppHost.screenText().contains("未领"));
    }

    /** The live room's screen, started by its intent (the live list offers no way into a room that has ended). */
    static void enterRoom(String roomId) {
        open(intent(AudienceActivity.class).putExtra("roomId", roomId));
    }
}
