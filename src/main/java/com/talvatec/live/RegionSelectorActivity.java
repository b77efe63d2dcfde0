/*
 * Lets the user pick a shop, and optionally a department and a group under it, from a three-level
 * tree loaded once from the server, and binds the account to that choice. Scanning a QR code is a
 * second route to the same binding call. The tree is drawn as radio buttons in three containers,
 * each button carrying its node and level as tags. Every click goes through handleRadioSelection,
 * which unchecks siblings, rebuilds the level below and resets deeper selections. The three
 * selected fields hold the current path and feed both the result text and the confirm button. A
 * successful binding stores the token from the response and refreshes the cached user.
 */
package com.talvatec.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvatec.live.activity.home.ScanQRActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.ShopTree;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegionSelectorActivity extends AppCompatActivity {
    private static final String TAG = "RegionSelectorActivity";

    private LinearLayout llProvinceContainer, llCityContainer, llDistrictContainer;
    private TextView tvCityTitle, tvDistrictTitle, tvSelectionResult;
    private Button btnConfirm;
    /**
     * Holds the top-level nodes from the last successful load; it is cleared and refilled in place
     * and never reassigned.
     */
    private List<ShopTree> shops = new ArrayList<>();
    /**
     * The current path through the tree. A deeper field is non-null only while the levels above it
     * are selected, because choosing a node resets everything below it.
     */
    private ShopTree selectedShop, selectedDepartment, selectedGroup;
    private int lastShopRadioId = -1, lastDepartmentRadioId = -1, lastGroupRadioId = -1;
    AppCacheManager cache;
    /**
     * Request codes that route the permission result and the scanner result back to their
     * handlers.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_SCAN = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_store);

        cache = AppCacheManager.getInstance(this);
        initViews();
        // The load is asynchronous, so setupListeners runs before any shop buttons exist; pressing
        // confirm in that window only shows the shop-required toast.
        loadDataFromNetwork();
        setupListeners();
    }

    private void initViews() {
        llProvinceContainer = findViewById(R.id.ll_province_container);
        llCityContainer = findViewById(R.id.ll_city_container);
        llDistrictContainer = findViewById(R.id.ll_district_container);

        tvCityTitle = findViewById(R.id.tv_city_title);
        tvDistrictTitle = findViewById(R.id.tv_district_title);
        tvSelectionResult = findViewById(R.id.tv_selection_result);
        btnConfirm = findViewById(R.id.btn_confirm);

        ImageView sccnImageView=findViewById(R.id.btn_sccn);
        // Scanning needs the camera. If permission is already granted, the scanner opens at once;
        // otherwise the permission is requested, and onRequestPermissionsResult opens the scanner
        // if the user allows it.
        sccnImageView.setOnClickListener(v -> {
            if(checkCameraPermission()) {
                startScanActivity();
            } else {
                requestCameraPermission();
            }
        });

    }

    private void loadDataFromNetwork() {
        tvSelectionResult.setText("正在加载数据...");

        Call<ApiResponse<List<ShopTree>>> call = ApiClient.getApiService().closeShops("bearer " + cache.getToken(), 3);

        call.enqueue(new Callback<ApiResponse<List<ShopTree>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<ShopTree>>> call, Response<ApiResponse<List<ShopTree>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<ShopTree>> apiResponse = response.body();

                    // Only code 0 replaces the tree. Null data is treated as an empty tree, which
                    // leaves no shop buttons but still shows the prompt.
                    if (apiResponse.getCode() == 0) {
                        shops.clear();
                        if(apiResponse.getData()!=null)
                            shops.addAll(apiResponse.getData());
                        setupShops();
                        tvSelectionResult.setText("请先点选门店，请依次进行选择");
                    } else {
                        Log.e(TAG, "API返回错误: " + apiResponse.getMessage());
                        tvSelectionResult.setText("加载数据失败: " + apiResponse.getMessage());
                    }
                } else {
                    Log.e(TAG, "响应不成功: " + response.message());
                    tvSelectionResult.setText("加载数据失败: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<ShopTree>>> call, Throwable t) {
                Log.e(TAG, "网络请求失败", t);
                tvSelectionResult.setText("网络请求失败: " + t.getMessage());
            }
        });
    }

    private void setupShops() {
        // Removing the old buttons first keeps a reload from duplicating the shop list.
        llProvinceContainer.removeAllViews();

        for (int i = 0; i < shops.size(); i++) {
            ShopTree shop = shops.get(i);
            RadioButton radioButton = createRadioButton(shop, i, 1);
            llProvinceContainer.addView(radioButton);
        }
    }

    /**
     * Each button is inflated on its own, with no parent or RadioGroup, so checking one does not
     * uncheck the others; clearOtherSelections does that by hand. The node goes in the default tag
     * and the level under R.id.tag_level, which handleRadioSelection reads back. A freshly
     * generated id lets siblings be told apart.
     */
    private RadioButton createRadioButton(ShopTree shopTree, int index, int level) {
        RadioButton radioButton = (RadioButton) getLayoutInflater()
                .inflate(R.layout.item_radio_button, null);

        radioButton.setId(View.generateViewId());
        radioButton.setText(shopTree.getTitle());
        radioButton.setTag(shopTree);
        radioButton.setTag(R.id.tag_level, level);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRadioSelection(v);
            }
        });

        return radioButton;
    }

    private void handleRadioSelection(View v) {
        RadioButton selectedRadio = (RadioButton) v;
        ShopTree item = (ShopTree) selectedRadio.getTag();
        // Unboxing the level tag relies on every clickable button having been built by
        // createRadioButton.
        int level = (int) selectedRadio.getTag(R.id.tag_level);

        // Siblings are unchecked first because the buttons share no RadioGroup.
        clearOtherSelections(level, selectedRadio.getId());

        switch (level) {
            case 1: // 门店
                selectedShop = item;
                // The department list is rebuilt before the deeper selections are cleared.
                // clearSelections(3) also unchecks stale group buttons, which showDepartments
                // hides but does not remove.
                showDepartments(item);
                clearSelections(2);
                clearSelections(3);
                break;
            case 2: // 部门
                selectedDepartment = item;
                showGroups(item);
                clearSelections(3);
                break;
            case 3: // 分组
                selectedGroup = item;
                break;
        }

        updateResultText();
    }

    /**
     * Unchecks every button in the clicked level's container except the one with keepRadioId, and
     * records that id for the level. Levels outside 1 to 3 do nothing.
     */
    private void clearOtherSelections(int level, int keepRadioId) {
        LinearLayout container;

        switch (level) {
            case 1:
                container = llProvinceContainer;
                lastShopRadioId = keepRadioId;
                break;
            case 2:
                container = llCityContainer;
                lastDepartmentRadioId = keepRadioId;
                break;
            case 3:
                container = llDistrictContainer;
                lastGroupRadioId = keepRadioId;
                break;
            default:
                return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            RadioButton radio = (RadioButton) container.getChildAt(i);
            if (radio.getId() != keepRadioId) {
                radio.setChecked(false);
            }
        }
    }

    /**
     * Resets level 2 or 3 by nulling its field and unchecking its buttons. Level 1 is never reset
     * here, so a chosen shop stays until another one is picked.
     */
    private void clearSelections(int level) {
        LinearLayout container;

        switch (level) {
            case 2:
                container = llCityContainer;
                selectedDepartment = null;
                break;
            case 3:
                container = llDistrictContainer;
                selectedGroup = null;
                break;
            default:
                return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            RadioButton radio = (RadioButton) container.getChildAt(i);
            radio.setChecked(false);
        }
    }

    private void showDepartments(ShopTree province) {
        llCityContainer.removeAllViews();

        // children 为 null 或 空 则隐藏所有部门和分组
        if (province.getChildren() == null || province.getChildren().isEmpty()) {
            tvCityTitle.setVisibility(View.GONE);
            llCityContainer.setVisibility(View.GONE);

            tvDistrictTitle.setVisibility(View.GONE);
            llDistrictContainer.setVisibility(View.GONE);
            return;
        }

        tvCityTitle.setVisibility(View.VISIBLE);
        llCityContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < province.getChildren().size(); i++) {
            ShopTree city = province.getChildren().get(i);
            RadioButton radioButton = createRadioButton(city, i, 2);
            llCityContainer.addView(radioButton);
        }

        // Groups stay hidden until a department is picked, even if buttons from an earlier shop's
        // groups are still in the container.
        tvDistrictTitle.setVisibility(View.GONE);
        llDistrictContainer.setVisibility(View.GONE);
    }

    private void showGroups(ShopTree department) {
        llDistrictContainer.removeAllViews();

        // children 为 null 或 空 则隐藏分组
        if (department.getChildren() == null || department.getChildren().isEmpty()) {
            tvDistrictTitle.setVisibility(View.GONE);
            llDistrictContainer.setVisibility(View.GONE);
            return;
        }

        tvDistrictTitle.setVisibility(View.VISIBLE);
        llDistrictContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < department.getChildren().size(); i++) {
            ShopTree group = department.getChildren().get(i);
            RadioButton radioButton = createRadioButton(group, i, 3);
            llDistrictContainer.addView(radioButton);
        }
    }

    private void updateResultText() {
        // Appends the titles of the chosen nodes after the prefix, joined with arrows; for
        // example, shop A and department B give the prefix followed by "A → B". Unset levels are
        // left out.
        StringBuilder result = new StringBuilder("已选择：");


        if (selectedShop != null) {
            result.append(selectedShop.getTitle());
        }

        if (selectedDepartment != null) {
            result.append(" → ").append(selectedDepartment.getTitle());
        }

        if (selectedGroup != null) {
            result.append(" → ").append(selectedGroup.getTitle());
        }

        tvSelectionResult.setText(result.toString());
    }

    private void setupListeners() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shop is required, while department and group are optional and go out as 0 when
                // unset. So shop 5 with department 12 and no group sends binding(5, 12, 0, "").
                if(selectedShop == null){
                    Toast.makeText(RegionSelectorActivity.this,"请至少选择一个门店",Toast.LENGTH_SHORT).show();
                    return;
                }
                binding(
                    selectedShop==null?0:selectedShop.getId(),
                    selectedDepartment==null?0:selectedDepartment.getId(),
                    selectedGroup==null?0:selectedGroup.getId()
                    ,"");
            }
        });

    }
    /**
     * Sends the three ids and two fixed zero float values under the cached token.
     */
    private void binding(int shopId,int deptId,int groupId,String userType) {
        // deptId goes out as instructorID: the QR path passes the user id in this place.
        ApiClient.getApiService().bindingUser("bearer " + cache.getToken(), shopId, deptId, groupId, 0f, 0f).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(@NonNull Call<apiJModel> call, @NonNull Response<apiJModel> response) {
                // Success needs an HTTP success, a body and code 0. Any other outcome, including a
                // network error, just shows the retry message through bindingFailure.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // The message carries the new token, which replaces the cached one before the
                    // user is fetched again.
                    cache.setToken(response.body().getMessage());
                    cache.fetchUser(1);
                    tvSelectionResult.setText("绑定成功");
                    Toast.makeText(RegionSelectorActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    bindingFailure();
                }
            }

            @Override
            public void onFailure(@NonNull Call<apiJModel> call, @NonNull Throwable t) {
                bindingFailure();
            }
        });
    }

    private void bindingFailure() {
        tvSelectionResult.setText("绑定出错，请重新绑定");
    }

    //检查相机权限
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    //申请相机权限
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Only the first result is checked because only the camera permission is requested. An
            // empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanActivity();
            } else {
                Toast.makeText(this, "需要相机权限才能扫描二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //启动扫码界面
    private void startScanActivity() {
        Intent intent = new Intent(this, ScanQRActivity.class);
        // The scan result comes back through onActivityResult under REQUEST_SCAN.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    //扫码返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests, a cancelled scan or missing data are ignored without any
        // message.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String text = data.getStringExtra("scan_result");
            if(text != null)
            {
                try{
                    JSONObject json = new JSONObject(text);
                    //门店id
                    int shopID = json.optInt("shopID",0);
                    //用户id
                    int userID = json.optInt("userID",0);
                    //分组id
                    int groupID = json.optInt("groupID",0);
                    //用户类型
                    int userType = json.optInt("userType",0);
                    // optInt gives 0 for missing or non-numeric keys, so a code that lacks any of
                    // the three ids fails the non-zero check, and only userType 2 is accepted. For
                    // example, {"shopID":3,"userID":8,"groupID":2,"userType":2} calls binding(3,
                    // 8, 2, "").
                    if(userType == 2)
                    {
                        //二维码是正确的，开始绑定
                        if(shopID != 0 && userID != 0 && groupID != 0)
                            binding(shopID,userID,groupID,"");
                        else
                            tvSelectionResult.setText("扫码错误");
                    }
                    else
                        tvSelectionResult.setText("扫码错误");
                } catch (JSONException e) {
                    // Scanned text that is not valid JSON is reported as a scan error.
                    Log.e(TAG, "扫码内容不是有效的JSON", e);
                    tvSelectionResult.setText("扫码错误");
                }
            }
        }
    }
}
