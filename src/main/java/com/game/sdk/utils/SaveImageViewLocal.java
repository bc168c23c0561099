/*
 * Captures a View as a bitmap and writes it as a JPEG to external storage, then registers it with
 * the system gallery. The constructor fixes the Activity used for toasts and content access, and
 * the base file name. SaveImageView draws the view onto a bitmap and passes it to storeInSD.
 * storeInSD builds the folder, writes the file, reports the outcome with a toast, then inserts the
 * image into MediaStore and sends a media-scan broadcast.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存本地图片
 *
 */
public class SaveImageViewLocal {
    private Activity mContext;
    private String mImageName;


    public SaveImageViewLocal(Activity mContext,String imgname) {
        this.mContext = mContext;
        this.mImageName=imgname;

    }



    private String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();

    }

    private void storeInSD(Bitmap bitmap) {
        // The target is <external root>/<package name>/QRcode_image/<name>.jpg; an image name of
        // "code" in package a.b gives .../a.b/QRcode_image/code.jpg.
        String imageDir = File.separator + mContext.getPackageName()
                + File.separator + "QRcode_image";
        String imageFileName = mImageName + ".jpg";
        if (getSDPath() == null) {

            Toast.makeText(mContext, "没有内存卡", Toast.LENGTH_SHORT).show();
        } else {
            File dirs = new File(getSDPath() + imageDir);
            if (!dirs.exists()) {
                // 按照指定的路径创建文件夹
                dirs.mkdirs();
            }

            File file = new File(dirs, mImageName + ".jpg");
            try {
                // An existing file with the same name is deleted and recreated, so each save
                // overwrites the previous image.
                if (file.exists()) {
                    file.delete();
                }
                // 在指定的路径下创建文件
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 50 is on the 0–100 JPEG scale. The stream is flushed and closed before
                // the success toast, so that toast follows a completed write.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
                Toast.makeText(mContext, "图片已保存到本地相册", Toast.LENGTH_SHORT).show();

                try {
                    // A failure here is only logged, because the success toast has already been
                    // shown; the scan broadcast below still runs.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(),
                            imageFileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 发送广播，通知刷新图库的显示
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file)));
            } catch (FileNotFoundException e) {
                Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }

    }

    public void SaveImageView(View view) {
        if (view != null) {
            // The bitmap takes the view's current laid-out size, so the view must already be
            // measured and laid out; a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
            storeInSD(bitmap);
        }
    }
}
