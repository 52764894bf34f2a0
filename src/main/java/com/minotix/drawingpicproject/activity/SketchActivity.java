/*
 * Shows an image file passed as the launching intent's data string and lets the user turn it into
 * an animated outline drawing, then save, share or delete it. handleIntent loads the file into the
 * preview. Tapping sketch or waterColour sizes DrawOutlineView to the preview's aspect ratio,
 * computes sobelBm with SobelUtils and schedules MSG_DRAW, which mHandler turns into a boolean
 * mask for beginDraw or reDraw. Saving runs on a worker thread and reports back through mHandler,
 * which also dismisses the progress dialog. filePath, sketchFilePath, sobelBm and first are shared
 * between click handling, the handler and the save thread.
 */
package com.minotix.drawingpicproject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minotix.drawingpicproject.R;
import com.minotix.drawingpicproject.utils.CommenUtils;
import com.minotix.drawingpicproject.utils.LogUtils;
import com.minotix.drawingpicproject.utils.SobelUtils;
import com.minotix.drawingpicproject.widgets.DrawOutlineView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SketchActivity extends AppCompatActivity implements View.OnClickListener {

    private Unbinder mUnBinder;
    /**
     * filePath is the source image taken from the intent. sketchFilePath is where the generated
     * bitmap was last written, and share reuses it while that file still exists.
     */
    String filePath, sketchFilePath;

    /**
     * These are the what codes posted by the save thread; MSG_DRAW, declared further down, goes
     * through the same handler.
     */
    private static final int MSG_SAVE_SUCCESS = 1;
    private static final int MSG_SAVE_FAILED = 2;

    private ProgressDialog mSaveProgressDlg;

    /**
     * Built lazily the first time a save starts and reused after that. It cannot be cancelled by
     * the user, so only a MSG_SAVE_SUCCESS or MSG_SAVE_FAILED message dismisses it.
     */
    private void initSaveProgressDlg() {
        mSaveProgressDlg = new ProgressDialog(this);
        mSaveProgressDlg.setMessage("正在保存,请稍候...");
        mSaveProgressDlg.setCancelable(false);
    }

    /**
     * Runs on the main thread, which is why the save thread posts its result here instead of
     * touching the dialog and toasts itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.e(this, "handlerMessage------");
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    mSaveProgressDlg.dismiss();
                    Toast.makeText(SketchActivity.this, "图片已保存", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_SAVE_FAILED:
                    mSaveProgressDlg.dismiss();
                    Toast.makeText(SketchActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DRAW:
                    // first flips once per activity instance: the first draw calls beginDraw and
                    // every later one calls reDraw. Each message rebuilds the mask from whatever
                    // sobelBm currently holds.
                    if (first) {
                        first = false;
                        drawOutlineView.beginDraw(getArray(sobelBm));
                    } else {
                        drawOutlineView.reDraw(getArray(sobelBm));
                    }
                    break;
            }
        }
    };
    /**
     * Assigned by ButterKnife in onCreate and set back to null by unbind in onDestroy.
     */
    @BindView(R.id.drawer_layout)
    DrawOutlineView drawOutlineView;
    @BindView(R.id.gpuImage)
    GPUImageView gpuImage;
    @BindView(R.id.preview)
    ImageView preview;
    @BindView(R.id.title)
    TextView textView;

    public static final String DIR = "dir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title has to happen before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake while the outline animates; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_sketch);
        mUnBinder = ButterKnife.bind(this);
        preview.setOnClickListener(this);
        // onCreate and onNewIntent share handleIntent, so a new intent replaces the shown file in
        // place.
        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Treats the intent's data string as a plain file path, and an empty value or a path with no
     * existing file closes the activity. Otherwise it returns to preview mode and titles the
     * screen with the file name minus its last extension: cat.v2.jpg gives cat.v2, and README
     * stays README. Any exception is only printed, leaving the previous state on screen.
     */
    private void handleIntent(Intent intent) {
        try {
            filePath = intent.getDataString();
            if (TextUtils.isEmpty(filePath) || !new File(filePath)
                    .exists()) {
                finish();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            drawOutlineView.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
            preview.setImageBitmap(bitmap);
            String name = new File(filePath).getName();
            textView.setText(name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a mask indexed [x][y], width first, where true marks any pixel that is not exactly
     * opaque white (0xFFFFFFFF). A near-white 0xFFFEFEFE or a transparent pixel still counts as
     * true. Pixels are read one by one, so the cost grows with width times height.
     */
    private boolean[][] getArray(Bitmap bitmap) {
        boolean[][] array = new boolean[bitmap.getWidth()][bitmap.getHeight()];
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                int pixel = bitmap.getPixel(i, j);
                array[i][j] = pixel != Color.WHITE;
            }
        }
        return array;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both steps run on the main thread, so no pending MSG_DRAW can run between them. Clearing
        // the queue keeps delayed draws and save results from reaching a destroyed activity.
        mUnBinder.unbind();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the outline animation 200 ms after returning to the screen, only when the
        // outline view was showing, using the sobelBm already computed.
        if (drawOutlineView.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(MSG_DRAW, 200);
        }
    }

    private static final int SCANNER_OVER = 1000;
    private static final int MSG_DRAW = 3;
    Bitmap sobelBm;

    /**
     * first decides between beginDraw and reDraw for MSG_DRAW. currentWidth and currentHeight are
     * the outline size chosen in onClick and passed to SobelUtils.
     */
    boolean first = true;
    int currentWidth, currentHeight;

    @Override
    public void onClick(View view) {
        // For both drawing modes, the outline view keeps the preview's aspect ratio at a fixed
        // height of 220 dp converted to pixels. With a 1080 by 1440 preview and 660 px for 220 dp,
        // currentWidth is 1080 * 660 / 1440 = 495. Only the width is written back to the layout
        // params.
        if (view.getId() == R.id.waterColour || view.getId() == R.id.sketch) {
            int height = preview.getHeight();
            int width = preview.getWidth();
            currentHeight = (int) CommenUtils.dip2px(220);
            currentWidth = width * currentHeight / height;
            ViewGroup.LayoutParams layoutParams = drawOutlineView.getLayoutParams();
            layoutParams.width = currentWidth;
            drawOutlineView.setLayoutParams(layoutParams);
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sketch_save:

                // Saving requires the outline view to be showing, which means sobelBm has been
                // built by sketch or waterColour.
                if (drawOutlineView.getVisibility() == View.GONE) {
                    Toast.makeText(this, "请先制作!", Toast.LENGTH_SHORT).show();
                } else {
                    if (mSaveProgressDlg == null) {
                        initSaveProgressDlg();
                    }
                    mSaveProgressDlg.show();
                    // saveImage runs off the main thread and the outcome is handed to mHandler. A
                    // null path means saving failed; on success the file is passed to scanFile
                    // before MSG_SAVE_SUCCESS is posted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sketchFilePath = CommenUtils.saveImage(SketchActivity.this,
                                    sobelBm, 100);
                            if (sketchFilePath != null) {
                                CommenUtils.scanFile(SketchActivity.this, sketchFilePath);
                                mHandler.obtainMessage(MSG_SAVE_SUCCESS).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_SAVE_FAILED).sendToTarget();
                            }
                        }
                    }).start();
                }
                break;
            // Tapping the outline view goes back to the original preview and keeps sobelBm as it
            // is.
            case R.id.drawer_layout:
                preview.setVisibility(View.VISIBLE);
                drawOutlineView.setVisibility(View.GONE);
                break;
            case R.id.sketch:
                // When the preview is showing, it slides out first and the views swap only at the
                // end of the animation. In either branch the draw is scheduled 800 ms after the
                // swap.
                if (preview.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_out);
                    preview.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            drawOutlineView.setVisibility(View.VISIBLE);
                            preview.setVisibility(View.GONE);
                            mHandler.sendEmptyMessageDelayed(MSG_DRAW, 800);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    drawOutlineView.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(MSG_DRAW, 800);
                }
                // sobelBm is computed synchronously below. The delayed MSG_DRAW can only run after
                // onClick returns on the main thread, so it sees the new bitmap.
                drawOutlineView.setType(0);

                // Mode 0 goes both to setType and to SobelUtils.Sobel. The source is re-read from
                // filePath on every tap at currentWidth by currentHeight.
                sobelBm = SobelUtils.Sobel(CommenUtils.getRatioBitmap(filePath), currentWidth, currentHeight, 0);
                drawOutlineView.setPaintBm(CommenUtils.getRatioBitmap(this, R.drawable.paint, 10, 20));
                drawOutlineView.setPreBitmap(sobelBm);
                break;
            // Returns to the original image and does nothing if it is already shown.
            case R.id.primary:
                if (preview.getVisibility() == View.GONE) {
                    preview.setVisibility(View.VISIBLE);
                    drawOutlineView.setVisibility(View.GONE);
                }
                break;
            case R.id.share:
                File file;
                // With the preview showing, the original file is shared. Otherwise the generated
                // bitmap is shared: the last saved file is reused if it still exists, and if not
                // the bitmap is saved here on the main thread.
                if (preview.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(filePath)) {
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        file = new File(filePath);
                    }
                } else {
                    if (TextUtils.isEmpty(sketchFilePath) || !new File(sketchFilePath).exists()) {
                        sketchFilePath = CommenUtils.saveImage(this,
                                sobelBm, 100);
                    }
                    if (sketchFilePath == null) {
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CommenUtils.scanFile(this, sketchFilePath);
                        file = new File(sketchFilePath);
                    }
                }
                Uri uri;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(this,
                            this.getPackageName() + ".provider", file);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "测试标题"); // 标题
                intent.putExtra(Intent.EXTRA_TEXT, "测试文本"); // 文本
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sms_body", "测试短信文本"); // 短信文本
                intent.putExtra("Kdescription", "测试微信朋友圈文本");
                // This second put with EXTRA_TEXT replaces the value put above, so receivers get
                // only this text.
                intent.putExtra(Intent.EXTRA_TEXT, "分享到微信的内容");
                startActivity(intent);
                break;
            // Same flow as sketch, but with mode 1 for setType and SobelUtils.Sobel.
            case R.id.waterColour:
                if (preview.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_out);
                    preview.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            drawOutlineView.setVisibility(View.VISIBLE);
                            preview.setVisibility(View.GONE);
                            mHandler.sendEmptyMessageDelayed(MSG_DRAW, 800);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    drawOutlineView.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(MSG_DRAW, 800);
                }
                drawOutlineView.setType(1);
                sobelBm = SobelUtils.Sobel(CommenUtils.getRatioBitmap(filePath), currentWidth, currentHeight, 1);
                drawOutlineView.setPaintBm(CommenUtils.getRatioBitmap(this, R.drawable.paint, 10, 20));
                drawOutlineView.setPreBitmap(sobelBm);
                break;
            // Deletes the source image itself, and on success the activity closes. A missing path,
            // a missing file or a failed delete all end in the failure toast.
            case R.id.delete:
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    final File file1 = new File(filePath);
                    if (file1.delete()) {
                        Toast.makeText(this, file1.getAbsolutePath() + "已被删除！", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }
                Toast.makeText(this, "文件删除失败！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
