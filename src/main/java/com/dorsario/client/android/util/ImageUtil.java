package com.dorsario.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
   /**
    * Writes JPEG whatever the file name says; quality is 0 to 100. Open errors are only printed,
    * so callers can't tell the write failed.
    */
   public static void saveBitmapToFile(Bitmap bitmap, String fileName, int quality) {
       FileOutputStream fos = null;
       File file = new File(fileName);

       // Missing parent folders are created first, or opening the stream would fail.
       if (!file.getParentFile().exists()) {
           file.getParentFile().mkdirs();
       }

       try {
           fos = new FileOutputStream(fileName);
           bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } finally {
           if (fos != null) {
               try {
                   fos.flush();
                   fos.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }
   }

	/**
	 * Writes to a new random file in the cache folder at quality 100. The path is returned even if
	 * the source could not be decoded and nothing was written.
	 */
	public static String saveCompressedImage(Context context, String fileName, int desiredWidth, int desiredHeight) {
        String uid = AppUtils.generateUuid();
        String destFile = AppUtils.getCacheDirPath(context) + "/" + uid + ".jpg";
        compressImageFile(fileName, destFile, desiredWidth, desiredHeight, 100);
        return destFile;
    }
	
	/**
	 * Decodes in two passes: bounds first, then pixels at a reduced sample size. This keeps large
	 * photos from being loaded at full size.
	 */
	public static void compressImageFile(String srcImageFile, String destImageFile, int desiredWidth, int desiredHeight, int quality) {
    	  BitmapFactory.Options options = new BitmapFactory.Options();
    	  
    	  // by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded.
    	  // If this is the case, BitmapFactory.decodeFile(path, options) will return null for bitmap but set outWidth, outHeight
    	  // and outMimeType. This technique allows you to read the dimensions and type of the image data prior to construction
    	  // (and memory allocation of) the bitmap
    	  options.inJustDecodeBounds = true;
    	  BitmapFactory.decodeFile(srcImageFile, options);
    	  
    	  // BitmapFactory only honours powers of two here and rounds other values down, so a size
    	  // of 3 decodes as 2.
    	  options.inSampleSize = calculateSampleSize(options, desiredWidth, desiredHeight);
    	  options.inJustDecodeBounds = false;
    	  Bitmap compressedImageBitmap = BitmapFactory.decodeFile(srcImageFile, options);
    	  
    	  // An unreadable or unsupported source ends here without creating any file.
    	  if (compressedImageBitmap == null) {
    		  return;
    	  }
    	  
          // Rotation is applied after sampling, so the matrix works on the smaller bitmap.
          int imageRotation = readExifRotation(srcImageFile);
          // need to rotate the bitmap if it contains EXIF rotation info
          Bitmap rotatedBitmap = rotateBitmap(compressedImageBitmap, imageRotation);
    	  
    	  File file = new File(destImageFile);
    	  if (!file.getParentFile().exists()) {
              file.getParentFile().mkdirs();
          }

          FileOutputStream fos = null;
          try {
              fos = new FileOutputStream(destImageFile);
              rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          } finally {
              if (fos != null) {
                  try {
                      fos.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
          }
    }
    
    /**
     * Ratio of the source to the target size, rounded, taking the larger axis. Example: 4000x3000
     * into 1000x1000 gives 4 and 3, so 4. A 1400-wide image into 1000 rounds to 1 and is not
     * reduced.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > desiredHeight || width > desiredWidth) {
        	// This element is used to evaluate the amount by which the actual image must be sized down
            final int halfHeight = Math.round((float) height / (float) desiredHeight);
            final int halfWidth = Math.round((float)width / (float) desiredWidth);
            
            // Take the larger ratio so that both dimensions roughly fit within the desired size.
            inSampleSize = halfHeight >= halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }
    
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null) return null;
        
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
    
    /**
     * Returns 0, 90, 180 or 270. Mirrored orientations and read errors give 0.
     */
    private static int readExifRotation(String filePath) {
        int rotationAngle = 0;
    	
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: 
                    rotationAngle = 90;
                    break; 
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180; 
                    break; 
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270; 
                    break; 
                default: 
                    rotationAngle = 0; 
                    break; 
            }
         } catch (IOException e) {
             e.printStackTrace();
         }
        
        return rotationAngle;
    }
    
	/**
	 * Writes only when external storage is mounted. Otherwise it shows a toast and returns without
	 * error. Write failures are thrown to the caller.
	 */
	public static void saveBytesToSdCard(Context context, String destFile, byte[] bytes) throws Exception {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(destFile);
			
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			FileOutputStream fos = new FileOutputStream(destFile);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} else {
            Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
		}
	}
}
