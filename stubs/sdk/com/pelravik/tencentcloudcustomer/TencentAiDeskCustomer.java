package com.pelravik.tencentcloudcustomer;
public class TencentAiDeskCustomer {
 public static TencentAiDeskCustomer getInstance(){return new TencentAiDeskCustomer();}
 public void setTheme(Config.TencentAiDeskCustomerThemeConfig t){}
 public void setShowAvatar(boolean b){} public void setShowHumanService(boolean b){} public void setShowLeaveQueue(boolean b){} public void setShowServiceRating(boolean b){} public void setShowEndHumanService(boolean b){}
 public void initWithProfile(android.content.Context c,int a,String u,String s,String n,String av,Callbacks.AIDeskCallback cb){}
 public android.content.Intent getCustomerServiceChatIntent(android.content.Context c){return null;}
}
