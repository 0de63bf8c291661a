/*
 * Shows a time picker built from three LoopView pickers and returns the choice to the caller. The
 * pickers offer a day among today, tomorrow and the day after, an hour from 1 to 24, and a minute
 * from 10 to 60 in steps of ten. onCreate builds two parallel lists per picker, one of display
 * labels and one of values to send. Each picker's listener copies both entries at the chosen index
 * into paired fields. OK joins the send fields into a date-time string and returns it with the
 * display text under RESULT_CODE_DIALOG; Cancel just finishes.
 */
package com.dortatix.dida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.dida.R;
import com.dortatix.dida.utils.LogUtils;
import com.dortatix.dida.view.timeview.LoopView;
import com.dortatix.dida.view.timeview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 封装了时间选择器的对话框页面
 */

public class DialogActivity extends Activity {

    private LoopView mPvData;
    private LoopView mPvHour;
    private LoopView mPvMinute;
    private LinearLayout mLlAll;
    private TextView mTvOk;
    private TextView mTvCancel;
    /**
     * Display labels of the current choice, joined into the "time" extra; the picker listeners
     * overwrite them from the label lists.
     */
    private String year;
    private String month;
    private String hour;
    private String minute;
    /**
     * Values for the "timesend" extra, set by the same listeners; yearSend moves to the next year
     * only when the days offered reach into January.
     */
    private String yearSend;
    private String monthSend;
    private String hourSend;
    private String minuteSend;
    private String sendTime;
    public static final int RESULT_CODE_DIALOG = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Takes the full screen width but only the height of the content, so the page shows as a
        // strip rather than a full page.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mPvData = (LoopView) findViewById(R.id.pv_data);
        mPvHour = (LoopView) findViewById(R.id.pv_hour);
        mPvMinute = (LoopView) findViewById(R.id.pv_minute);


        final List<String> listData = new ArrayList<>();
        final List<String> listDataSend = new ArrayList<>();
        Date currentTime = new Date();
        // The '&' lets a single split separate the date from the time; the date then splits on '-'
        // into zero-padded year, month and day, e.g. month "03" and day "07".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd&HH:mm");
        String dateString = formatter.format(currentTime);
        LogUtils.showLog("BZL", "当前时间为" + dateString);
        String[] mDateArray = dateString.split("&");
        String mDate = mDateArray[0];
        String mTime = mDateArray[1];
        LogUtils.showLog("BZL", mDateArray[0]);
        LogUtils.showLog("BZL", mDateArray[1]);
        String[] array = mDate.split("-");


        year = array[0];
        yearSend = array[0];
        // Defaults stand for the first entry of every picker, which is where each picker is placed
        // below, so pressing OK without scrolling still sends a full time.
        month = "今天(" + array[1] + "月" + array[2] + "日)";
        hour = "1时";
        minute = "10分";

        monthSend = array[1] + "-" + array[2];
        hourSend = "1";
        minuteSend = "10";

        // num is the length of the current month, so the branches below tell apart the last day,
        // the second-to-last day and any other day, rolling later days into the next month or the
        // next year.
        Calendar c = Calendar.getInstance();
        int num = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LogUtils.showLog("BZL", "该月一共天数为" + num);
        int mMonth = Integer.valueOf(array[1]);
        int mDay = Integer.valueOf(array[2]);
        // Last day: on 12/31 the days sent are "12-31", "1-1" and "1-2" and both year fields move
        // up by one; on 04/30 they are "04-30", "5-1" and "5-2".
        if (mDay >= num) {
            if(mMonth==12){
                listData.add("今天(" + mMonth + "月" + mDay + "日)");
                listData.add("明天(1月1日)");
                listData.add("后天(1月2日)");
                listDataSend.add(array[1] + "-" + array[2]);
                listDataSend.add("1-1");
                listDataSend.add("1-2");
                year =String.valueOf(( Integer.valueOf(year)+1));
                yearSend =String.valueOf(( Integer.valueOf(yearSend)+1));

            }else{
                listData.add("今天(" + mMonth + "月" + mDay + "日)");
                listData.add("明天(" + (mMonth + 1) + "月1日)");
                listData.add("后天(" + (mMonth + 1) + "月2日)");
                listDataSend.add(array[1] + "-" + array[2]);
                listDataSend.add(mMonth + 1 + "-1");
                listDataSend.add(mMonth + 1 + "-2");
            }

        } else if ((mDay + 1) >= num) {
            if(mMonth==12){
                listData.add("今天("+array[1] + "月"+array[2]+"日)");
                listData.add("明天" + "(" + array[1] + "月" + (mDay + 1) + "日)");
                listData.add("后天(1月1日)");
                listDataSend.add(array[1] + "-" + array[2]);
                listDataSend.add(array[1] + "-" + (mDay + 1));
                listDataSend.add("1-1");
                year =String.valueOf(( Integer.valueOf(year)+1));
                yearSend =String.valueOf(( Integer.valueOf(yearSend)+1));
            }else {
                listData.add("今天(" + mMonth + "月" + mDay + "日)");
                listData.add("明天(" + mMonth + "月" + (mDay + 1) + "日)");
                listData.add("后天(" + (mMonth + 1) + "月1日)");
                listDataSend.add(array[1] + "-" + array[2]);
                listDataSend.add(mMonth + "-" + (mDay + 1));
                listDataSend.add(mMonth + 1 + "-1");
            }
        } else {

            // Any other day stays in the current month: on 03/07 the days sent are "03-07", "03-8"
            // and "03-9", and only the first day is zero-padded.
            listData.add("今天(" + mMonth + "月" + mDay + "日)");
            listData.add("明天(" + mMonth + "月" + (mDay + 1) + "日)");
            listData.add("后天(" + mMonth + "月" + (mDay + 2) + "日)");
            listDataSend.add(array[1] + "-" + array[2]);
            listDataSend.add(array[1] + "-" + (Integer.valueOf(array[2]) + 1));
            listDataSend.add(array[1] + "-" + (Integer.valueOf(array[2]) + 2));
        }

        mPvData.setItems(listData);
        mPvData.setInitPosition(0);
        mPvData.setTextSize(20);
        mPvData.setNotLoop();
        mPvData.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                monthSend = listDataSend.get(index);
                month = listData.get(index);
                LogUtils.showLog("BZL", "monthString" + monthSend);
            }
        });


        final List<String> listHour = new ArrayList<>();
        final List<String> listHourSend = new ArrayList<>();
        // Index i holds hour i + 1, so the choices run from 1 to 24 and the last one sends "24".
        for (int i = 1; i <= 24; i++) {
            listHour.add(i + "时");
            listHourSend.add(String.valueOf(i));

        }
        mPvHour.setItems(listHour);
        mPvHour.setInitPosition(0);
        mPvHour.setTextSize(20);
        mPvHour.setNotLoop();
        mPvHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourSend = listHourSend.get(index);
                hour = listHour.get(index);
                LogUtils.showLog("BZL", "hourString" + hourSend);

            }
        });

        final List<String> listMinute = new ArrayList<>();
        final List<String> listMinuteSend = new ArrayList<>();
        // Six entries; index i sends (i + 1) * 10, so the last choice sends "60".
        for (int i = 10; i <= 60; i += 10) {
            listMinute.add(i + "分");
            listMinuteSend.add(String.valueOf(i));
        }
        mPvMinute.setItems(listMinute);
        mPvMinute.setInitPosition(0);
        mPvMinute.setTextSize(20);
        mPvMinute.setNotLoop();
        mPvMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteSend = listMinuteSend.get(index);
                minute = listMinute.get(index);
                LogUtils.showLog("BZL", "minute" + minuteSend);

            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {


            // On 12/31, choosing tomorrow with the default hour and minute sends the next year
            // followed by "-1-1 1:10"; the display labels go to "time" and this string to
            // "timesend".
            @Override
            public void onClick(View view) {
                // Only the January days offered in December fall in the next year.
                sendTime = (monthSend.startsWith("1-") ? yearSend : array[0]) + "-" + monthSend + " " + hourSend + ":" + minuteSend;
                LogUtils.showLog("BZL", "sendTime" + sendTime);
                Intent intent = new Intent();
                intent.putExtra("time", month + hour + minute);
                intent.putExtra("timesend", sendTime);
                setResult(RESULT_CODE_DIALOG, intent);
                finish();
            }
        });
    }
}
