/*
 * Decodes an image from a file or content URI into a bitmap that fits a target width and height,
 * corrected for EXIF rotation. The compressImage variants then write that bitmap to a destination
 * path. Decoding takes two passes: the first reads only the bounds, calculateInSampleSize picks a
 * power-of-two subsampling, and the second does the full decode. A matrix then scales the result
 * down to fit and rotates it. For URIs the stream is first copied into memory so it can be read
 * twice.
 */
package com.sydatec.core.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.sydatec.core.crop.util.CropUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay at or above the
     * request. Example: 4000x3000 with request 1000x1000 gives halves 2000 and 1500; at 1 both
     * pass so it becomes 2, at 2 the height gives 750, below 1000, so 2 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原图片的宽度和高度
        int height = options.outHeight;
        int width = options.outWidth;

        // 计算实际的 SampleSize
        int inSampleSize = 1;
        // An image already within both limits keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // 如果有一个（高或宽）的大于预设的值就缩放
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies the stream to its end into memory and returns the buffer; closing the source is left
     * to the caller.
     */
    private static ByteArrayOutputStream cloneInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream, so a zero-length read keeps the loop going.
            while ((len = inputStream.read(buffer)) > -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return outputStream;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 将图片按不失真的原则压缩图片文件
     *
     * @param context        上下文对象
     * @param uri            图片 uri
     * @param destWidth      目标图片的宽度（像素单位）
     * @param destHeight     目标图片的高度（像素单位）
     * @param format         目标图片的格式
     * @param quality        压缩质量
     * @param destOutputPath 目标图片路径
     * @return 压缩后的图片文件
     */
    static File compressImage(Context context, Uri uri, int destWidth, int destHeight,
                       Bitmap.CompressFormat format, int quality, String destOutputPath) throws IOException {
        // A name with no dot makes getExtName return null, so an extension is added: .png for PNG,
        // .jpg for any other format.
        if (TextUtils.isEmpty(getExtName(destOutputPath))) {
            destOutputPath += format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        }
        File destFile = new File(destOutputPath);
        File destFolder = destFile.getParentFile();
        // Missing parent folders are created; the mkdirs result is ignored, so a failure only
        // surfaces when the output stream is opened.
        if (!destFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destFolder.mkdirs();
        }
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Decode or write errors propagate to the caller after the finally block closes the
            // output stream.
            bitmap = decodeSampledBitmapFromUri(context, uri, destWidth, destHeight);
            fileOutputStream = new FileOutputStream(destOutputPath);
            bitmap.compress(format, quality, fileOutputStream);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
        // Built from the final path, which includes any extension added above.
        return new File(destOutputPath);
    }

    /**
     * 将图片按不失真的原则压缩图片文件
     *
     * @param sourceImageFile 原图文件
     * @param destWidth       目标图片的宽度（像素单位）
     * @param destHeight      目标图片的高度（像素单位）
     * @param format          目标图片的格式
     * @param quality         压缩质量
     * @param destOutputPath  目标图片路径
     * @return 压缩后的图片文件
     */
    static File compressImage(File sourceImageFile, int destWidth, int destHeight,
                       Bitmap.CompressFormat format, int quality, String destOutputPath) throws IOException {
        // Unlike the URI variant, this one uses the destination path as given and never adds an
        // extension.
        File destFile = new File(destOutputPath);
        File destFolder = destFile.getParentFile();
        if (!destFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destFolder.mkdirs();
        }
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        try {
            bitmap = decodeSampledBitmapFromFile(sourceImageFile, destWidth, destHeight);
            fileOutputStream = new FileOutputStream(destOutputPath);
            bitmap.compress(format, quality, fileOutputStream);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
        return new File(destOutputPath);
    }

    /**
     * 按不失真的原则命令压缩图片
     *
     * @param sourceImageFile 原图文件
     * @param destWidth       目标图片的宽度（像素单位）
     * @param destHeight      目标图片的高度（像素单位）
     * @return 压缩后的 Bitmap
     */
    public static Bitmap decodeSampledBitmapFromFile(File sourceImageFile, int destWidth, int destHeight) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // 只解析图片尺寸
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(sourceImageFile.getAbsolutePath(), options);

        // 计算实际的 SampleSize
        options.inSampleSize = calculateInSampleSize(options, destWidth, destHeight);

        // 得到最终图像
        options.inJustDecodeBounds = false;
        // Decoded at the sampled size, which can still be larger than the target, so the matrix
        // below finishes the fit.
        Bitmap compressedBitmap = BitmapFactory.decodeFile(sourceImageFile.getAbsolutePath(), options);

        // 下面是按实际尺寸缩放
        Matrix matrix = new Matrix();
        // The smaller of the two ratios keeps the aspect ratio. Example: a 2000x1500 decode with
        // target 1000x1000 gives min(0.5, 0.667) = 0.5, so the output is 1000x750 before rotation.
        float scale = Math.min((float) destWidth / compressedBitmap.getWidth(), (float)
                destHeight / compressedBitmap.getHeight());
        // 小于原始大小，才需要缩放
        if (scale < 1) {
            // Scaling is applied only below 1, so an image smaller than the target is never
            // enlarged.
            matrix.postScale(scale, scale);
        }

        // 获取图片旋转的信息，如果没有旋转，exifRotation=0
        float exifRotation = 0;
        ExifInterface exifInterface = new ExifInterface(sourceImageFile.getAbsolutePath());
        // Only the three plain rotation values are mapped; mirrored orientations or a missing tag
        // leave the rotation at 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            exifRotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            exifRotation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            exifRotation = 270;
        }

        // 将缩放和角度的信息合并到 matrix
        matrix.postRotate(exifRotation);

        // Applies the scale and then the rotation in one filtered pass; at 90 or 270 degrees the
        // output width and height swap.
        return Bitmap.createBitmap(compressedBitmap, 0, 0,
                compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, true);
    }

    /**
     * 从图片 uri 按不失真的原则进行图片缩放
     *
     * @param context    上下文对象
     * @param uri        图片的 uri
     * @param destWidth  目标图片的宽度（像素单位）
     * @param destHeight 目标图片的高度（像素单位）
     * @return 压缩后的 Bitmap
     */
    static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int destWidth,
    int destHeight) throws IOException {
        ByteArrayInputStream clonedInputStream;
        // 原始流只能读取一次，先复制到内存中，
        // 再用复制的流先解析尺寸、重置后解码
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // The whole image is held as a byte array; ByteArrayInputStream can reset, which goes
            // back to position 0 because no mark was set.
            clonedInputStream = new ByteArrayInputStream(cloneInputStream
                    (inputStream).toByteArray());
        }

        // 只解析图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(clonedInputStream, null, options);
        // Rewinds so that the second decode reads the image from its first byte.
        clonedInputStream.reset();

        // 计算实际的 SampleSize
        options.inSampleSize = calculateInSampleSize(options, destWidth, destHeight);

        // 获得最终图像
        options.inJustDecodeBounds = false;
        // This second pass decodes the full bitmap at the sample size chosen from the bounds pass.
        Bitmap compressedBitmap = BitmapFactory.decodeStream(clonedInputStream, null, options);

        // 下面是按实际尺寸缩放
        Matrix matrix = new Matrix();
        float scale = Math.min((float) destWidth / compressedBitmap.getWidth(), (float)
                destHeight / compressedBitmap.getHeight());
        // 小于原始大小，才需要缩放
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }

        // 获取图片旋转的信息，如果没有旋转，exifRotation=0
        float exifRotation = CropUtil.getExifRotation(context, uri);

        // 将缩放和角度的信息合并到 matrix
        matrix.postRotate(exifRotation);

        // The rotation here comes from CropUtil.getExifRotation on the URI, not from an
        // ExifInterface on a file path as in the file variant.
        return Bitmap.createBitmap(compressedBitmap, 0, 0,
                compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the last dot and everything after it in the file name, e.g. .jpg for photo.jpg. A
     * name with no dot makes substring throw, which is caught and turned into null.
     */
    private static String getExtName(String path) {
        try {
            String name = new File(path).getName();
            return name.substring(name.lastIndexOf("."));
        } catch (Exception e) {
            return null;
        }
    }
}
