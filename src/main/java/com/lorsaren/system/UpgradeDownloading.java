/*
 * Downloads an upgrade file to external storage behind a progress dialog and resumes a partial
 * download on a later run. The last URL, the expected length and the percent reached are kept in
 * the package's SharedPreferences under url, file_length and percent. startDownload compares these
 * with the Intent's URL and the server's content length to decide whether to discard, reuse or
 * resume the file. The transfer runs in loadFile on a DownloadRunnable thread and reports to
 * DownloadHandler with what 1 for each chunk, 2 on completion, 3 on cancel and -1 on errors. A
 * receiver for package-added and the install action lives from onCreate to onDestroy.
 */
package com.lorsaren.system;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinex.settings.DialogHelper;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class UpgradeDownloading extends ActivityInterface
{
    File downloadFile;
    Thread downloadThread;
    String tag = "Upgrade";
    String fileName;
    
    TextView titleHintView;
    
    /**
     * The last computed progress, from 0 to 100. The download thread writes it, and it is saved on
     * cancel or failure so that the next run can resume.
     */
    int percent = 0;
    
    private TextView titleView;
    ProgressBar progressBar;
    TextView textView;
    private Button cancelButton;
    
    private UpgradeBroadcastReceiver receiver;
    
    /**
     * 取消状态
     */
    boolean cancelled = false;
    
    /**
     * URL
     */
    String url;
    
    final void startDownload()
    {
        Bundle bundle = this.getIntent().getExtras();
        url = this.getSharedPreferences(getPackageName(), 0).getString("url", "");
        if (bundle != null)
        {
            String downloadUrl = bundle.getString("url");
            // A different URL means a new file. The old file is deleted, the length is reset to -1
            // and percent to 0, and the new URL is saved before downloading.
            if (!downloadUrl.equalsIgnoreCase(url))
            {
                deleteExisting(url);
                saveFileLength(-1);
                savePercent(0);
                url = downloadUrl;
                
                SharedPreferences settings = this.getSharedPreferences(getPackageName(), 0);
                settings.edit().putString("url", url).commit();
            }
            else
            {
                try
                {
                    // For the same URL, the server's current content length decides. If it differs
                    // from the saved length, the file is deleted and the new length stored. If it
                    // matches and checkExistingFile finds a complete file, nothing is downloaded
                    // and what 2 is sent at once.
                    URL urlObject = new URL(url);
                    URLConnection conn = urlObject.openConnection();
                    conn.setConnectTimeout(10000);
                    int fileLength = conn.getContentLength();
                    if (fileLength != getFileLength())
                    {
                        deleteExisting(url);
                        saveFileLength(fileLength);
                        savePercent(0);
                    }
                    else
                    {
                        if (checkExistingFile(url))
                        {
                            this.resolveFile();
                            sendProgress(2, 0);
                            return;
                        }
                    }
                }
                catch (Exception e)
                {
                    // After a connection failure, control falls through to start the download
                    // thread anyway, and loadFile reports the error.
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Without extras, the saved URL is used again, and a complete file on disk skips the
            // download.
            if (checkExistingFile(url))
            {
                this.resolveFile();
                sendProgress(2, 0);
                return;
            }
        }
        
        this.resolveFile();
        // At most one download thread runs. cancelDownload and clearDownload null this field so a
        // later call can start a new one.
        if (downloadThread == null)
        {
            downloadThread = new Thread(new DownloadRunnable(this));
            downloadThread.start();
        }
    }
    
    /**
     * 保存进度信息
     */
    private void savePercent(int percent)
    {
        SharedPreferences settings = this.getSharedPreferences(getPackageName(), 0);
        settings.edit().putInt("percent", percent).commit();
    }
    
    /**
     * 刷新进度条
     * @param what 进度条代码
     * @param arg 数据
     */
    private void sendProgress(int what, int arg)
    {
        // Takes a message from handler's pool and sends it to handler. This is how both this
        // method's callers and the download thread report to the screen.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        handler.sendMessage(msg);
    }
    
    /**
     * 下载文件，支持断点续传
     */
    void loadFile(String downloadUrl)
    {
        Log.i(tag, "loadFile");
        try
        {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            long length = file.length();
            // A non-empty file whose saved percent is 0 is not a partial download to resume, so it
            // is deleted and the transfer starts from byte 0.
            if (length > 0L && getPercent() == 0)
            {
                Log.e(tag, "====下载时=不是断点续传的文件，删掉====");
                file.delete();
                length = 0L;
            }
            URL urlObject = new URL(downloadUrl);
            int contentLength = urlObject.openConnection().getContentLength();
            // A local file longer than the server's content cannot be a prefix of it, so it is
            // discarded. A content length of -1 means unknown and skips this check.
            if (length > contentLength && contentLength != -1)
            {
                Log.e(tag, "====下载时=文件不同，删掉====");
                file.delete();
                length = 0L;
            }
            // Equal lengths mean the file is already complete. An unknown length (-1) is reported
            // as what -1 with arg -2 and nothing is fetched.
            if (contentLength == length)
            {
                sendProgress(2, 0);
            }
            else if (contentLength == -1)
            {
                sendProgress(-1, -2);
            }
            else
            {
                saveFileLength(contentLength);
                HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Asks only for the missing bytes. For example, with 400 bytes on disk and a
                // content length of 1000, the header is bytes=400-1000.
                conn.addRequestProperty("Range", "bytes=" + length + "-" + contentLength);
                Log.i(tag, "-------------------------------" + conn.getRequestProperty("Range"));
                InputStream in = conn.getInputStream();
                RandomAccessFile output = null;
                Log.i(tag, "is==" + in);
                if (in != null)
                {
                    output = new RandomAccessFile(file, "rw");
                    // Writing starts at the old length, so new bytes are appended after the part
                    // already on disk.
                    output.seek(length);
                    byte[] buffer = new byte[2048];
                    float loaded = length;
                    int read;
                    while ((read = in.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, read);
                        loaded += (float) read;
                        // Progress includes the bytes already on disk. With 400 on disk, 1000 in
                        // total and a 200-byte read, loaded becomes 600 and percent becomes 60.
                        percent = (int) (100.0F * loaded / contentLength);
                        sendProgress(1, percent);
                        // The 10-microsecond sleep throws InterruptedException if cancelDownload
                        // has interrupted the thread.
                        TimeUnit.MICROSECONDS.sleep(10L);
                        // 用户取消下载
                        if (cancelled)
                        {
                            // The flag check also catches a cancel that lands between sleeps, so
                            // both paths end in the InterruptedException handler.
                            throw new InterruptedException();
                        }
                    }
                }
                in.close();
                if (output != null)
                {
                    output.close();
                }
                conn.disconnect();
                sendProgress(2, 0);
                // Saving 100 marks the download finished, so a later length mismatch makes
                // checkExistingFile delete the file instead of keeping it as a partial one.
                savePercent(100);
            }
        }
        catch (InterruptedException e)
        {
            // A cancel sends what 3 and saves percent for a later resume. A missing file sends -1
            // with arg -2, and other I/O errors send -1 with arg -3.
            sendProgress(3, 0);
            savePercent(percent);
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            sendProgress(-1, -2);
            savePercent(percent);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            sendProgress(-1, -3);
            savePercent(percent);
            e.printStackTrace();
        }
    }
    
    /**
     * 检查文件是否存在
     */
    private boolean checkExistingFile(String url)
    {
        // The file name is the URL text after the last slash, so ".../app.apk" gives "app.apk". A
        // URL ending in a slash gives an empty name and is treated as no file.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        
        if (fileName.length() > 0 && file.exists())
        {
            // A file that matches the saved length counts as complete. A file that does not match
            // is kept only while percent is strictly between 0 and 100, that is, as a resumable
            // partial download.
            if (file.length() == getFileLength())
            {
                Log.e(tag, "====文件已存在====");
                return true;
            }
            else
            {
                Log.e(tag, "====文件已存在，但不同====");
                Log.e(tag, "====getPercent====" + getPercent());
                // 不是断点续传的文件，删掉；
                if (getPercent() == 0 || getPercent() == 100)
                {
                    Log.e(tag, "====不是断点续传的文件，删掉====");
                    file.delete();
                }
            }
        }
        
        return false;
    }
    
    /**
     * 存储文件大小
     */
    private void saveFileLength(int length)
    {
        // The preference is written only when the value changes, which avoids a commit when the
        // stored length is already correct.
        if (getFileLength() != length)
        {
            SharedPreferences settings = this.getSharedPreferences(getPackageName(), 0);
            settings.edit().putInt("file_length", length).commit();
        }
    }
    
    /**
     * 取消下载
     */
    void cancelDownload()
    {
        // The flag is set before the interrupt so the read loop sees it even if the interrupt
        // arrives outside the sleep. Nulling the thread lets startDownload create a new one.
        cancelled = true;
        if (downloadThread != null)
        {
            downloadThread.interrupt();
            downloadThread = null;
        }
    }
    
    /**
     * 根据URL确定下载文件
     */
    private void resolveFile()
    {
        // 文件名
        fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
        // Uses the same name rule as checkExistingFile, so both refer to the same file in the
        // external storage root.
        downloadFile = new File(Environment.getExternalStorageDirectory(), fileName);
    }
    
    /**
     * 删除文件
     */
    private static void deleteExisting(String url)
    {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        
        if (fileName.length() > 0 && file.exists())
        {
            file.delete();
        }
    }
    
    /**
     * 刷新进度条
     */
    private Handler handler = new DownloadHandler(this);

    
    final int getPercent()
    {
        SharedPreferences settings = this.getSharedPreferences(getPackageName(), 0);
        // Returns 0 when nothing is stored. The file_length getter below does the same, so on
        // first use no file counts as resumable or complete unless its length is 0.
        return settings.getInt("percent", 0);
    }
    
    private int getFileLength()
    {
        SharedPreferences settings = this.getSharedPreferences(getPackageName(), 0);
        return settings.getInt("file_length", 0);
    }
    
    /**
     * 下载结束（成功或失败）：可再次开始下载
     */
    void clearDownload()
    {
        downloadThread = null;
    }
    
    /**
     * 重置取消状态
     */
    void resetCancelled()
    {
        cancelled = false;
    }
    
    @Override
    public final void handleMessage(int code)
    {
        super.handleMessage(code);
        switch (code)
        {
            // Code 0 shows messageText. Code 80 shows the event dialog unless it is already
            // handled. Code 81 passes to JMarketView's once-only notice when the market view
            // exists.
            case 0:
                DialogHelper.showMessage(this, messageText);
                break;
            
            case 80:
                if (!isHandled(code))
                {
                    DialogHelper.showEventDialog(this);
                }
                break;
            
            case 81:
                if (JMarketView.instance != null)
                {
                    JMarketView.instance.showNoticeOnce(this, code);
                }
                break;
        }
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_downloading);
        
        titleView = (TextView) this.findViewById(R.id.n_title);
        titleHintView = (TextView) this.findViewById(R.id.n_title_hint);
        textView = (TextView) this.findViewById(R.id.n_text);
        progressBar = (ProgressBar) this.findViewById(R.id.n_progress);
        cancelButton = (Button) this.findViewById(R.id.btncanceldownload);
        
        titleView.setText(getString(R.string.download_doing_title1));
        titleHintView.setText(getString(R.string.download_prep));
        // percent is still 0 here, so the dialog shows 0% until the first progress message
        // arrives.
        textView.setText(percent + "%");
        progressBar.setProgress(percent);
        
        receiver = new UpgradeBroadcastReceiver(this);
        
        IntentFilter installedFilter = new IntentFilter();
        // 监听安装完成的广播
        installedFilter.addAction("android.intent.action.PACKAGE_ADDED");
        installedFilter.addDataScheme("package");
        installedFilter.addAction("com.zscf.broadcast.install");
        registerReceiver(receiver, installedFilter);
        
        this.startDownload();
        
        this.textView.setClickable(false);
        textView.setOnClickListener(new TextViewClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back never reaches super.onKeyDown. It finishes the screen only after a cancel and
        // otherwise does nothing, which leaves the cancel button as the way out during a download.
        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (cancelled)
            {
                this.finish();
                handled = false;
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to a screen whose download was cancelled closes it instead of showing the
        // dialog again.
        if (cancelled)
        {
            this.finish();
        }
    }
}
