/*
 * Splash screen that fetches a JSON config from a URL kept in default shared preferences, then
 * opens either HtmlActivity with a jump URL or DrawingActivity, and finishes. get runs OkHttp
 * asynchronously. Its callback stores the body in responseBody on OkHttp's thread and posts
 * REQUEST_SUCCESS or REQUEST_FAILED to handler with a two-second delay. handleMessage then picks
 * the destination on the main thread, and any failure along the way leads to DrawingActivity.
 */
package com.minotix.drawingpicproject.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minotix.browser.HtmlActivity;
import com.minotix.drawingpicproject.AppConf;
import com.minotix.drawingpicproject.JsonUtils;
import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity implements Handler.Callback {
    private Unbinder mUnBinder;
    @BindView(R.id.progress)
    ContentLoadingProgressBar progressBar;
    private Handler handler;

    private static final int REQUEST_FAILED = 1000;
    private static final int REQUEST_SUCCESS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        mUnBinder = ButterKnife.bind(this);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.MULTIPLY);
        // Created before requestConfig because the network callback posts to it; it uses this
        // activity as its Callback on the main thread.
        handler = new Handler(this);
        requestConfig();
    }

    /**
     * Reads the endpoint from the config_url preference and falls back to the built-in default
     * when it is unset.
     */
    private void requestConfig() {
        new Thread() {
            @Override
            public void run() {
                get(PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this)
                        .getString("config_url", "http://203.0.113.10:88/index/index/api"));
            }
        }.start();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case REQUEST_FAILED:
                load(null);
                break;
            case REQUEST_SUCCESS:
                // The body must be JSON whose yl field is itself a JSON string parsed as AppConf.
                // The web page is chosen only when android_version is present and differs from
                // 1.0.0, and jump is an http or https URL. Parse errors, a null body or any failed
                // check fall through to load(null).
                try {
                    if (responseBody != null) {
                        LogUtils.e(this, "get Response:" + responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        AppConf appConf = (AppConf) JsonUtils.fromJson(jsonObject.getString("yl"),
                                AppConf.class);
                        if (appConf != null && appConf.getAndroid_version() != null && !appConf
                                .getAndroid_version().equals("1.0.0")
                                && URLUtil.isNetworkUrl(appConf.getJump())) {
                            load(appConf.getJump());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                load(null);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage after this one.
        return false;
    }

    /**
     * An empty or null url opens DrawingActivity, and any other url goes to HtmlActivity as the
     * intent data. The splash is finished either way, so it does not stay on the back stack.
     */
    private void load(String url) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(url)) {
            intent.setClass(this, DrawingActivity.class);
        } else {
            intent.setClass(this, HtmlActivity.class);
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Timeouts are 20 s to connect and write and 30 s to read. The call is enqueued, so both
     * callbacks run on an OkHttp worker thread and only post messages to handler.
     */
    public void get(final String url) {
        LogUtils.e(this, "url:" + url);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取数据超时时间
                .build();
        Request request = new Request.Builder()
                .url(url).get().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(WelcomeActivity.this, "请求失败:" + e.getMessage());
                // Both outcomes are delayed by 2000 ms, so the splash stays up at least two
                // seconds after the request ends.
                handler.sendEmptyMessageDelayed(REQUEST_FAILED, 2000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.e(WelcomeActivity.this, "请求成功,请求url：" + url);
                try {
                    // onResponse is called for any HTTP status, so an error page's body still
                    // reaches handleMessage and fails there as JSON. If reading the body throws,
                    // responseBody keeps its previous value, null on first launch, and
                    // REQUEST_SUCCESS is still posted.
                    responseBody = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessageDelayed(REQUEST_SUCCESS, 2000);
            }
        });
    }

    /**
     * Written on OkHttp's thread and read in handleMessage on the main thread.
     */
    private String responseBody;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnBinder.unbind();
        // Removing pending messages stops a delayed REQUEST_SUCCESS or REQUEST_FAILED from calling
        // load after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
