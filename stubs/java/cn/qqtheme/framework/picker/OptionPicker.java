// Stand-in for the picker library's OptionPicker: a dialog listing the options instead of a wheel.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class OptionPicker {
    private final Activity activity;
    private final List<String> items;
    private boolean canceledOnTouchOutside = true;
    private float dividerRatio = 1;
    private int shadowColor = Color.TRANSPARENT;
    private int selectedIndex;
    private int textSize = 16;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        this(activity, Arrays.asList(items));
    }

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 0 表示选项之间不画分隔线
     */
    public void setDividerRatio(float dividerRatio) {
        this.dividerRatio = dividerRatio;
    }

    /**
     * 选中项的底色及其透明度(0~255)
     */
    public void setShadowColor(int color, int alpha) {
        shadowColor = (color & 0x00FFFFFF) | (alpha << 24);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 列表本就不循环滚动
     */
    public void setCycleDisable(boolean cycleDisable) {
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        ListView listView = new ListView(activity);
        // Only 0 matters here, and any other ratio keeps the full-width default divider. In the
        // library the ratio sets the divider's length.
        if (dividerRatio == 0) {
            listView.setDividerHeight(0);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(position == selectedIndex ? shadowColor : Color.TRANSPARENT);
                return textView;
            }
        };
        listView.setAdapter(adapter);
        listView.setSelection(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(listView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOptionPickListener.onOptionPicked(selectedIndex, items.get(selectedIndex));
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
