/*
 * Shows a notice with a title, a message and an image, which closes only through its close area.
 * The constructor just stores the values. The layout is set and filled in onCreate, which runs
 * when the dialog is first shown, so the views exist only from then on. Clicking the close area
 * runs the optional OK callback and then dismisses.
 */
package com.evrilia.aldemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrilia.aldemex.R;
import com.evrilia.aldemex.listener.OKCallBackLister;

public class SelfDialog extends Dialog implements View.OnClickListener{
    private TextView tv_title;
    private TextView tv_message;
    private RelativeLayout rlt_close;
    private String title,message;
    private Context context;
    OKCallBackLister mOKCallBackLister;
    private ImageView img_pic;
    private int img_id;
    public SelfDialog(@NonNull Context context, String title, String message, int img_id) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title=title;
        this.message=message;
        this.img_id=img_id;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_dialog_layout);

        Window win=this.getWindow();
        WindowManager.LayoutParams lp=win.getAttributes();

        //获取手机的分辨率
        DisplayMetrics dm2=context.getResources().getDisplayMetrics();
        // The width is 85 percent of the screen width, cut to an int: a 1080-pixel screen gives
        // 918 pixels.
        lp.width=(int)(dm2.widthPixels*0.85);
        win.setAttributes(lp);
        //dialog外面点击不消失
        setCanceledOnTouchOutside(false);



        initView();
        initLister();
    }

    private void initLister() {
        rlt_close.setOnClickListener(this);
    }

    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_message=findViewById(R.id.tv_message);
        rlt_close=findViewById(R.id.rlt_close);
        img_pic=findViewById(R.id.img_pic);

        tv_title.setText(title);
        tv_message.setText(message);
        // An img_id of 0 means no image was given, so the default success icon is used.
        if(img_id!=0){
            img_pic.setBackground(context.getResources().getDrawable(img_id));
        }else{
            img_pic.setBackground(context.getResources().getDrawable(R.mipmap.login_icon_success));
        }

    }


    /**
     * Only the close area is registered with this listener, so every click here closes the dialog,
     * after the callback if one is set.
     */
    @Override
    public void onClick(View v) {
        if(mOKCallBackLister!=null){
            mOKCallBackLister.OKCallBack();
        }
        dismiss();
    }
    /**
     * The callback is read at click time, so it may be set before or after the dialog is shown.
     */
    public void setOKCallBackLister(OKCallBackLister mOKCallBackLister){
        this.mOKCallBackLister=mOKCallBackLister;
    }
}
