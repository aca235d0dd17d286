/*
 * Collects a website submission (name, URL, icon, QQ, phone and category) and uploads it as one
 * multipart request. Two fields are filled from callbacks rather than text boxes: imageFile by the
 * crop callback registered in init, and cate_id by the category picker, which is built from a list
 * fetched on each tap. Submitting runs isInputError first, and addSite is only reached when every
 * field, including those two, is set; success shows a toast and closes the screen.
 */
package com.melsanor.douhaobrowser.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.CategoryBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.pic.photoPicker.activity.CutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WebSiteActivity extends BaseActivity {
    private EditText editName;
    private EditText editUrl;
    private LinearLayout llAddIcon;
    private ImageView imgIcon;
    private EditText editQq;
    private EditText editPhone;
    private TextView tvCate;
    private TextView tvOk;
    /**
     * Cropped icon from the CutActivity callback; it stays null until the user picks one, and
     * while null submission is blocked.
     */
    private File imageFile;
    private MultipartBody.Part body;
    /**
     * Server id of the picked category, set only by the picker listener; null means no category
     * has been chosen yet.
     */
    private String cate_id;

    @Override
    protected int loadLayout() {
        return R.layout.activity_web_site;
    }
    @Override
    protected void init() {
        super.init();
        initTitle("网站收录");
        initViews();
        // The callback is registered on CutActivity itself, and it is set here, before the user
        // can open the crop flow from the icon row.
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File cutFile, Activity activity) {
                // The crop screen is closed from here, then the file is kept for upload and shown
                // as a round preview.
                activity.finish();
                imageFile = cutFile;
                glideCircle(imageFile,imgIcon);
            }
        });
    }

    private void initViews() {
        editName = findViewById(R.id.edit_name);
        editUrl = findViewById(R.id.edit_url);
        llAddIcon = findViewById(R.id.ll_add_icon);
        imgIcon = findViewById(R.id.img_icon);
        editQq = findViewById(R.id.edit_qq);
        editPhone = findViewById(R.id.edit_phone);
        tvCate = findViewById(R.id.tv_cate);
        tvOk = findViewById(R.id.tv_ok);

        llAddIcon.setOnClickListener(this);
        tvCate.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int id) {
        switch (id){
            case R.id.ll_add_icon:
                openSingleCutPic(mContext);
                break;
            case R.id.tv_cate:
                getCategory();
                break;
            case R.id.tv_ok:
                if (!isInputError()){
                    addSite();
                }
        }
    }

    private void addSite() {
        // isInputError already requires imageFile before this runs; the part is named icon, typed
        // image/jpg and carries the file's own name.
        if (imageFile != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpg"), imageFile);
            body = MultipartBody.Part.createFormData("icon", imageFile.getName(), requestFile);
        }
        RequestBody token=RequestBody.create(MediaType.parse("multipart/form-data"), getToken());
        RequestBody name=RequestBody.create(MediaType.parse("multipart/form-data"), KingText(editName));
        RequestBody qq=RequestBody.create(MediaType.parse("multipart/form-data"), KingText(editQq));
        RequestBody tel=RequestBody.create(MediaType.parse("multipart/form-data"), KingText(editPhone));
        RequestBody url=RequestBody.create(MediaType.parse("multipart/form-data"), KingText(editUrl).startsWith("http")?KingText(editUrl):"http://"+KingText(editUrl));
        RequestBody cateId=RequestBody.create(MediaType.parse("multipart/form-data"), cate_id);
        // Each text field travels as its own form part; they are passed in the order token, name,
        // category, QQ, phone, URL, then the icon part.
        RetrofitFactory.apiService().addSiteData(token,name,cateId,qq,tel,url,body)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        ToastSystemInfo("录入成功");
                        animFinish();
                    }
                });
    }

    private boolean isInputError() {
        // Checks run in form order and stop at the first gap, so only one toast shows at a time;
        // fields are tested only for emptiness, not for format.
        if (KingText(editName).isEmpty()) {
            ToastSystemInfo("请输入网站名称");
            return true;
        }
        if (KingText(editUrl).isEmpty()) {
            ToastSystemInfo("请输入网站地址");
            return true;
        }
        if (imageFile == null ) {
            ToastSystemInfo("请选择网站图标");
            return true;
        }
        if (KingText(editQq).isEmpty()) {
            ToastSystemInfo("请输入站长QQ");
            return true;
        }
        if (KingText(editPhone).isEmpty()) {
            ToastSystemInfo("请输入站长电话");
            return true;
        }
        if (cate_id == null) {
            ToastSystemInfo("请选择网站分类");
            return true;
        }
        return false;
    }

    private void getCategory() {
        // The category list is fetched again on every tap rather than cached.
        RetrofitFactory.apiService().getCategoryData()
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<CategoryBean>>(mContext) {
                    @Override
                    public void onSuccess(final List<CategoryBean> categoryBeans) {
                        ArrayList<String> list = new ArrayList<>();
                        // Names are added in the server's order, so a picker index points to the
                        // matching CategoryBean.
                        for (int i = 0; i < categoryBeans.size(); i++) {
                            list.add(categoryBeans.get(i).getName());
                        }
                        showSitePicker(list,categoryBeans);
                    }
                });
    }

    private void showSitePicker(List<String> list,final List<CategoryBean> categoryBeans) {
        OptionPicker picker = new OptionPicker(this, list);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(getResources().getColor(R.color.king_color), 40);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        // This later call overrides the false set above, so touching outside does dismiss the
        // picker.
        picker.setCanceledOnTouchOutside(true);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tvCate.setText(item);
                // index is the row in list, which lines up with categoryBeans because both share
                // one order.
                cate_id = categoryBeans.get(index).getId();
            }
        });
        picker.show();
    }
}
