/*
 * Extends ImageView so it shows an optional placeholder from XML and then loads a bitmap from a
 * URL on a background AsyncTask. setImageUrl cancels any running task and starts a DownloadTask
 * with the cache folder "imageCache" and a weak reference to the view. The task first reuses a
 * cached file named by the MD5 of the URL. Otherwise it downloads with up to three attempts, saves
 * a PNG copy, and hands the bitmap back to the view through a Handler. onDetachedFromWindow
 * cancels the task, so a view that has left the window receives no result.
 */
package com.sdk.leoapplication.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zrgame.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过异步任务的AsyncTask实现了一个从网络加载图片的类NetImageView，它直接继承自 ImageView<br>
 * 用法和ImageView一样，但是获得图片的方式有变化,直接调用setImageUrl加载
 */
@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {

    private DownloadTask downloadTask;

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after the placeholder drawable is read, because it is a
        // pooled resource and must not be used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NetImageView);
        Drawable placeDrawable = typedArray.getDrawable(R.styleable.NetImageView_place);
        typedArray.recycle();
        if (placeDrawable != null) {
            setImageDrawable(placeDrawable);
        }
    }

    /**
     * @param context 上下文
     * @param resId 样式名称
     */
    protected int getStyleResId(Context context, String resId) {
        try {
            return context.getResources().getIdentifier(resId, "attr", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 创建新的下载任务
     */
    public void setImageUrl(String url) {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an older, slower
        // request cannot overwrite the image from this newer URL.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File parentFile = new File(getContext().getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(parentFile.getAbsolutePath(), this);
        downloadTask.execute(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadTask != null) {
            // cancel(true) also interrupts the worker thread, which can break a blocked read or
            // the retry sleep.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    /**
     * 之所以定义为静态，是为了避免内部类产生的内存泄漏
     */
    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String mFolder;
        private WeakReference<ImageView> weakReference;
        private Bitmap mbitmap;

        DownloadTask(String parentLocalFile, ImageView target) {
            mFolder = parentLocalFile;
            weakReference = new WeakReference<>(target);
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            String urlPath = params[0];
            File parentFile = new File(mFolder);
            // A failure to create the folder is only logged; the later file steps then fail and
            // the download still runs without a cache.
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                LogUtil.d("文件夹创建失败：" + mFolder);
            }
            File file = new File(parentFile, MD5Util.encode(urlPath));
            // A readable cached image is returned without any network access.
            Bitmap bitmap = decodeImage(file.getAbsolutePath());
            if (bitmap != null) {
                LogUtil.d("图片已存在：" + file.getAbsolutePath());
                return bitmap;
            }
            // A file that exists but does not decode, such as an empty file left by an earlier
            // failed download, is deleted and recreated empty before downloading again.
            if (file.exists() && !file.delete()) {
                LogUtil.d("文件删除失败：" + file.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    LogUtil.d("文件创建失败：" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("文件创建失败：" + file.getAbsolutePath());
            }
            // A non-200 response uses up one attempt at once, while an IOException uses one and
            // waits 1 s. For example, three IO failures take about 3 s, log the failure and return
            // null.
            int count = 3;//允许下载3次
            while (count > 0) {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        Bitmap temp = BitmapFactory.decodeStream(is);
                        is.close();
                        if (temp == null) {
                            // A response body that does not decode as an image counts as a failed
                            // attempt and goes through the retry path.
                            throw new IOException("图片解码失败：" + urlPath);
                        }
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // Every image is re-encoded as PNG whatever its source format, so
                            // decodeImage can read the file back on the next request.
                            temp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        }
                        return temp;
                    }
                    connection.disconnect();
                    count--;
                } catch (IOException e) {
                    e.printStackTrace();
                    count--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    if (count == 0) {
                        LogUtil.d("图片下载失败：" + urlPath);
                    }
                }
            }
            return null;
        }



        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. Nothing is delivered for a failed download or when the view
            // has already been garbage-collected.
            if (bitmap == null || weakReference.get() == null) {
                return;
            }
            mbitmap = bitmap;

            Message message = Message.obtain();
            message.what = COMPLETED;
            handler.sendMessage(message);

        }

        /**
         * 判断是否是图片
         *
         * @return 返回Bitmap表示是图片，反之不是图片
         */
        private Bitmap decodeImage(String filePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // inJustDecodeBounds reads only the header. An outWidth or outHeight of -1 means the
            // file is missing or not an image, so the full decode runs only for a valid file.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            return BitmapFactory.decodeFile(filePath);
        }


        private final static int COMPLETED = 100;

        /**
         * The no-argument Handler binds to the looper of the thread that constructs the task,
         * which is the caller of setImageUrl. The reference is checked again because the view can
         * be collected between the post and this handling.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ImageView view = weakReference.get();
                if (msg.what == COMPLETED && view != null){
                    view.setImageBitmap(mbitmap);
                }
            }
        };
    }
}
