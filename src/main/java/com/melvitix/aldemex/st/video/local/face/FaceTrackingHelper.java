/*
 * Checks camera frames or encoded image bytes for a face at most about once per second and reports
 * the answer to an IFaceTrackingListener. A track call that passes the throttle marks the helper
 * busy and hands the work to a shared thread pool, where the data becomes a Bitmap (frames are
 * first rotated and JPEG-encoded) and goes to the face recognizer. The worker posts SUCCESS or
 * FAILURE to BaseHandler, which calls onSuccess or onFailure, and through them the listener, on
 * the thread that created the helper. The busy flag and last-run time are shared by both track
 * overloads, so the two throttle each other.
 */
package com.melvitix.aldemex.st.video.local.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.otaliastudios.cameraview.frame.Frame;
import com.galravo.sdk.common.util.LogHelper;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.face.FaceRecognize;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 人脸识别 帮助类<br>
 * 描述：对外接口<br>
 */
@NBSInstrumented
public class FaceTrackingHelper {
	private Context mContext;
	private IFaceTrackingListener mFaceTrackingListener;
	/**
	 * Time of the last accepted track call in ms; starting at 0 lets the first call pass the
	 * one-second check.
	 */
	private long lastFaceRecognizeTime = 0;
	private BaseHandler mHandler;
	/**
	 * True while a recognition job is queued or running; volatile because the worker thread clears
	 * it and the caller's thread reads it.
	 */
	private volatile boolean doing = false;

	/**
	 * Each call builds a new helper with its own handler and throttle state.
	 */
	public static FaceTrackingHelper config(Context context) {
		return new FaceTrackingHelper(context);
	}

	private FaceTrackingHelper(Context context) {
		mContext = context;
		// BaseHandler uses the no-argument Handler constructor, so it binds to the Looper of the
		// thread running this constructor; that thread must have one, and all results are
		// delivered on it.
		mHandler = new BaseHandler(mContext, this);
	}

	/**
	 * 设置回调接口
	 */
	public FaceTrackingHelper addListener(IFaceTrackingListener listener) {
		// Replaces any earlier listener; only one is kept, and null silences the callbacks.
		mFaceTrackingListener = listener;
		return this;
	}

	public void track(Frame frame) {
		long curTime = System.currentTimeMillis();
		// Runs only if more than 1000 ms passed since the last accepted call and no job is busy.
		// Example: accepted at t=5000, calls at 5600 and 6000 are dropped (600 and 1000 are not >
		// 1000), while one at 6001 runs if the job has finished.
		if (curTime - lastFaceRecognizeTime > 1000 && !doing) {
			doing = true;
			lastFaceRecognizeTime = curTime;
			// The time is already recorded, so a null frame or size still uses up the one-second
			// slot; doing is cleared here because no job will clear it.
			if (frame == null || frame.getSize() == null) {
				doing = false;
				return;
			}
			// Rotation, data and size are read on the caller's thread and captured by the lambda;
			// the data array is passed on as is, not copied.
			int rotation = frame.getRotation();
			byte[] data = frame.getData();
			int width = frame.getSize().getWidth();
			int height = frame.getSize().getHeight();
			ThreadPoolUtil.getInstance().execute(()->{
				try {
					long threadStart = System.currentTimeMillis();
					byte[] bytes = yuvData2BitmapData(rotation, data, width, height);
					Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes,0,bytes.length);
					// An image that cannot be decoded is reported the same way as no face.
					if (bitmap == null) {
						mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
					} else if (FaceRecognize.getInstance(mContext).recognize(bitmap)) {
						mHandler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
					} else {
						mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
					}
					LogHelper.e("FaceTracking track duration = " + (System.currentTimeMillis() - threadStart));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Clearing doing in finally lets the next call in after success, failure or an
					// exception.
					doing = false;
				}
			});
		}
	}


	/**
	 * Same throttle and result path as track(Frame), but data must already be an encoded image the
	 * decoder can read; no rotation is applied.
	 */
	public void track(byte[] data) {
		long curTime = System.currentTimeMillis();
		if (curTime - lastFaceRecognizeTime > 1000 && !doing) {
			doing = true;
			lastFaceRecognizeTime = curTime;
			if (data == null) {
				doing = false;
				return;
			}
			ThreadPoolUtil.getInstance().execute(()->{
				try {
					long threadStart = System.currentTimeMillis();
					Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data,0,data.length);
					if (bitmap == null) {
						mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
					} else if (FaceRecognize.getInstance(mContext).recognize(bitmap)) {
						mHandler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
					} else {
						mHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
					}
					LogHelper.e("FaceTracking track duration = " + (System.currentTimeMillis() - threadStart));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					doing = false;
				}
			});
		}
	}
	
	/**
	 * Called by BaseHandler on its thread; with no listener set the result is dropped.
	 */
	protected void onSuccess() {
		if (mFaceTrackingListener != null) {
			mFaceTrackingListener.onFaceExist();
		}
	}
	
	protected void onFailure() {
		if (mFaceTrackingListener != null) {
			mFaceTrackingListener.onFaceNotExist();
		}
	}

	/**
	 * Static, so it holds no implicit outer reference; it keeps the context weakly and the helper
	 * strongly.
	 */
	public static class BaseHandler extends Handler {
		public final static int SUCCESS = 3;
		public final static int FAILURE = 4;
		private WeakReference<Context> reference;
		private FaceTrackingHelper baseHelper;

		public BaseHandler(Context context, FaceTrackingHelper baseHelper) {
			reference = new WeakReference<Context>(context);
			this.baseHelper = baseHelper;
		}

		@Override
		public void handleMessage(Message msg) {
			// If the context has been collected, the result is dropped and no listener is called.
			Context activity = reference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case SUCCESS:
				baseHelper.onSuccess();
				break;
			case FAILURE:
				baseHelper.onFailure();
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Builds an NV21 image and compresses all of it to JPEG at quality 80. For 90 and 270 the
	 * output is height wide and width tall, so the dimensions are swapped, e.g. a 640x480 frame at
	 * 90 becomes 480x640. Any other rotation, including 0, uses the data unchanged.
	 */
	private byte[] yuvData2BitmapData(int rotation,byte[] data,int width,int height){
		YuvImage image;
		if (rotation == 90) {
			byte[] bytes = rotateYUV420Degree90(data, width, height);
			image = new YuvImage(bytes, ImageFormat.NV21, height, width, null);
		} else if (rotation == 180) {
			byte[] bytes = rotateYUV420Degree180(data, width, height);
			image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
		} else if (rotation == 270) {
			byte[] bytes = rotateYUV420Degree270(data, width, height);
			image = new YuvImage(bytes, ImageFormat.NV21, height, width, null);
		} else {
			image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 80, stream);
		return stream.toByteArray();
	}

	/**
	 * 顺时旋转90度
	 */
	private byte[] rotateYUV420Degree90(byte[] yuv, int imageWidth, int imageHeight) {
		// NV21 size is a full Y plane of W*H bytes plus an interleaved chroma plane of W*H/2, e.g.
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] yuv_rotated = new byte[imageWidth * imageHeight * 3 / 2];
		// Rotate the Y luma
		int i = 0;
		// Reads each source column from bottom to top into one output row, so source pixel (x, y)
		// lands at row x, column H-1-y of an H-wide image.
		for (int x = 0; x < imageWidth; x++) {
			for (int y = imageHeight - 1; y >= 0; y--) {
				yuv_rotated[i] = yuv[y * imageWidth + x];
				i++;
			}
		}
		// Rotate the U and V color components
		i = imageWidth * imageHeight * 3 / 2 - 1;
		int size = imageWidth * imageHeight;
		for (int x = imageWidth - 1; x > 0; x = x - 2) {
			for (int y = 0; y < imageHeight / 2; y++) {
				yuv_rotated[i] = yuv[size + (y * imageWidth) + x];
				i--;
				yuv_rotated[i] = yuv[size + (y * imageWidth) + (x - 1)];
				i--;
			}
		}
		return yuv_rotated;
	}

	/**
	 * 旋转180度
	 */
	private byte[] rotateYUV420Degree180(byte[] yuv, int imageWidth, int imageHeight) {
		byte[] yuv_rotated = new byte[imageWidth * imageHeight * 3 / 2];
		int i = 0;
		int count = 0;
		// Reversing the Y plane byte by byte turns the image by 180 degrees.
		for (i = imageWidth * imageHeight - 1; i >= 0; i--) {
			yuv_rotated[count] = yuv[i];
			count++;
		}
		// Chroma is reversed a pair at a time, taking i-1 then i, so the two bytes of each pair
		// keep their order.
		for (i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth
				* imageHeight; i -= 2) {
			yuv_rotated[count++] = yuv[i - 1];
			yuv_rotated[count++] = yuv[i];
		}
		return yuv_rotated;
	}

	/**
	 * 旋转270度
	 */
	private byte[] rotateYUV420Degree270(byte[] data, int imageWidth,
			int imageHeight) {
		byte[] yuv= new byte[imageWidth * imageHeight * 3 / 2];
	    // Rotate the Y luma
	    int i = 0;
	    // Copies each source column top to bottom into one output row, a transpose; the chroma
	    // loop below does the same pair by pair.
	    for (int x = 0; x < imageWidth; x++) {
	      int offset = 0;
	      for (int y = 0; y < imageHeight; y++) {
	        yuv[i] = data[offset + x];
	        i++;
	        offset += imageWidth;
	      }
	    }
	    // Rotate the U and V color components
	    int size = imageWidth * imageHeight;
	    i = size;
	    for (int x = 0; x < imageWidth; x += 2) {
	      int offset = size;
	      for (int y = 0; y < imageHeight / 2; y++) {
	        yuv[i] = data[offset + x];
	        yuv[i + 1] = data[offset + x + 1];
	        i += 2;
	        offset += imageWidth;
	      }
	    }
	    // The transposed buffer is then reversed by the 180-degree routine, which uses only the
	    // product W*H, so passing the original width and height gives the same sizes.
	    return rotateYUV420Degree180(yuv,imageWidth,imageHeight);
	}
}
