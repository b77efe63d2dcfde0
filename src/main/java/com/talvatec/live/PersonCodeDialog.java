/*
 * Lets the user pick one of their groups, request a code image for it and then share that image.
 * On creation the group list is fetched with the cached bearer token and turned into one radio
 * button per group; tapping a button stores that group's ID in groupID and unchecks the others.
 * Confirm needs a non-zero groupID, fetches Base64 image data for that group, keeps the string in
 * base64 and draws it into imgCode. Share needs base64 to be non-empty, so a confirm with a good
 * reply has to come first.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.Group;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.util.PxHelper;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.WeChatShareUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonCodeDialog extends AppCompatActivity {
    private static final String TAG = "PersonCodeDialog";
    private LinearLayout llGroupContainer;
    private LinearLayout btnConfirm,btnShare;
    private ImageView imgCode;
    private String code;

    private ImageView previewImageView;
    /**
     * Replaced wholesale by the server's list once it arrives and empty until then.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Zero means no group is chosen yet; confirm refuses to run until handleRadioSelection writes
     * a group's ID here.
     */
    private int groupID = 0;
    /**
     * Stays empty until a confirm reply with code 0 arrives; share reads it both as its guard and
     * as the image to send.
     */
    private String base64 = "";
   AppCacheManager cache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_person_code);
        cache = AppCacheManager.getInstance(this);
        initViews();
    }
    
    private void initViews() {

        llGroupContainer = findViewById(R.id.ll_group_container);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnShare = findViewById(R.id.btn_share);
        imgCode = findViewById(R.id.img_code);

        // 关闭按钮
        ImageButton btnExit = findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 初始化截屏按钮和预览图片
        ImageView btnCapture = findViewById(R.id.btn_sccn);
        previewImageView = findViewById(R.id.preview_image);
        ApiService apiService = ApiClient.getApiService();
        // Buttons are built only when this reply arrives, so until then no group can be picked; a
        // failed or empty reply leaves the container as it is.
        apiService.getMyGroups("Bearer "+cache.getToken()).enqueue(new Callback<List<Group>>() {
            @Override
            public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    groups = response.body();
                    // Cleared first so the container ends up holding only the buttons for the
                    // fetched groups.
                    llGroupContainer.removeAllViews();
                    for (int i = 0; i < groups.size(); i++) {
                        Group group = groups.get(i);
                        // The group itself travels on the button as its tag, which is how a tap
                        // finds its ID later.
                        RadioButton radioButton = createRadioButton(group, i);
                        llGroupContainer.addView(radioButton);
                    }
                } 
            }
            
            @Override
            public void onFailure(Call<List<Group>> call, Throwable t) {
            }
        });

        btnConfirm.setOnClickListener(v->{
            if(groupID == 0){
                ToastUtil.info(this,"请先选择群！");
                return;
            }
            apiService.getMyCode("Bearer "+cache.getToken(),groupID).enqueue(new Callback<apiJModel>() {
                @Override
                public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        apiJModel jModel = response.body();
                        // An HTTP success can still carry a non-zero code; its message is shown
                        // and no image is loaded.
                        if(jModel.getCode() != 0){
                            ToastUtil.info(getApplicationContext(), jModel.getMessage());
                            return;
                        }
                        // Stored before decoding, so base64 holds the new string even if decoding
                        // below throws and the image is not redrawn.
                        base64 = jModel.getData().toString();
                        try{
                            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                            // Disk and memory caching are both off, so each confirm draws from the
                            // bytes just received; the target is 600 by 900 dp converted to
                            // pixels.
                            Glide.with(getApplicationContext())
                                    .load(decodedBytes)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .override(PxHelper.dpToPx(getApplicationContext(), 600), PxHelper.dpToPx(getApplicationContext(), 900))
                                    .into(imgCode);


                        }catch (Exception e){
                        }
                    }
                }

                @Override
                public void onFailure(Call<apiJModel> call, Throwable t) {
                    // Only transport failures land here; HTTP error replies go to onResponse,
                    // which shows nothing for them.
                    ToastUtil.info(getApplicationContext(), "网络异常，请稍后重试！");
                }
            });

        });
        btnShare.setOnClickListener(v->{
            if (base64.isEmpty()) {
                ToastUtil.info(this,"请先生成推广码！");
                return;
            }
            WeChatShareUtil.sharePicture(getApplicationContext(), base64, 0,cache.getUser().getOpenID());
        });
    }
    
    /**
     * Inflating with a null parent means the item layout's root parameters are not applied; the
     * container supplies defaults when the button is added. The generated ID is what
     * handleRadioSelection uses to tell the tapped button from its siblings.
     */
    private RadioButton createRadioButton(Group group, int position) {
        // 使用布局文件加载RadioButton，确保属性完整
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button, null);
        radioButton.setId(View.generateViewId()); // 生成唯一ID
        radioButton.setText(group.getTitle()); // 显示群名称
        radioButton.setTag(group);    
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRadioSelection(v);
            }
        });

        return radioButton;
    }
    
    /**
     * The buttons sit in a plain LinearLayout rather than a RadioGroup, so exclusivity is done by
     * hand here. Every child is cast to RadioButton, so the container must hold nothing else.
     */
    private void handleRadioSelection(View v) {
        RadioButton selectedRadio = (RadioButton) v;
        Group radioGroup = (Group) selectedRadio.getTag();
        // A button without a Group tag leaves the previous groupID in place while still unchecking
        // the others.
        if(radioGroup != null) {
            groupID = radioGroup.getGroupID();
        }

        // 取消其他RadioButton的选中状态
        int selectedId = selectedRadio.getId();
        for (int i = 0; i < llGroupContainer.getChildCount(); i++) {
            RadioButton child = (RadioButton) llGroupContainer.getChildAt(i);
            if (child.getId() != selectedId) {
                child.setChecked(false);
            }
        }
    }
    
}
