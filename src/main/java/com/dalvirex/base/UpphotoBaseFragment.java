/*
 * selectImage opens the gallery picker. onActivityResult copies the chosen image into the cache
 * file "photo", stores its path and calls loadPhoto so a subclass can react. scal decodes that
 * file with subsampling, shrinks it so the longer side is at most MAX_SIZE, and writes it as a
 * quality-85 JPEG to the cache file "photo_scal.jpg". Each pick and each scal call overwrites the
 * same two files.
 */
package com.dalvirex.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.dalvirex.ui.WinToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A BaseFragment that lets the user pick a photo from the gallery; loadPhoto() follows the pick.
 */
public class UpphotoBaseFragment extends BaseFragment {

    private static final int PICK_PHOTO = 100;
    private static final int MAX_SIZE = 800;
    private String mphotofilePath;

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    /** Called once a photo is picked; getMphotofilePath() then holds it. */
    public void loadPhoto() {
    }

    public String getMphotofilePath() {
        return mphotofilePath;
    }

    /** The picked photo as a JPEG whose longer side is at most 800 px. */
    public File scal() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mphotofilePath, options);
        // The decoder rounds inSampleSize down to a power of two. Example: for 4000x3000, 4000/800
        // = 5 becomes 4, so the bitmap decodes at 1000x750.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(mphotofilePath, options);
        // Capped at 1 so small images are never enlarged. Continuing the example, 800/1000 = 0.8
        // scales 1000x750 to 800x600.
        float ratio = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
        File file = new File(mcontext.getCacheDir(), "photo_scal.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            // After a write failure the toast shows, but the File is still returned.
            WinToast.toast(mcontext, "图片处理失败");
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without a content URI are ignored.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content is copied to a file of our own, whatever the gallery hands back.
        File file = new File(mcontext.getCacheDir(), "photo");
        try (InputStream in = mcontext.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            // The copy uses an 8 KB buffer, and try-with-resources closes both streams, even on
            // failure.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            WinToast.toast(mcontext, "读取图片失败");
            // After a read failure the earlier path stays as it was and loadPhoto is not called.
            return;
        }
        mphotofilePath = file.getAbsolutePath();
        loadPhoto();
    }
}
