/*
 * Turns download status messages into updates of an UpgradeDownloading screen, whose fields it
 * reads and changes directly. The message's what value picks the branch: failure re-enables the
 * button, sets a hint and clears the download; progress moves the bar and the percent label;
 * success starts the package installer and then falls through to close the screen; pause only
 * logs. Any other value just closes the screen.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorsaren.donghaiqihuo.R;

final class DownloadHandler extends Handler
{
  private UpgradeDownloading downloading;

  DownloadHandler(UpgradeDownloading upgradeDownloading)
  {
    this.downloading = upgradeDownloading;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case -1:
      Log.e(this.downloading.tag, "下载失败");
      this.downloading.textView.setClickable(true);
      this.downloading.titleHintView.setVisibility(View.VISIBLE);
      // Only arg1 of -2 or -3 changes the hint text; any other arg1 leaves the hint showing
      // whatever it held before.
      if (msg.arg1 == -2)
    	  this.downloading.titleHintView.setText(this.downloading.getString(R.string.download_fail_checknet));
	  else if (msg.arg1 == -3)
		  this.downloading.titleHintView.setText(R.string.download_fail_checknet);
      this.downloading.clearDownload();
      break;
    case 1:
      downloading.textView.setClickable(false);
      downloading.progressBar.setProgress(msg.arg1);
      downloading.titleHintView.setVisibility(View.INVISIBLE);
      // Progress arrives in arg1 as a percent, so arg1 42 sets the bar to 42 and the label to
      // "42%".
      downloading.textView.setText(""+msg.arg1+"%");
      break;
    case 2:
      Log.e(this.downloading.tag, "下载成功");
      this.downloading.titleHintView.setText(this.downloading.getString(R.string.download_success));
      this.downloading.textView.setText("100%");
      this.downloading.progressBar.setProgress(100);
      
      Uri uri = Uri.fromFile(this.downloading.downloadFile);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.downloading.startActivity(intent);

      this.downloading.clearDownload();
      // after starting the installer, fall through and close the screen
    default:
      this.downloading.finish();
      break;
    case 3:
      Log.e(this.downloading.tag, "下载暂停");
      break;
    }
  }
}
