/*
 * Shows the splash layout for two seconds, then opens city selection if no city is saved yet,
 * otherwise the main screen, and finishes itself either way. initData makes the choice and the
 * delayed message carries it to handler.
 */
package com.dortatix.dida.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.SPUtils;

public class SplashActivity extends BaseActivity {
    private static final int CHECK_CITY = 17;
    private static final int MAIN_ACTIVITY = 18;
    public static final int TAG_SPLASH=96;
    @Override
    public int getLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //判断是否已选择城市，未选择则先选择城市
        if(TextUtils.isEmpty(SPUtils.newIntance(mContext).getCheckCity())){
            handler.sendEmptyMessageDelayed(CHECK_CITY,2000);
        }else{
            handler.sendEmptyMessageDelayed(MAIN_ACTIVITY,2000);
        }
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CHECK_CITY:
                    Intent intentCheckCity=new Intent(mContext, CheckCityAcitvity.class);
                    // The tag extra marks the splash as the caller; TAG_SPLASH is public so other
                    // classes can refer to the same value.
                    intentCheckCity.putExtra("tag",TAG_SPLASH);
                    startActivity(intentCheckCity);
                    finish();
                    break;
                case MAIN_ACTIVITY:
                    Intent intentMain=new Intent(mContext, MainActivity.class);
                    startActivity(intentMain);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a screen from being launched after the splash is gone,
        // e.g. when back is pressed within the two seconds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public void initListener() {

    }

    @Override
    public void dealOhterClick(View v) {

    }
}
