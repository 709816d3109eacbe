/*
 * Builds a reusable alert with a title, a scrollable body and either a confirm/cancel pair or a
 * single acknowledge button, set up through chained calls before it is shown. The constructor
 * inflates the layout and binds the views. onCreatDialog or onCreatHighDialog then picks one
 * callback style and resets every text and color to its default, so the setters must come after
 * it. hideTitle and hideContent apply the defaults themselves and raise a flag that makes the next
 * onCreat call skip its reset once. Nothing reaches the views until setFinish copies the stored
 * strings and colors into them.
 */
package com.talderio.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talderio.R;

/**
 * Title:自定义Dialog
 */

public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback for the two-argument style. onCreatHighDialog clears it, and onCreatDialog clears
     * onCommonListener, so only one style is active at a time.
     */
    private OnCloseListener listener;
    private OnCommonListener onCommonListener;
    private Context mContext;
    private TextView titleTxt;
    private TextView simSubmitTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView contentTxt;
    private String title;
    private String content;
    private String positiveName;
    private String negativeName;
    private String simpleName;
    /**
     * Colors are hex strings later passed to Color.parseColor, so a value like "#FF0000" works and
     * an unparseable one throws when setFinish runs.
     */
    private String titleColor= "#000000";
    private String contentColor= "#555555";
    private String simpleNameColor= "#008FED";
    private String positiveNameColor= "#000000";
    private String negativeNameColor= "#6C6C6C";
    /**
     * A value of 0 means the next onCreat call applies the defaults. A value of 1 means hideTitle
     * or hideContent already applied them, and that onCreat call resets the flag to 0.
     */
    private int hideTitleIndex= 0;
    /**
     * Views made visible only by hideContent and hidden again by initView.
     */
    private View whiteTitle ,whiteContent;

    /**
     * 确定/取消回调
     */
    public interface OnCommonListener{
        void onCancel();
        void onAffirm();
    }

    /**
     * 监听器
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
        this.mContext = context;
        // Inflating here means the views exist as soon as the object does, so the chained calls
        // can reach them before show().
        getLayoutId();
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        getLayoutId();
    }

    /**
     * 获取布局控件
     */
    private void getLayoutId(){
            setContentView(R.layout.dialog_commom);
            // Touches outside the window do not close it.
            setCanceledOnTouchOutside(false);
            initFindView();
    }

    /**
     * Restores every text and color field to its default and returns visibility to the two-button
     * layout with the title shown. It leaves the widgets' text alone, which setFinish applies
     * later.
     */
    private void initView() {
        title= "提示";
        titleColor = "#000000";
        content = "";
        contentColor = "#555555";
        simpleName = "知道了";
        simpleNameColor= "#008FED";
        positiveName= "确定";
        positiveNameColor= "#000000";
        negativeName= "取消";
        negativeNameColor= "#6C6C6C";
        titleTxt.setVisibility(View.VISIBLE);
        simSubmitTxt.setVisibility(View.GONE);
        whiteTitle.setVisibility(View.GONE);
        whiteContent.setVisibility(View.GONE);
    }

    private void initFindView(){
        whiteTitle = findViewById(R.id.white_title);
        whiteContent = findViewById(R.id.white_content);
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        submitTxt = findViewById(R.id.submit);
        // All three buttons route to this object's onClick, which tells them apart by view id.
        submitTxt.setOnClickListener(this);
        simSubmitTxt = findViewById(R.id.simple_submit);
        simSubmitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        //设置可滚动
        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData(){
        // Each block is skipped for a null or empty string, leaving the layout's own text, and a
        // color is applied only together with its text.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
            titleTxt.setTextColor(Color.parseColor(titleColor));
        }
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
            contentTxt.setTextColor(Color.parseColor(contentColor));
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
            submitTxt.setTextColor(Color.parseColor(positiveNameColor));
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
            cancelTxt.setTextColor(Color.parseColor(negativeNameColor));
        }
        if (!TextUtils.isEmpty(simpleName)) {
            simSubmitTxt.setText(simpleName);
            simSubmitTxt.setTextColor(Color.parseColor(simpleNameColor));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Cancel notifies whichever listener is set with false and then dismisses. Submit notifies
        // with true but leaves the dialog open, so the callback must dismiss it. The single button
        // notifies only OnCloseListener.
        if (i == R.id.cancel) {
            if(listener!=null){
                listener.onClick(this, false);
            }
            if(onCommonListener!=null){
                onCommonListener.onCancel();
            }
            this.dismiss();

        } else if (i == R.id.submit) {
            if(listener!=null){
                listener.onClick(this, true);
            }
            if(onCommonListener!=null){
                onCommonListener.onAffirm();
            }

        } else if (i == R.id.simple_submit) {
            if(listener!=null){
                listener.onClick(this, true);
            }
        }
    }

    /**
     * 创建listener处理事件
     */
    public CommonDialog onCreatDialog(OnCloseListener onCloseListener){
        listener= onCloseListener;
        onCommonListener= null;
        // After hideTitle or hideContent the defaults are already in place, so only the flag is
        // cleared. Otherwise any setter called before this point is overwritten by initView.
        if(hideTitleIndex== 0) {
            initView();
        }else{
            hideTitleIndex= 0;
        }
        return this;
    }

    /**
     * 创建onCommonListener处理事件
     */
    public CommonDialog onCreatHighDialog(OnCommonListener onCommonListener1){
        onCommonListener= onCommonListener1;
        listener= null;
        if(hideTitleIndex== 0) {
            initView();
        }else{
            hideTitleIndex= 0;
        }
        return this;
    }

    /**
     * 隐藏title
     */
    public CommonDialog hideTitle(){
        initView();
        // initView runs first because it would make the title visible again.
        titleTxt.setVisibility(View.GONE);
        hideTitleIndex= 1;
        return this;
    }

    /**
     * 隐藏content
     */
    public CommonDialog hideContent(){
        initView();
        whiteTitle.setVisibility(View.VISIBLE);
        whiteContent.setVisibility(View.VISIBLE);
        contentTxt.setVisibility(View.GONE);
        hideTitleIndex= 1;
        return this;
    }

    /**
     * 判断能否采用simpleBtn
     */
    public CommonDialog setSimDialog(boolean simDialog){
        if(simDialog){
            // Single-button mode also hides the title. Passing false hides only the single button
            // and leaves the title as it was.
            titleTxt.setVisibility(View.GONE);
            simSubmitTxt.setVisibility(View.VISIBLE);
        }else{
            simSubmitTxt.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置title
     */
    public  CommonDialog setTitle(String title, String titleColor){
        this.title = title;
        // Passing "0" as the color keeps the current one, so setTitle("Notice", "0") after the
        // defaults keeps #000000.
        if(!"0".equals(titleColor)) {
            this.titleColor = titleColor;
        }
        return this;
    }

    /**
     * 设置content
     */
    public CommonDialog setContent(String content, String contentColor){
        this.content = content;
        if(!"0".equals(contentColor)) {
            this.contentColor = contentColor;
        }
        return this;
    }

    /**
     * 设置positiveBtn
     */
    public CommonDialog setPositiveButton(String name, String textColor){
        this.positiveName = name;
        if(!"0".equals(textColor)) {
            this.positiveNameColor = textColor;
        }
        return this;
    }

    /**
     * 设置negativeBtn
     */
    public CommonDialog setNegativeButton(String name, String textColor){
        this.negativeName = name;
        if(!"0".equals(textColor)) {
            this.negativeNameColor = textColor;
        }
        return this;
    }

    /**
     * 设置simpleBtn
     */
    public CommonDialog setSimpleButton(String name, String textColor){
        this.simpleName = name;
        if(!"0".equals(textColor)) {
            this.simpleNameColor = textColor;
        }
        return this;
    }

    /**
     * 编辑结束
     */
    public CommonDialog setFinish(){
        // Must run after all setters. Later changes stay in the fields until this is called again.
        initData();
        return this;
    }
}
