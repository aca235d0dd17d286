/*
 * Shows a search box prefilled with the given URL text and turns the entered keyword into a page
 * load. Pressing Enter or the search button calls searchUrl, which hides the keyboard, sends the
 * keyword to the search API through Retrofit and clears the box. A non-null reply posts
 * LabelEvent, loads the returned URL into the static web view and dismisses the dialog. The delete
 * icon tracks whether the box holds text.
 */
package com.melsanor.douhaobrowser.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.event.LabelEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.SearchBean;
import com.melsanor.douhaobrowser.util.KeybordUtils;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import org.greenrobot.eventbus.EventBus;

//搜索
public class SearchDialog extends BaseNiceDialog implements View.OnClickListener, TextWatcher {

    /**
     * Static and set by newInstance, so every SearchDialog loads results into the web view from
     * the latest call.
     */
    private static HomeActivity activity;
    private static MingWebView webview;
    private EditText editQuery;
    private ImageView imgDelete;
    private TextView tvSearch;
    private InputMethodManager imm;


    @Override
    public int intLayoutId() {
        return R.layout.dialog_search;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        Bundle arguments = getArguments();
        String url = arguments.getString("url");
        editQuery = holder.getView(R.id.edit_query);
        imgDelete = holder.getView(R.id.img_delete);
        tvSearch = holder.getView(R.id.tv_search);
        editQuery.setText(url);

        // Shown at start even if the prefilled text is empty. onTextChanged takes over once the
        // text changes.
        imgDelete.setVisibility(View.VISIBLE);
        tvSearch.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        editQuery.addTextChangedListener(this);
        KeybordUtils.openKeybord(editQuery,getContext());
        editQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acts on key down only, so one Enter press searches once rather than also on key
                // up. Returning false leaves the event to the EditText's normal handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//判断手机按下键盘时
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        if (!editQuery.getText().toString().isEmpty()) {
                            searchUrl();
                        }
                    }
                }
                return false;
            }
        });
    }

    public static BaseNiceDialog newInstance(HomeActivity mainActivity, String url, MingWebView mWebView) {
        activity = mainActivity;
        webview = mWebView;
        SearchDialog dialog = new SearchDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:// 搜索
                searchUrl();

                break;

            case R.id.img_delete:// 删除
                editQuery.setText("");
                imgDelete.setVisibility(View.GONE);
                break;
        }
    }

    private void searchUrl() {
        // Empty text does nothing. The box is cleared as soon as the request starts, before any
        // reply arrives, and clearing it hides the delete icon through onTextChanged.
        if (!editQuery.getText().toString().isEmpty()) {
            closeKeyboard();
            getSearchNetData(editQuery.getText().toString());
            editQuery.setText("");
        }
    }

    private void getSearchNetData(String keyword) {
        RetrofitFactory.apiService().getSearchData(keyword)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<SearchBean>(getContext(),false) {
                    @Override
                    public void onSuccess(SearchBean searchBean) {
                        // On a null reply nothing is loaded and the dialog stays open.
                        if(searchBean!=null){

                            //首页显示时换成网页
                            EventBus.getDefault().post(new LabelEvent());
                            webview.loadUrl(searchBean.getUrl());
                            dismiss();
                        }
                    }
                });
    }

    private void closeKeyboard(){
        KeybordUtils.closeKeybord(editQuery,getContext());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing "a" shows the delete icon, and setText("") hides it again.
        if (charSequence.length() != 0) {
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
