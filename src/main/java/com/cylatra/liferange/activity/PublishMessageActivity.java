/*
 * Collects a post for the category passed in the start extras, with up to eight pictures, and
 * sends it to the server. On start it requests base info, which carries a charge switch and an
 * amount. It also prefills the name and phone saved after the last post and sets up the picture
 * grid. The bar's right text starts publish, which checks the user and fields and builds a string
 * map plus one multipart part per existing compressed picture. On success it either asks for an
 * order and opens the payment screen, or returns to the main screen's home tab. The picture list
 * imgPaths is shared by the grid adapter, the picker's preselection and the upload loop.
 */
package com.cylatra.liferange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.GridImageAdapter;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.Constant;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.BaseInfoData;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.SPUtils;
import com.cylatra.liferange.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishMessageActivity extends SubBaseActivity implements View.OnFocusChangeListener,
        GridImageAdapter.onAddPicClickListener {
    /**
     * Caps both the gallery picker and the grid adapter's selection.
     */
    private static final int maxSelectNum = 8;

    private TextInputEditText etTitle, etContent;
    private EditText etName, etPhone;
    private RecyclerView rvImgs;
    private GridImageAdapter imgAdapter;
    /**
     * The selected pictures. The adapter is given this list, and the picker gets it as the
     * preselection. onActivityResult refills it in place, and publish reads each entry's
     * compressed path.
     */
    private List<LocalMedia> imgPaths = new ArrayList<>();
    private CategoryBean categoryBean;

    /**
     * Set only in getBaseInfo's success callback. publish's callback reads its charge switch from
     * here, and getPayInfo reads the amount.
     */
    private BaseInfoData baseInfoData;

    @Override
    protected void onSubFindView() {
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        rvImgs = findViewById(R.id.rv_imgs);
    }

    @Override
    protected void onSubInitSet() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The category is stored under the key "title". If it is absent, categoryBean stays
            // null, the bar title keeps its default and no category ids are sent.
            categoryBean = (CategoryBean) bundle.getSerializable("title");
        }
        // getBaseInfo only starts an asynchronous request, so the name, phone and grid are set up
        // before base info arrives.
        getBaseInfo();
        initNameAndPhone();
        setIms();
    }

    private void initNameAndPhone() {
        final String name = SPUtils.getString(this, "publishName");
        etName.setText(name);
        // Puts the caret after any prefilled text on focus. For example, a saved five-character
        // name leaves the cursor at position 5.
        etName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etName.setSelection(etName.getText().toString().length());
            }
        });
        final String phone = SPUtils.getString(this, "publishPhone");
        etPhone.setText(phone);
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etPhone.setSelection(etPhone.getText().toString().length());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Clearing first makes the picker result replace the selection rather than append
                // to it. This works because the picker was opened with imgPaths preselected.
                imgPaths.clear();
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                // A null or empty result leaves the list empty, and the grid is refreshed to show
                // no pictures.
                if (images != null && !images.isEmpty()) {
                    imgPaths.addAll(images);
                }
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setIms() {
        // Four columns, the same as the picker's imageSpanCount.
        rvImgs.setLayoutManager(new GridLayoutManager(this, 4));
        imgAdapter = new GridImageAdapter(this, this);
        imgAdapter.setList(imgPaths);
        imgAdapter.setSelectMax(maxSelectNum);
        rvImgs.setAdapter(imgAdapter);
        rvImgs.setNestedScrollingEnabled(false);
    }

    @Override
    protected int loadLayoutRes(FrameLayout container) {
        return R.layout.activity_publish;
    }

    @Override
    public void setRightView(TextView rightView) {
        super.setRightView(rightView);
        rightView.setText("发布");
        rightView.setOnClickListener(v -> publish());
    }

    @Override
    protected void setBarTitle(TextView barTitleView) {
        super.setBarTitle(barTitleView);
        // If no category came in the extras, the title set by the base class is kept.
        if (categoryBean != null) {
            barTitleView.setText(categoryBean.getName());
        }
    }

    @Override
    public void onAddPicClick() {
        pictureSelector();
    }

    private void pictureSelector() {
        // Opens a multi-select image gallery with camera and compression on, preselecting
        // imgPaths. The result comes back to onActivityResult under CHOOSE_REQUEST. Compression
        // matters because publish uploads each entry's compressed path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.PictureStyle)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(0)
                .imageSpanCount(4)
                .isSingleDirectReturn(false)
                .isOpenStyleCheckNumMode(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".PNG")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .glideOverride(50, 50)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(imgPaths)
                .previewEggs(true)
                .cutOutQuality(80)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Runs after a successful post when charging is on. It repeats publish's field checks, but
     * checks only that a user exists, not that they are logged in. It then requests an order for
     * the new post's id, using the base-info charge as totalAmount and the Ali pay source.
     */
    private void getPayInfo(NewsData newsData) {
        RememberBean user = UserUtils.getInstance().getUser();
        if (user == null) {
            ToastShow.toastShow(getContext(), R.string.nonCacheUser);
            goActivity(PhoneLoginActivity.class);
            return;
        }
        if (BaseUtils.StringIsEmpty(etContent.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonContent);
            return;
        }
        if (BaseUtils.StringIsEmpty(etName.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonName);
            return;
        }
        if (BaseUtils.StringIsEmpty(etPhone.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonPhone);
            return;
        }
        NetCallBack<OrderData> payCallBack = new NetCallBack<OrderData>(this) {
            @Override
            public void onSuccess(OrderData orderData) throws Exception {
                // Only a non-null order closes the dialog and opens PayMethodActivity. The order
                // and this class's simple name go in the bundle so the payment screen knows where
                // it came from.
                if (orderData != null) {
                    closeDialog();
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("order_info", orderData);
                    bundle.putString("come_from", PublishMessageActivity.class.getSimpleName());
                    goActivity(PayMethodActivity.class, bundle);
                }
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                closeDialog();
                toastError("发布失败");
            }
        };
        Map<String, String> payMap = new HashMap<>();
        payMap.put("userCode", user.getUserCode());
        payMap.put("totalAmount", baseInfoData.getCharge());
        payMap.put("circleId", newsData.getId());
        payMap.put("paySource", Constant.ALI_PAY);
        payMap.put("type", "0");
        NetWorks.getPayInfo(payMap, payCallBack);
    }

    /**
     * Checks the fields in order: content, then name, then phone. The first empty one shows its
     * toast and nothing is sent. The title is the only optional text.
     */
    private void publish() {
        Map<String, String> params = new HashMap<>();
        RememberBean user = UserUtils.getInstance().getUser();
        // With no cached or no logged-in user, sends the user to phone login instead of posting.
        if (user == null || !user.isLogin()) {
            ToastShow.toastShow(getContext(), R.string.nonCacheUser);
            goActivity(PhoneLoginActivity.class);
            return;
        }
        if (BaseUtils.StringIsEmpty(etContent.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonContent);
            return;
        }
        if (BaseUtils.StringIsEmpty(etName.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonName);
            return;
        }
        if (BaseUtils.StringIsEmpty(etPhone.getText())) {
            ToastShow.toastShow(getContext(), R.string.nonPhone);
            return;
        }
        params.put("userCode", user.getUserCode());
        params.put("userAccount", user.getPhone());
        final Editable title = etTitle.getText();
        // A non-empty title is sent trimmed, and an empty one as "". Content, phone and name are
        // sent as typed, untrimmed.
        if (!BaseUtils.StringIsEmpty(title)) {
            params.put("title", title.toString().trim());
        } else {
            params.put("title", "");
        }
        params.put("content", etContent.getText().toString());
        params.put("phone", etPhone.getText().toString());
        params.put("name", etName.getText().toString());
        // The "img" field is sent empty. The pictures travel as multipart parts that use the same
        // "img" name.
        params.put("img", "");
        // The category ids come from the category in the start extras; without one they are left
        // out.
        if (categoryBean != null) {
            params.put("categoryId", String.valueOf(categoryBean.getId()));
            params.put("pid", String.valueOf(categoryBean.getParentId()));
        }
        final List<MultipartBody.Part> files = new ArrayList<>();
        // Compressed files that no longer exist are skipped. For example, if three pictures are
        // picked and one compressed file is gone, two parts are uploaded.
        for (int i = 0; i < imgPaths.size(); i++) {
            final String paths = imgPaths.get(i).getCompressPath();
            File file = new File(paths);
            if (file.exists()) {
                RequestBody rb = RequestBody.create(MediaType.parse("image/*"), file);
                final MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("img", file.getName(), rb);
                files.add(multipartBody);
            }
        }
        NetCallBack<NewsData> publishCallBack = new NetCallBack<NewsData>(this) {
            @Override
            public void onSuccess(NewsData newsData) throws Exception {
                if (newsData != null) {
                    // The next post's form is prefilled with the name and phone sent here.
                    SPUtils.put(getContext(), "publishName", params.get("name"));
                    SPUtils.put(getContext(), "publishPhone", params.get("phone"));
                    // Whether base info has the charge switch on decides between the payment flow
                    // and going straight home.
                    if (baseInfoData.getIsOpenCharge() == Constant.PAY_OPEN) {
                        getPayInfo(newsData);
                    } else {
                        // If a MainActivity instance is already held, its tab is switched to home
                        // before it is brought forward.
                        MainActivity mainActivity = AppManager.getInstance().get(MainActivity.class);
                        if (mainActivity!=null){
                            mainActivity.setTabIndex(MainActivity.INDEX_HOME);
                        }
                        closeDialog();
                        goActivity(MainActivity.class);
                    }
                }
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                closeDialog();
                toastError("发布失败");
            }
        };
        // The dialog is closed by onError here, before going to the main screen, or by getPayInfo's
        // callbacks.
        showDialog("发布中..", false);
        // With no pictures, the overload without files is used. Otherwise the parts go along with
        // the same string map.
        if (files.isEmpty()) {
            NetWorks.publishCircle(params, publishCallBack);
        } else {
            NetWorks.publishCircle(params, files, publishCallBack);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Shows the empty layout until a response arrives. It is hidden only when non-null data comes
     * back, and that data is also stored for publish and getPayInfo.
     */
    public void getBaseInfo() {
        showEmptyLayout();
        NetWorks.getBaseInfo(new NetCallBack<BaseInfoData>(this) {
            @Override
            public void onSuccess(BaseInfoData baseInfoData) throws Exception {
                if (baseInfoData != null) {
                    hideEmptyLayout();
                    PublishMessageActivity.this.baseInfoData = baseInfoData;
                }
            }
        });
    }
}
